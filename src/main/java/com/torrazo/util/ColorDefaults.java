/*
 * Shared color constants: a transparent MgColor and an opaque gray border color as an Android ARGB
 * int.
 */
package com.torrazo.util;

import android.graphics.Color;

import com.torrazo.unipaas.env.MgColor;

public class ColorDefaults {

	/* Transparent color */
	public static final MgColor transparent = new MgColor("#00000000");
	
	public static final int borderGray = Color.argb(255, 189, 189, 189);
	
}
