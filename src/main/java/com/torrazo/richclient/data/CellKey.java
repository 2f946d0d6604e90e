/*
 * Holds a row and column pair as a value key, so equal coordinates give equal keys and equal
 * hashes in hash tables.
 */
package com.torrazo.richclient.data;

import com.torrazo.util.HashCodeBuilder;

/**
 * Entity that represents <row , column> pair
 */
public class CellKey {
	private int row;
	private int column;
	
	public CellKey(int row,int column) {
		this.row = row;
		this.column =  column;
	}
	
	@Override
	public boolean equals(Object a) {
		boolean ret = false;

		if (a != null && (a instanceof CellKey)) {
			final CellKey compared = (CellKey) a;
			
			if (row == compared.row && column == compared.column) {
				ret = true;
			}
		}
		return ret;
	}

	@Override
	public int hashCode() {
		// Combines the same two fields that equals compares, keeping equal keys in the same
		// bucket.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(row).append(column);
		return builder.getHash();
	}
}
