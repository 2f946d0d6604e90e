package com.torrazo.util;

import android.util.SparseArray;

public enum SortOrder {
	/**
	 * fromCode('A') gives ASCENDING; lowercase 'a' or any other code gives null, as
	 * SparseArray.get does for missing keys.
	 */
	ASCENDING('A'), DESCENDING('D');
	
	private int code;
	private static SparseArray<SortOrder> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private SortOrder(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<SortOrder> getByCode() {
		if (byCode == null) {
	        synchronized (SortOrder.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<SortOrder>();
	            }
	        }
		}
	        return byCode;
	}
	
	/**
	 * Gets the SortOrder singleton associated with <code>localCode</code>
	 *
	 * @param localCode      			code
	 * @return SortOrder
	 */
	public static SortOrder fromCode(int localCode) {
        return getByCode().get(localCode);
    }
}
