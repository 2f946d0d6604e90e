/*
 * Gives every tab position the same color pair: the fill color unchanged, and a translucent form
 * of the accent color.
 */
package com.torrazo.controls;

import android.graphics.Color;

class TabColorScheme implements IntPairSource {
	final MgTabControl owner;
	final int fillColor, accentColor;

	TabColorScheme(MgTabControl owner, int fillColor, int accentColor) {
		this.owner = owner;
		this.fillColor = fillColor;
		this.accentColor = accentColor;
	}

	public int getFirst(int position) {
		return fillColor;
	}

	public int getSecond(int position) {
		// The alpha is (int) (0.15 * 255) = 38, about 15% opacity, and the accent's red, green and
		// blue are kept.
		return Color.argb(
				(int) (0.15 * 255),
				Color.red(accentColor),
				Color.green(accentColor),
				Color.blue(accentColor));
	}
}
