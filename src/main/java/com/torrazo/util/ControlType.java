/*
 * Maps integer codes to control types: fromCode(2) gives TASK_IN_FOCUS, and an unknown code gives
 * null.
 */
package com.torrazo.util;

import android.util.SparseArray;

public enum ControlType {
	CONTAINER(1), TASK_IN_FOCUS(2);
	private int code;
	private static SparseArray lookup;
	/**
	 * The lookup is created on demand because the constructors run before the other static
	 * initializers.
	 */
	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized(ControlType.class) {
				if (lookup == null)
					lookup = new SparseArray();
			}
		}
		return lookup;
	}
    public static ControlType fromCode(int code) {
        return (ControlType) getLookup().get(code);
    }
    private ControlType(int code) {
        this.code = code;
        getLookup().put(code, this);
    }
}
