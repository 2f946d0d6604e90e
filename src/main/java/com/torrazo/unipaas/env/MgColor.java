/*
 * Holds one color as alpha, red, green and blue values plus a system-color type and a persistence
 * flag, built from explicit values, another MgColor, or a color string. The string form either
 * names a system color (prefix FF, RGB left at 0) or gives transparency, blue, green and red as
 * two-digit hex pairs, with a Y at position 8 marking it persistent.
 */
package com.torrazo.unipaas.env;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.util.SystemUtils;

public class MgColor {
	
	private int red;

	private int green;

	private int blue;

	/**
	 * Stays 255 (opaque) wherever a constructor does not set it, such as the no-argument and
	 * system-color paths.
	 */
	private int alpha = 255;

	private boolean systemColor;

	private SystemColor colorType = SystemColor.values()[0];

	private boolean persistent;

	public MgColor(int alpha, int red, int green, int blue, SystemColor type, boolean persistent) {
		setAlpha(alpha);
		setRed(red);
		setGreen(green);
		setBlue(blue);
		setColorType(type);
		setPersistent(persistent);
		// A color counts as a system color exactly when its type is not UNDEFINED.
		setSystemColor(getColorType() != SystemColor.UNDEFINED);
	}

	// copy constructor
	public MgColor(MgColor mgColor) {
		this.setBlue(mgColor.getBlue());
		this.setGreen(mgColor.getGreen());
		this.setRed(mgColor.getRed());
		this.setPersistent(mgColor.isPersistent());
		this.setSystemColor(mgColor.isSystemColor());
		this.setColorType(mgColor.getColorType());
		this.setAlpha(mgColor.getAlpha());
	}

	public MgColor(String colorString) {
		setColorType(SystemColor.UNDEFINED);
		if (colorString.startsWith("FF")) {
			// The first eight hex digits are negated to give the system color id;
			// SystemColor.fromValue maps 0 to UNDEFINED.
			int colorId = -(parseHex(colorString.substring(0, 8)));
			try {
				setColorType(SystemColor.fromValue(colorId));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			setSystemColor(getColorType() != SystemColor.UNDEFINED);
			setRed(0);
			setGreen(0);
			setBlue(0);
		} else {
			// the first byte holds the transparency, so it is inverted to get the alpha
			setAlpha(Math.abs(StringUtils.parseWithRadix(colorString.substring(0, 2), 16) - 255));
			// Pairs come in blue, green, red order: "0000FF00Y" gives alpha 255, blue 0, green
			// 255, red 0 and a persistent color.
			setBlue(StringUtils.parseWithRadix(colorString.substring(2, 4), 16));
			setGreen(StringUtils.parseWithRadix(colorString.substring(4, 6), 16));
			setRed(StringUtils.parseWithRadix(colorString.substring(6, 8), 16));
			setSystemColor(false);
		}
		// Any character other than Y here, including a space, leaves the color not persistent.
		setPersistent(colorString.charAt(8) == 'Y');
	}

	private int parseHex(final String hexString) {
		SystemUtils.requireTrue(hexString.length() <= 8);
		return StringUtils.parseWithRadix(hexString, 16);
	}

	public final void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public final void setColorType(SystemColor type) {
		this.colorType = type;
	}

	public final void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public final boolean isPersistent() {
		return persistent;
	}

	public final void setBlue(int blue) {
		this.blue = blue;
	}

	public final void setSystemColor(boolean systemColor) {
		this.systemColor = systemColor;
	}

	public final boolean isSystemColor() {
		return systemColor;
	}

	public final SystemColor getColorType() {
		return colorType;
	}

	public final void setGreen(int green) {
		this.green = green;
	}

	public final void setRed(int red) {
		this.red = red;
	}

	public MgColor() {
		this.setBlue(0);
		this.setGreen(0);
		this.setRed(0);
		this.setPersistent(false);
		this.setSystemColor(false);
		this.setColorType(SystemColor.UNDEFINED);
	}

	public final int getAlpha() {
		return alpha;
	}

	public final int getBlue() {
		return blue;
	}

	public final int getGreen() {
		return green;
	}

	public final int getRed() {
		return red;
	}

}
