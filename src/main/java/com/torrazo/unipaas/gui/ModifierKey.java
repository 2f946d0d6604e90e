/*
 * Ties seven modifier combinations to character codes, such as MODIFIER_CTRL to 'C' and
 * MODIFIER_NONE to a space. The constructor registers each one so fromCode can reverse getCode.
 */
package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum ModifierKey {
	MODIFIER_ALT((int) 'A'), MODIFIER_CTRL((int) 'C'), MODIFIER_SHIFT(
			(int) 'S'), MODIFIER_NONE((int) ' '), MODIFIER_SHIFT_CTRL(
			(int) 'X'), MODIFIER_ALT_CTRL((int) 'Y'), MODIFIER_ALT_SHIFT(
			(int) 'Z');

	private int code;

	private ModifierKey(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * A char argument works as the code, so fromCode('Y') gives MODIFIER_ALT_CTRL. Unknown codes
	 * give null.
	 */
	public static ModifierKey fromCode(int code) {
		return (ModifierKey) getLookup().get(code);
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (ModifierKey.class) {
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
