/*
 * Enumerates three border styles, each with an integer code; every constant's constructor
 * registers itself in a lazily created SparseArray keyed by that code.
 */
package com.prirara.java.elemnts;

import android.util.SparseArray;

public enum BorderStyle {
	None(0),
	FixedSingle(1),
	Fixed3D(2);

	private int value;
	private static SparseArray valueMap;

	private BorderStyle(int value) {
		this.value = value;
		getValueMap().put(value, this);
	}

	private static SparseArray getValueMap() {
		if (valueMap == null) {
			synchronized (BorderStyle.class) {
				if (valueMap == null) {
					valueMap = new SparseArray();
				}
			}
		}
		return valueMap;
	}
	
}
