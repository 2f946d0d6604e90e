package com.torrazo.util;

import android.util.SparseArray;

/**
 * all screen orientation states.
 */
public enum Orientation {

	/**
	 * Codes start at 1, so fromCode(0) returns null, not NO.
	 */
	NO(1),
	PORTRAIT(2), 
	LANDSCAPE(3); 

	private int code;
	/**
	 * Keep without an initializer: one would replace the map after the constructors fill it.
	 */
	private static SparseArray<Orientation> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private Orientation(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<Orientation> getByCode() {
		if (byCode == null) {
	        synchronized (RuntimeMode.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<Orientation>();
	            }
	        }
		}
	        return byCode;
	}
	
	public static Orientation fromCode(int code) {
        return getByCode().get(code);
    }	
}
