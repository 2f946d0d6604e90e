/*
 * Ties RADIO and BUTTON to codes 1 and 2, and the constructor registers each one for lookup by
 * fromCode.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum ButtonType {
	RADIO(1), BUTTON(2);

	private int code;

	private ButtonType(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (ButtonType.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	/**
	 * Returns null for any other code, such as 3.
	 */
	public static ButtonType fromCode(int code) {
		return (ButtonType) getLookup().get(code);
	}

};
