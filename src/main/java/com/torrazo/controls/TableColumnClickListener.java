/*
 * Forwards a click on a column header to the column click handler only when the column's
 * properties mark it sortable; any failure is printed, not rethrown.
 */
package com.torrazo.controls;

import android.view.View;

import com.torrazo.unipaas.gui.low.ColumnClickHandler;
import com.torrazo.unipaas.gui.low.ControlProperties;

class TableColumnClickListener implements View.OnClickListener{

	@Override
	public void onClick(View v) {
		if(((ControlProperties)column.data).getColumn().sortable)
			try {
				ColumnClickHandler.getInstance().onColumnClick(column, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Constructor
	 */
	TableColumnClickListener(TableColumn c){
		this.column = c;
	}
	
	final TableColumn column;
}
