/*
 * Resets the table's top distance to zero and scrolls its list so the first visible index sits
 * flush at the top.
 */
package com.torrazo.controls;

class TableScrollTopRunner implements Runnable
{
	final TableControlUnlimitedItems table;
	
	TableScrollTopRunner(TableControlUnlimitedItems t)
	{
		this.table = t;
	}

	@Override
	public void run()
	{
	    table.setTopIndexDistanceFromTop(0);		
		table.getListView().setSelectionFromTop(table.getFirstVisibleIndex(), 0);		
	}
	
}
