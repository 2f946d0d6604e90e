package com.torrazo.unipaas.gui;

//This enumerator define the view placement in dock layout
public enum DockMode {
	/**
	 * These constants carry no numeric code; declaration order gives ordinals, NONE being 0.
	 */
	NONE,
	BOTTOM,
	FILL,
	LEFT,
	RIGHT,
	TOP
}
