package com.torrazo.util;

import android.util.SparseArray;

/**
 * all keyboard input types.
 */
public enum KeyboardType {

	/**
	 * Codes run from 1 to 7 in declaration order; fromCode returns null outside that range.
	 */
	DEFAULT(1),
	NUMERIC(2),
	URL(3),
	NUMBERPAD(4),
	PHONEPAD(5),
	NAMEPHONEPAD(6),
	EMAIL(7); 

	private int code;
	private static SparseArray<KeyboardType> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private KeyboardType(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<KeyboardType> getByCode() {
		if (byCode == null) {
	        // The map exists before fromCode can run, because the constructors fill it during
	        // class initialization.
	        synchronized (RuntimeMode.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<KeyboardType>();
	            }
	        }
		}
	        return byCode;
	}
	
	public static KeyboardType fromCode(int code) {
        return getByCode().get(code);
    }	
}
