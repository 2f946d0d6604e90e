/*
 * Ties CHECKED, DISABLED and NORMAL to codes 1 to 3, and the constructor registers each constant
 * so fromInt reverses toInt.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum CheckState {
	CHECKED(1), DISABLED(2), NORMAL(3);

	private int code;

	private CheckState(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (CheckState2.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	public int toInt() {
		return code;
	}

	/**
	 * An unregistered code, such as 0 or 4, yields null.
	 */
	public static CheckState fromInt(int code) {
		return (CheckState) getLookup().get(code);
	}
}
