/*
 * Maps cell coordinates to data source ids; load rebuilds the table from a server string and find
 * queries it.
 */
package com.torrazo.richclient.data;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.util.SystemUtils;

import java.util.Hashtable;

public class GatewayDataTable {
	private Hashtable cache; // key : <row , column> . value : DataSourceId
	
	public GatewayDataTable() {
		cache = new Hashtable();
	}
	
	/**
	 * Returns null when the cell has no entry.
	 */
	public DataSourceId find(int row , int column) {
		CellKey key  = new CellKey(row , column);
		return (DataSourceId) cache.get(key);
	}

	public void load(String serverString) {
		String [] rows;
		String [] columns;
		
		// Clears first, so an empty or blank string leaves the table empty.
		cache.clear();
		if (serverString.trim().length() > 0) {
			rows = serverString.split(";");
			
			// Skips the first semicolon segment; each later one needs four comma-separated
			// integers, so ";3,4,1,7" maps cell (3,4) to DataSourceId(1,7).
			for (int row_stride = 1 ; row_stride < rows.length; row_stride++) {
				columns = rows[row_stride].split(",");
				
				SystemUtils.requireTrue(columns.length == 4);
				
				CellKey key = new CellKey(Integer.parseInt(columns[0]) , Integer.parseInt(columns[1]));
				DataSourceId dataSourceID = new DataSourceId(Integer.parseInt(columns[2]), Integer.parseInt(columns[3]));
				cache.put(key, dataSourceID);
			}
		}
	}
}
