package com.torrazo.util;

import android.util.SparseArray;

/**
 * AccessMode defines the access privilege
 * 
 */

public enum AccessMode {
	/**
	 * Codes are chars widened to int, so fromCode(' ') returns NOACCESS; any unregistered code
	 * returns null.
	 */
	NOACCESS(' '), READ('R'), WRITE('W'); 
	
	private int code;
	/**
	 * Keep without an initializer: one would run after the constants register and replace the
	 * filled map.
	 */
	private static SparseArray<AccessMode> byCode;
	
	/**
	 * Registers the constant under <code>localCode</code>
	 *
	 * @param localCode      code
	 */
	private AccessMode(int localCode){
		code = localCode;
		getByCode().put(code, this);
	}

	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<AccessMode> getByCode() {
		if (byCode == null) {
	        synchronized (AccessMode.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<AccessMode>();
	            }
	        }
		}
	        return byCode;
	}
	
	/**
	 * Gets the AccessMode singleton associated with <code>localCode</code>
	 *
	 * @param localCode      			code
	 * @return AccessMode, null if there is no match
	 */
	public static AccessMode fromCode(int localCode) {
        return getByCode().get(localCode);
    }
}
