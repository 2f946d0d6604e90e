/*
 * Four edges with fixed int values; each constructor registers its constant in a shared, lazily
 * created SparseArray keyed by that value.
 */
package com.torrazo.controls;

public enum Direction {
	LEFT(0), RIGHT(1), TOP(2), BOTTOM(3);
	private static android.util.SparseArray lookup;
	private int value;

	Direction(int value) {
		this.value = value;
		getLookup().put(value, this);
	}

	private static android.util.SparseArray getLookup() {
		if (lookup == null) {
			synchronized (Direction.class) {
				if (lookup == null) {
					lookup = new android.util.SparseArray();
				}
			}
		}
		return lookup;
	}
}
