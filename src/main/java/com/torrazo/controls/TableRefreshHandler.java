/*
 * Answers a refresh notice by updating every row entry of the table, then asking the table's list
 * manager, if present, to refresh its page; both arguments go unused.
 */
package com.torrazo.controls;

import com.torrazo.unipaas.gui.low.SwipeTableManager;

import java.util.ArrayList;

class TableRefreshHandler implements RefreshListener {

	@Override
	public void onRefresh(Object target, RowEvent event) {
        for (RowEntry e: (ArrayList<RowEntry>) this.table.entries) {
           e.update();
        }
        SwipeTableManager tableManager = this.table.getListData();
        if (tableManager != null)
           tableManager.refreshPage();
		
	}

	/**
	 * Constructor
	 */
	TableRefreshHandler(TableControl t){
		this.table = t;
	}

	final TableControl table;
}
