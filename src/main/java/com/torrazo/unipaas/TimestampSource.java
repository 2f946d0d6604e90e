/*
 * Single-method source that returns a long value to its caller on request.
 */
package com.torrazo.unipaas;

public interface TimestampSource {
	long getTimestamp();
}
