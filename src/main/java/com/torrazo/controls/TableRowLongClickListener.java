/*
 * Logs long presses on table rows and returns false, so the press is not consumed; while the table
 * refreshes, the press is consumed instead.
 */
package com.torrazo.controls;

import android.view.View;
import android.widget.RelativeLayout;

import com.torrazo.util.AppLogger;

class TableRowLongClickListener implements View.OnLongClickListener{

	@Override
	public boolean onLongClick(View v) {
		// Consume the long click while the table is refreshing.
		if (adapter.table.isRefreshing())
		    return true;
		
		Integer position;
		// A press on a cell takes the position from its parent row, whose tag the adapter set.
		if (v instanceof RelativeLayout) {
			position = (Integer) v.getTag();
		} else {
			View rowView = (View) v.getParent();
			position = (Integer) rowView.getTag();
		}

		AppLogger.getInstance().logDevelopment(
				"TableAdapter::onLongClick  Row=%d view=%s", position, v);
		
		return false;
	}

	
	/**
	 * Constructor
	 */
	TableRowLongClickListener(TableAdapter a){
		this.adapter = a;
	}
	
	final TableAdapter adapter;
}
