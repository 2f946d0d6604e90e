/*
 * A column-width distributor whose layout notification lays the table out in the given rectangle
 * through GuiUtils.layoutTable, passing true.
 */
package com.torrazo.unipaas.gui.low;

import android.graphics.Rect;

import com.torrazo.controls.TableControl;

public class TableRectAction extends Controls.com.torrazo.ColumnWidthDistributor {
	public TableRectAction(int width) {
		super(width);
	}

	@Override
	protected void notifyLayout(TableControl context, Rect rect) {
		GuiUtils.layoutTable(context, rect, true);
	}
}
