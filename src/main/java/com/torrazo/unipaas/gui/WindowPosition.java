/*
 * Ties six window placement modes to codes 1 to 6, and the constructor registers each constant so
 * fromCode and getCode convert both ways.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum WindowPosition {
	WIN_POS_CUSTOMIZED(1), WIN_POS_DEFAULT(2), WIN_POS_CENTERED_TO_PARENT(3), WIN_POS_CENTERED_TO_MAGIC(
			4), WIN_POS_CENTERED_TO_DESKTOP(5), WIN_POS_WINDOWS_DEFAULT_LOCATION(
			6);
	private int code;

	private WindowPosition(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * Unregistered codes, such as 0 or 7, return null.
	 */
	public static WindowPosition fromCode(int code) {
		return (WindowPosition) getLookup().get(code);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (WindowPosition.class) {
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
