/*
 * Holds a field length together with its precision and scale.
 */
package com.torrazo.unipaas.management.data;

public class FieldSize {
	protected int length;
	protected byte precision;
	protected byte scale;
}
