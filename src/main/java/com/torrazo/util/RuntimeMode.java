package com.torrazo.util;

import android.util.SparseArray;

public enum RuntimeMode {
	/**
	 * getCode returns these values, 1 to 3, so OPTIMIZED is 1, not 0.
	 */
	OPTIMIZED(1), CLIENT(2), SERVER(3);
	
	private int code;
	/**
	 * No initializer, so registration during class initialization is not wiped.
	 */
	private static SparseArray<RuntimeMode> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private RuntimeMode(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<RuntimeMode> getByCode() {
		if (byCode == null) {
	        synchronized (RuntimeMode.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<RuntimeMode>();
	            }
	        }
		}
	        return byCode;
	}
	
	// Returns the code associated with this enum value.
	public int getCode() {
		return code;
	}
}
