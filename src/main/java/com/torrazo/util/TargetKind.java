package com.torrazo.util;

import android.util.SparseArray;

public enum TargetKind {
	/**
	 * fromCode('R') returns RECORD and fromCode('T') returns TASK; any other value, including 0,
	 * returns null.
	 */
	RECORD('R'), TASK('T');
	
	private int code;
	/**
	 * Filled by the constructors; it has no initializer, so those entries survive.
	 */
	private static SparseArray<TargetKind> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private TargetKind(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<TargetKind> getByCode() {
		if (byCode == null) {
	        synchronized (TargetKind.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<TargetKind>();
	            }
	        }
		}
	        return byCode;
	}
	
	/**
	 * Gets the TargetKind singleton associated with <code>localCode</code>
	 *
	 * @param localCode      			code
	 * @return TargetKind
	 */
	public static TargetKind fromCode(int localCode) {
        return getByCode().get(localCode);
    }
}
