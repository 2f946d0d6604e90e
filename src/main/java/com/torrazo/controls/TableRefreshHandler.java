package com.torrazo.controls;

import com.torrazo.unipaas.gui.low.SwipeTableManager;

import java.util.ArrayList;

class TableRefreshHandler implements RefreshListener {

	@Override
	public void onRefresh(Object target, RowEvent event) {
        for (RowEntry e: (ArrayList<RowEntry>) this.table.rowEntries) {
           e.update();
        }
        SwipeTableManager tableManager = this.table.getTableManager();
        if (tableManager != null)
           tableManager.refresh();
		
	}

	/**
	 * Constructor
	 */
	TableRefreshHandler(TableControl t){
		this.table = t;
	}

	final TableControl table;
}
