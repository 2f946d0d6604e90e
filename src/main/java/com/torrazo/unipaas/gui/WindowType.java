/*
 * Ties thirteen window kinds to codes 1 to 11 plus 97 and 98. fromCode reads a map that each
 * constructor fills.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum WindowType {
	DEFAULT(1), SDI(2), CHILD_WINDOW(3), SPLITTER_CHILD_WINDOW(4), FLOATING(5), MODAL(
			6), APPLICATION_MODAL(7), TOOL(8), FIT_TO_MDI(9), MDI_CHILD(10), MDI_FRAME(
			11), LOGON_APPLICATION_WINDOW(97), TK_DOCK_CHILD(98);

	private int code;

	private WindowType(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (WindowType.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	/**
	 * Codes in the gap, such as 12 or 96, return null.
	 */
	public static WindowType fromCode(int code) {
		return (WindowType) getLookup().get(code);
	}

}
