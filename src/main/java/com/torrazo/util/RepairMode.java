package com.torrazo.util;

import android.util.SparseArray;

public enum RepairMode {
	/**
	 * Char codes widen to int; each letter must stay unique, or put lets the later constant
	 * replace the earlier one.
	 */
	NORMAL('N'), FAST('F'), DAMAGED('D'), REINDEX('R');
	
	private int code;
	private static SparseArray<RepairMode> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private RepairMode(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<RepairMode> getByCode() {
		if (byCode == null) {
	        synchronized (RepairMode.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<RepairMode>();
	            }
	        }
		}
	        return byCode;
	}
}
