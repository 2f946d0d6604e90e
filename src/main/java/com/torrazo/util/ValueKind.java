package com.torrazo.util;

import android.util.SparseArray;

public enum ValueKind {
	/**
	 * STRING is 1 and NORMAL is 2, so fromCode(0) returns null.
	 */
	STRING(1), NORMAL(2);
	
	private int code;
	/**
	 * Keep without an initializer: one would run after the constructors and drop their entries.
	 */
	private static SparseArray<ValueKind> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private ValueKind(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<ValueKind> getByCode() {
		if (byCode == null) {
	        synchronized (ValueKind.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<ValueKind>();
	            }
	        }
		}
	        return byCode;
	}
	
	/**
	 * Gets the ValueKind singleton associated with <code>code</code>
	 *
	 * @param code      			code
	 * @return ValueKind
	 */
	public static ValueKind fromCode(int code) {
        return getByCode().get(code);
    }
}
