package com.torrazo.controls;

import java.util.ArrayList;

/** 
 * A list of the rows of a table.
 */
public class RowList extends ArrayList<TableColumn> {
	
	/** List of rows. */ 
	ArrayList rows;
	
	/** Reference to containing table. */
	public TableControl table;

	/** Constructor 
	 * @param table   parent table. */
	public RowList(TableControl table){
		this.table = table;
		rows = new ArrayList();
	}

	/** Reorders the rows by the given indices. */
    public void reorder(Integer[] indices){
    	// One entry per index, taken from the current rows. An index outside rows throws, and rows
    	// not listed are dropped.
    	ArrayList newOrder = new ArrayList(rows.size());
    	for(int i=0; i<indices.length; i++){
    		newOrder.add(i, rows.get(indices[i]));
    	}
    	rows.clear();
    	rows = newOrder;
    }   
}
