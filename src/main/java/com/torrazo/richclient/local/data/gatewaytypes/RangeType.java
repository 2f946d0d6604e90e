/*
 * Kinds of range end, with codes 0 to 2, each registered by code in a SparseArray while it is
 * built. getCode supplies the number that BoundaryValue.hashCode mixes in.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

public enum RangeType {

	RANGE_NO_VAL(0),

	RANGE_PARAM(1),

	RANGE_MIN_MAX(2);

	private RangeType(int code) {
		this.code = code;
		getCodeMap().put(code, this);
	}

	private static SparseArray getCodeMap() {
		if (codeMap == null) {
			synchronized (RangeType.class) {
				if (codeMap == null) {
					codeMap = new SparseArray();
				}
			}
		}

		return codeMap;
	}

	public int getCode() {
		return code;
	}

	private static SparseArray codeMap;
	private int code;
}
