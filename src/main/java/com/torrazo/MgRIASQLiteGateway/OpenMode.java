/*
 * Lists three database open modes with codes 0 to 2; each constant stores its code and registers
 * itself in a SparseArray that is created on first use.
 */
package com.torrazo.MgRIASQLiteGateway;

import android.util.SparseArray;

public enum OpenMode {

	REINDEX_CLOSE_MODE (0),
	CREATE_MODE (1),
	REINDEX_OPEN_MODE (2);
	
	private int code;
	private OpenMode(int code) {
	      this.code = code;
	      getLookup().put(code, this);
	   }
	
	private static SparseArray lookup;
	private static SparseArray getLookup() { 
		// Double checked locking pattern
		if (lookup == null) {
			synchronized (OpenMode.class) {
        if (lookup == null) {
        	lookup = new SparseArray();
        }
			}
		}
		return lookup;
	}
}
