/*
 * Error codes returned by compute steps; each constant registers itself in a code-to-constant map
 * as it is created. NO_ERROR must stay first, since ComputeResult defaults to values()[0].
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import android.util.SparseArray;

public enum ComputeError {
	NO_ERROR(0),
	LOCATE_FAILED(1),
	// range bound
	// failure
	RANGE_FAILED(2);
	private int code;
	private static SparseArray codeMap;
	// c-tor and additional methods
	private ComputeError(int e) {
		this.code = e;
		getCodeMap().put(code, this);
	}

	/**
	 * Created lazily because the constants are constructed during class initialization, before any
	 * static initializer for this field could run.
	 */
	private static SparseArray getCodeMap() {
		if (codeMap == null) {
			synchronized (ComputeError.class) {
				if (codeMap == null)
					codeMap = new SparseArray();
			}
		}
		return codeMap;
	}
}
