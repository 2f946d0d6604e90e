package com.torrazo.util;

import android.util.SparseArray;

public enum DbOperation {
	/**
	 * Char codes widen to int, so fromCode takes a char such as 'J'; any code not listed returns
	 * null.
	 */
	QUERY('R'), WRITE('W'), CREATE('A'), IJOIN('J'), OJOIN('O');
	
	private int code;
	/**
	 * No initializer, or it would discard the entries the constructors put.
	 */
	private static SparseArray<DbOperation> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private DbOperation(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<DbOperation> getByCode() {
		if (byCode == null) {
	        synchronized (DbOperation.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<DbOperation>();
	            }
	        }
		}
	        return byCode;
	}
	
	/**
	 * Gets the DbOperation singleton associated with <code>code</code>
	 *
	 * @param code      			code
	 * @return DbOperation
	 */
	public static DbOperation fromCode(int code) {
        return getByCode().get(code);
    }
}
