/*
 * Names the ways a record can fail a data view's bounds.
 */
package com.torrazo.unipaas.management.data;

public enum BoundViolation {
	TOP,
	BOTTOM,
	REC_SUFFIX_FAILED,
	NONE
}
