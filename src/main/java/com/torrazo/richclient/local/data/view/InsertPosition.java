/*
 * Lists the two insert positions, each with a char code widened to int. Each constant is
 * registered in a shared SparseArray keyed by that code.
 */
package com.torrazo.richclient.local.data.view;

import android.util.SparseArray;

/**
 * insert position: before or after
 */
public enum InsertPosition {

	BEFORE('B'), AFTER('A');

	private int code;
	private static SparseArray lookup;

	InsertPosition(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	public int getCode() {
		return code;
	}

	/**
	 * Enum constructors run before static field initializers, so lookup is still null there and
	 * must be created on first use.
	 */
	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (InsertPosition.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}
		return lookup;
	}
}
