/*
 * Ties seven form border styles to codes 1 to 7. Each constructor registers its constant in a
 * shared code map, and getCode returns the stored code.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum BorderStyle {
	FORM_BORDER_STYLE_NONE(1), FORM_BORDER_STYLE_FIXED_SINGLE(2), FORM_BORDER_STYLE_FIXED_3D(
			3), FORM_BORDER_STYLE_FIXED_DIALOG(4), FORM_BORDER_STYLE_SIZABLE(5), FORM_BORDER_STYLE_FIXED_TOOL_WINDOW(
			6), FORM_BORDER_STYLE_SIZABLE_TOOL_WINDOW(7);

	private int code;

	private BorderStyle(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * Has no initializer, because the constants are built first and an initializer here would
	 * replace the map they filled.
	 */
	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (BorderStyle.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	public int getCode() {
		return code;
	}
}
