/*
 * Root data view for the record. It notes whether any added field has a runtime type and a length
 * of -1, and it reports pending changes when that holds or when the data file has user filters.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.runtime.RuntimeType;

import java.util.Iterator;

public class RecordNode extends DataView {
	
	private boolean hasNullRange;
	
	
	public RecordNode() {
		this.hasNullRange = false;
	}
	
	@Override
	public void addField(FieldView field, int fieldId) {
		super.addField(field, fieldId);
		RuntimeType rt = field.getRuntimeType();
		if (rt != null && field.getLength() == -1)
			this.hasNullRange = true;
	}
	
	public final boolean hasMatchingField(int size) {
		for (Iterator it = this.fieldByIndex.values().iterator(); it.hasNext();) {
			// fieldByIndex values are Integer positions in the data view's field list. The loop
			// looks for a field whose index equals size and that has a runtime type.
			FieldView current = (FieldView) this.getDataFile().getDataView().getFields().get((Integer) it.next());
			if (current.getIndex() == size && current.getRuntimeType() != null) 
				return true;
		}
		return false;
	}
	
	@Override
	public boolean hasPendingChanges() {
		return this.hasNullRange || this.getDataFile().hasUserFilters();
	}
}
