/*
 * Ties DEFAULT, MAXIMIZE and MINIMIZE to codes 1 to 3, which fromCode maps back to constants.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum WindowState {
	DEFAULT(1), MAXIMIZE(2), MINIMIZE(3);

	private int code;

	private WindowState(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (WindowState.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	/**
	 * Returns null for any code outside 1 to 3.
	 */
	public static WindowState fromCode(int code) {
		return (WindowState) getLookup().get(code);
	}

}
