package com.torrazo.unipaas.gui;

import android.util.SparseArray;

public enum ShowState {
	SHOW_HIDE(1), SHOW_NORMAL(2), SHOW_MAXIMIZE(3), SHOW_MINIMIZE(4);

	private int code;

	private ShowState(int code) {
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
			synchronized (ShowState.class) {
				// check again now that the lock is held
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	/**
	 * Returns null for a code with no constant, e.g. 0 or 5.
	 */
	public static ShowState fromCode(int code) {
		return (ShowState) getLookup().get(code);
	}
}
