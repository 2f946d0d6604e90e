package com.torrazo.util;

import android.util.SparseArray;

/**
 * ExportFormat determines the export type
 */

public enum ExportFormat {

	/**
	 * getCode returns the char as an int, so 'X' for XML compares equal to the char literal.
	 */
	XML('X'), CLIENT_FILE('C');
	  
	private int code;
	/**
	 * No initializer, or it would replace the map after the constructors fill it.
	 */
	private static SparseArray<ExportFormat> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private ExportFormat(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<ExportFormat> getByCode() {
		if (byCode == null) {
	        synchronized (ExportFormat.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<ExportFormat>();
	            }
	        }
		}
	        return byCode;
	}
	/* Returns the code of this constant
	 * 
	 */
	public int getCode() {
		return code;
	}
	
}
