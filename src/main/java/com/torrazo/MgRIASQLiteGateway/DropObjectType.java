/*
 * Lists the kinds of schema object that can be dropped, each with a code from 1 to 4; each
 * constant registers itself in a shared SparseArray during construction.
 */
package com.torrazo.MgRIASQLiteGateway;

import android.util.SparseArray;

public enum DropObjectType {
	
	SQL3_DROP_TABLE (1),
	SQL3_DROP_INDEX (2),
	SQL3_DROP_VIEW (3),
	SQL3_DROP_PRMKEY (4);
	
	private int code;
	/**
	 * The SparseArray is keyed by code, so two constants with the same code would leave only the
	 * later one stored.
	 */
	private DropObjectType(int code) {
	      this.code = code;
	      getLookup().put(code, this);
	      
	}
	
	private static SparseArray lookup;
	
	private static SparseArray getLookup() { 
		// Double checked locking pattern
		if (lookup == null) {
			synchronized (DropObjectType.class) {
        if (lookup == null) {
        	lookup = new SparseArray();
        }
			}
		}
		return lookup;
	}
}
