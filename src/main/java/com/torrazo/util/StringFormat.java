package com.torrazo.util;

import android.util.SparseArray;

/**
 * StringFormat contains the possible string formats and their codes.
 */
public enum StringFormat {

	/**
	 * Codes are the digit chars '0' to '3', not the ints 0 to 3, so fromCode(1) returns null and
	 * fromCode('1') returns ANSI.
	 */
	UNKNOWN('0'), ANSI('1'), UNICODE('2'), BINARY('3');

	private static SparseArray<StringFormat> byCode;
	
	/**
	 * code of the format
	 */
	private int code;

	private StringFormat(int localCode) {
		this.code = localCode;
		getByCode().put(code, this);
	}

	/* get the singleton associated with 'localCode', 
	 */
	public static StringFormat fromCode(int localCode) {
		return getByCode().get(localCode);
	}

	private static SparseArray<StringFormat> getByCode() {
		if (byCode == null) {
			synchronized (StringFormat.class) {
				if (byCode == null) {
					byCode = new SparseArray<StringFormat>();
				}
			}
		}
		return byCode;
	}
	/**
	 * gets the code associated with this object
	 */
	public int getCode() {
		return code;
	}
}
