/*
 * Holds two public, mutable strings that the constructor sets together.
 */
package com.torrazo.util;

public class StringPair {
	public String first, second;

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

}
