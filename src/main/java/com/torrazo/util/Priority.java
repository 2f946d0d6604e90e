/*
 * Priority levels valued 1 to 3, each of which registers itself in a lookup keyed by its value.
 */
package com.torrazo.util;

import android.util.SparseArray;

public enum Priority {
	LOWEST(1), LOW(2), HIGH(3);
	
	private int value;
	private static SparseArray lookup;
	
	/**
	 * The lookup is created on demand because the constructors run before the static initializers.
	 */
	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized(Priority.class) {
				if (lookup == null)
					lookup = new SparseArray();
			}
		}
		return lookup;
	}
	public int getValue() {
        return value;    
    }
	private Priority(int value) {
        this.value = value;
        getLookup().put(value, this);
    }
}
