/*
 * Holds one sort key, a numeric id and its direction, set while parsing sort tags.
 */
package com.torrazo.richclient.tasks.sort;

public class SortEntry {
	private int id;
	private boolean ascending; // true - ascending, false - descending

	public int getId() {
    	return id;
    }

	public void setId(int id) {
    	this.id = id;
    }

	public void setAscending(boolean ascending) {
    	this.ascending = ascending;
    }

	public boolean isAscending() {
    	return ascending;
    }
}
