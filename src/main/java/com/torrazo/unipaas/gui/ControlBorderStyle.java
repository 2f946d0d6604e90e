/*
 * Ties seven control border styles to codes 1 to 7 and converts a code back to its constant
 * through a map that each constructor fills.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum ControlBorderStyle {
	CTRL_DIM_2D(1), CTRL_DIM_3D(2), CTRL_DIM_3D_SUNKEN(3), CTRL_DIM_WINDOWS_3D(
			4), CTRL_DIM_WINDOWS(5), CTRL_DIM_EMBOSS(6), CTRL_DIM_NO_BORDER(7);

	private int code;

	private ControlBorderStyle(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (ControlBorderStyle.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	/**
	 * Returns null for codes outside 1 to 7, such as 8.
	 */
	public static ControlBorderStyle fromCode(int code) {
		return (ControlBorderStyle) getLookup().get(code);
	}

};
