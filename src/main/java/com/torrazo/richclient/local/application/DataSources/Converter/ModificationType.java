/*
 * Enumerates the kinds of change a table conversion can require, each tied to a fixed integer code
 * that its constructor registers in a shared lookup.
 */
package com.torrazo.richclient.local.application.DataSources.Converter;

import android.util.SparseArray;

enum ModificationType {

	NOT_NEEDED(0), DEFINITION_MODIFIED(1), TABLE_DB_NAME_MODIFIED(2), KEY_DB_NAME_MODIFIED(3);

	private int code;
	private static SparseArray lookup;

	ModificationType(int code) {
		this.code = code;
		this.getLookup().put(code, this);

	}

	/**
	 * Creates the map lazily because the constants' constructors run before any static field
	 * initializer would.
	 */
	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (ResultStatus.class) {
				if (lookup == null)
					lookup = new SparseArray();
			}
		}
		return lookup;
	}
}
