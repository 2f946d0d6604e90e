/*
 * Names the two scroll directions, forward and backward.
 */
package com.torrazo.unipaas.gui;

public enum ScrollDirection {
	SCROLL_FORWARD, SCROLL_BACKWARD
}
