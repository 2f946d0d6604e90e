/*
 * Holds a mutable pair of x and y offsets.
 */
package com.torrazo.unipaas.gui;

public class Position
{

	public int offsetX, offsetY;
	public Position(int offsetX, int offsetY) {
		this.offsetX=offsetX;
		this.offsetY=offsetY;
	}
}
