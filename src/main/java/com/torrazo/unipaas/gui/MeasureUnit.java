/*
 * Ties four measure units to codes 1 to 4. fromCode returns the constant for a code through a map
 * the constructor fills.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum MeasureUnit {
	DIALOG_UNITS(1), MILLIMETERS(2), INCHES(3), PIXELS(4);

	private int code;

	private MeasureUnit(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (MeasureUnit.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	/**
	 * Unknown codes give null.
	 */
	public static MeasureUnit fromCode(int code) {
		return (MeasureUnit) getLookup().get(code);
	}

}
