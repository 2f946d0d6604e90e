/*
 * Maps one string to another string through a single method.
 */
package com.torrazo.unipaas;

public interface StringTransformer {
	String transform(String string);
}
