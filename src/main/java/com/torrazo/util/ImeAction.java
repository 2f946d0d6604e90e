package com.torrazo.util;

import android.util.SparseArray;

/**
 * all possible IME actions that the system will report when the user taps the "Enter" key. 
 */
public enum ImeAction {

	/**
	 * Codes start at 1, so 0 or any value above 6 yields null from fromCode.
	 */
	DEFAULT(1),
	GO(2), 		
	NEXT(3), 
	PREVIOUS(4), 
	SEARCH(5), 
	DONE(6);
	  
	private int code;
	private static SparseArray<ImeAction> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private ImeAction(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<ImeAction> getByCode() {
		// Constructors run during class initialization, so later fromCode calls always find the
		// map created.
		if (byCode == null) {
	        synchronized (RuntimeMode.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<ImeAction>();
	            }
	        }
		}
	        return byCode;
	}
	public static ImeAction fromCode(int code) {
	    return getByCode().get(code);
	}
}
