/*
 * Lists SQLite's five storage classes with values 0 to 4; each constant registers itself in a
 * lazily created SparseArray, which fromValue reads to turn a raw type number into its constant.
 */
package com.torrazo.MgRIASQLiteGateway;

import android.util.SparseArray;

public enum SqliteValueType {
	SQLITE_NULL(0),
    SQLITE_INTEGER(1),
    SQLITE_FLOAT(2),
    SQLITE_TEXT(3),
    SQLITE_BLOB(4);
	
	private int value;
	private SqliteValueType(int value) {
	      this.value = value;
	      getLookup().put(value, this);
	}
	
	private static SparseArray lookup;
	private static SparseArray getLookup() { 
		// Double checked locking pattern
		if (lookup == null) {
			synchronized (SqliteValueType.class) {
        if (lookup == null) {
        	lookup = new SparseArray();
        }
			}
		}
		return lookup;
	}

	/**
	 * An unknown number returns null, for example fromValue(3) gives SQLITE_TEXT while
	 * fromValue(7) gives null.
	 */
	public static SqliteValueType fromValue(int i) {
        return (SqliteValueType) getLookup().get(i);
    }
}
