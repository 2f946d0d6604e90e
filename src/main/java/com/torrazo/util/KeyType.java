package com.torrazo.util;

import java.util.HashMap;

/**
 * The possible key types.
 */

public enum KeyType {
	RowId('R'), 
	Default('D'), 
	UniqueKey('U');

	private char code;
	/**
	 * Keys are boxed Character values; a lookup with an int or Integer never matches, since an
	 * Integer never equals a Character.
	 */
	private static HashMap byChar;
	
	/**
	 * Registers the constant under <code>localCode</code>
	 *
	 * @param localCode      code
	 */
	private KeyType(char localCode) {
		code = localCode;
		getByChar().put(code, this);		
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 *
	 * @return Map
	 */
	private static HashMap getByChar() {
		if (byChar == null) {
	        synchronized (KeyType.class) {
	            if (byChar == null)  {
	            	byChar = new HashMap();
	            }
	        }
		}
	        return byChar;
	}	
		
	/**
	 * @return the code associated with this enum
	 */
	public char getCode() {
		return code;
	}
}
