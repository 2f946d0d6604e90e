/*
 * Cursor manager whose write-access requests always get both the insert and delete options, in
 * place of the base rules that add insert only while the session is modifying and always remove
 * delete.
 */
package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.QueryParams;
import com.torrazo.richclient.local.data.view.SortableRangeView;

public class AppendCursorManager extends CursorManager {

	public AppendCursorManager(SortableRangeView view) {
		super(view);
	}

	@Override
	protected void applyInsertMode(QueryParams request) {
		request.addOption(FetchOption.INSERT);
	}
	
	@Override
	protected void applyDeleteMode(QueryParams request) {
		request.addOption(FetchOption.DELETE);
	}
}
