/*
 * Serves the two IntPairSource lookups from two int arrays set within the package, wrapping each
 * index by the array's length so the values repeat.
 */
package com.torrazo.controls;

class ArrayIntPairSource implements IntPairSource {

	@Override
	public final int getFirst(int p) {
		// With first set to {5, 7}, getFirst(3) reads index 3 % 2 = 1 and returns 7; p must not be
		// negative.
		return first[p % first.length];
	}
	void setFirst(int ... items) {
		this.first = items;
	}
	
	private int[] first;


	@Override
	public final int getSecond(int product) {
		return second[product % second.length];
	}
	void setSecond(int ... items) {
		this.second = items;
	}
	
	private int[] second;
}
