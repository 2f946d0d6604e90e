package com.torrazo.util;

import android.util.SparseArray;

public enum ExitStatus {
	
	/**
	 * Codes 0 to 4 match declaration order, so each code equals the constant's ordinal().
	 */
	NORMAL(0), CANCEL_WITH_NO_ROLLBACK(1), CANCEL_IS_QUIT(2), RT_REFRESH_VIEW_USE_CURRENT_ROW(3),
	EXIT_DUE_TO_ERROR(4);
	
	private int code;
	/**
	 * Filled by the constructors during class initialization, so it must keep no initializer.
	 */
	private static SparseArray<ExitStatus> byCode;
	
	/**
	 * Registers the constant under <code>code</code>
	 *
	 * @param code      code
	 */
	private ExitStatus(int code) {
		this.code = code;
		getByCode().put(code, this);
	}
	
	/**
	 * Lazily creates the lookup of constants by code
	 */
	private static SparseArray<ExitStatus> getByCode() {
		if (byCode == null) {
	        synchronized (ExitStatus.class) {
	            if (byCode == null)  {
	            	byCode = new SparseArray<ExitStatus>();
	            }
	        }
		}
	        return byCode;
	}
}
