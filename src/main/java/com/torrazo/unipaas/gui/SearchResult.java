/*
 * Holds the single constant NOT_FOUND with code -1. The constructor registers it in a code map,
 * and getCode exposes the -1.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum SearchResult {
	NOT_FOUND(-1);

	private int code;

	private SearchResult(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (SearchResult.class) {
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
