package com.torrazo.util;

import android.util.SparseArray;

public enum ShareMode {
	/**
	 * NOSHARE is registered under ' ' and NONE under 'N'; they are separate constants with
	 * separate codes.
	 */
	NOSHARE(' '), WRITE('W'), READ('R'), NONE('N');
	
	private int code;
	private static SparseArray<ShareMode> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private ShareMode(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<ShareMode> getByCode() {
		if (byCode == null) {
	        synchronized (ShareMode.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<ShareMode>();
	            }
	        }
		}
	        return byCode;
	}
}
