/*
 * Single-method check that answers true or false for one string.
 */
package com.torrazo.unipaas;

public interface StringValidator {
	boolean isValid(String pictureStr);
}
