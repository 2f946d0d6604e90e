/*
 * Kinds of help entry; each constant's constructor files it under its int code in a shared map.
 */
package com.torrazo.unipaas.management.gui;

import android.util.SparseArray;

/**
 * Help types
 * 
 */
public enum HelpType {
	HLP_TYP_TOOLTIP(84), HLP_TYP_PROMPT(80), HLP_TYP_URL(85), HLP_TYP_INTERNAL(73), HLP_TYP_WINDOWS(87);

	private int code;
	private static SparseArray lookup;

	HelpType(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * Built on first use, since constants are constructed before static fields are set.
	 */
	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (HelpType.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}
		return lookup;
	}
}
