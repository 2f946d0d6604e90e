package com.torrazo.util;

import android.util.SparseArray;

/**
 * InvocationType enum describes the possible invocation types.
 */


public enum InvocationType {
	/**
	 * Each char is a distinct code, and '.' maps to DOT_NET. Any other value, including lowercase
	 * letters, returns null.
	 */
	PROGRAM('P'), 
	SUB_TASK('T'), 
	BY_EXP('E'), 
	BY_NAME('B'), 
	REMOTE('R'), 
	COM('C'), 
	OS_COMMAND('O'), 
	UDP('U'), 
	WEB_S('W'), 
	WEB_S_LITE('L'), 
	DOT_NET('.');
	
	private int code;
	/**
	 * Must stay without an initializer; one would run after registration and empty the lookup.
	 */
	private static SparseArray<InvocationType> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private InvocationType(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<InvocationType> getByCode() {
		if (byCode == null) {
	        synchronized (InvocationType.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<InvocationType>();
	            }
	        }
		}
	        return byCode;
	}
	
	/** get the InvocationType singleton associated with code 
	 * @param code  the code associated with an invocationType
	 * @return invocation with this code, null if none found
	 */
	
	public static InvocationType fromCode(int code) {
        return getByCode().get(code);
    }
}
