package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum HighlightMode {
	HIGHLIGHT_NONE(1), HIGHLIGHT_FRAME(2), HIGHLIGHT_BACKGROUND(3), HIGHLIGHT_BACKGROUND_CONTROLS(
			4);

	private int code;

	private HighlightMode(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * No initializer: the constants fill this table before static initializers run, so one would
	 * clear it.
	 */
	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			// block only if required i.e, if the lookup is not yet initialized
			synchronized (HighlightMode.class) {
				// check again now that the lock is held
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	/**
	 * Returns null for a code with no constant, e.g. 5.
	 */
	public static HighlightMode fromCode(int code) {
		return (HighlightMode) getLookup().get(code);
	}

}
