/*
 * Ties fourteen cursor shapes to codes 1 to 14. Constructors fill a shared code map, so fromCode
 * and getCode convert in both directions.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum CursorType {
	ARROW(1), WAITCURSOR(2), HAND(3), APPSTARTING(4), CROSS(5), HELP(6), IBEAM(7), NO(
			8), SIZEALL(9), SIZENESW(10), SIZENS(11), SIZENWSE(12), SIZEWE(13), UPARROW(
			14);

	private int code;

	private CursorType(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * Yields null for unregistered codes such as 0 or 15, so callers must check before use.
	 */
	public static CursorType fromCode(int code) {
		return (CursorType) getLookup().get(code);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (CursorType.class) {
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
