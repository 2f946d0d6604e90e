package com.torrazo.richclient.runtime;

import android.util.SparseArray;

/**
 * Execution mode of a runtime chain, identified by its character code.
 */
enum ExecutionMode {
	/**
	 * 'COMBINE' mode (B)
	 */
	COMBINE(66),
	 /**
	 * 'FAST' mode (F)
	 */
	FAST(70),
	/**
	 * 'STEP' mode (S)
	 */
	STEP(83);
	
	// there is only one instance of lookupTable among all the instances
	private static SparseArray lookupTable; 
	
	private ExecutionMode(int value) {
		this.code = value;
		// Constants are built before other static initializers run, so the table is created lazily
		// here. Giving lookupTable an initializer would reset it after the constants have
		// registered.
		getLookupTable().put(value, this);
	}
	
	/**
	 * lazy initialization of lookupTable
	 * @return the table mapping codes to execution modes
	 */
	private static SparseArray getLookupTable() {
		if (lookupTable == null) {
			synchronized(ExecutionMode.class){
				if (lookupTable == null) {
					lookupTable = new SparseArray();
				}
			}		
		}
		return lookupTable;
	}

	private int code;
	
	/**
	 * @param code
	 * @return instance of ExecutionMode according to the given code
	 */
	public static ExecutionMode fromCode(int code){
		// The codes are the character values of 'B', 'F' and 'S'. An unknown code returns null.
		return (ExecutionMode) getLookupTable().get(code);
	}
}
