/*
 * Declares two lookups, each mapping one int argument to an int.
 */
package com.torrazo.controls;

public interface IntPairSource {
	public int getFirst(int p);
	public int getSecond(int product);
}
