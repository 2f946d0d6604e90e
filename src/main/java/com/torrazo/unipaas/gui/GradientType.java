/*
 * Ties sixteen gradient styles to codes 1 to 16 and turns a style into an Android GradientDrawable
 * orientation where one exists.
 */
package com.torrazo.unipaas.gui;

import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;

public enum GradientType {
	NONE(1), HORIZONTAL(2), HORIZONTAL_SYMMETRIC(3), HORIZONTAL_WIDE(4), VERTICAL(
			5), VERTICAL_SYMMETRIC(6), VERTICAL_WIDE(7), DIAGONAL_LEFT(8), DIAGONAL_LEFT_SYMMETRIC(
			9), DIAGONAL_RIGHT(10), DIAGONAL_RIGHT_SYMMETRIC(11), CORNER_TOP_LEFT(
			12), CORNER_TOP_RIGHT(13), CORNER_BOTTOM_LEFT(14), CORNER_BOTTOM_RIGHT(
			15), CENTER(16);

	private int code;

	private GradientType(int code) {
		this.code = code;
		getLookup().put(code, this);
	}

	/**
	 * Only four styles get an orientation: HORIZONTAL gives TOP_BOTTOM, VERTICAL gives LEFT_RIGHT,
	 * DIAGONAL_LEFT gives TL_BR and DIAGONAL_RIGHT gives TR_BL. Every other style, including the
	 * symmetric, wide, corner and center ones, returns null, so callers must handle null.
	 */
	public static GradientDrawable.Orientation toOrientation(
			GradientType myGradientType) {

		GradientDrawable.Orientation data;

		// A null argument throws NullPointerException here, as switching on a null enum does.
		switch (myGradientType) {

		case NONE:
			data = null;
			break;

		case HORIZONTAL:
			data = GradientDrawable.Orientation.TOP_BOTTOM;
			break;
		case VERTICAL:
			data = GradientDrawable.Orientation.LEFT_RIGHT;
			break;
		case DIAGONAL_LEFT:
			data = GradientDrawable.Orientation.TL_BR;
			break;
		case DIAGONAL_RIGHT:
			data = GradientDrawable.Orientation.TR_BL;
			break;
		case CORNER_TOP_LEFT:
			data = null;
			break;
		case CORNER_TOP_RIGHT:
			data = null;
			break;
		case CORNER_BOTTOM_LEFT:
			data = null;
			break;
		case CORNER_BOTTOM_RIGHT:
			data = null;
			break;
		case CENTER:
			data = null;
			break;
		default:
			data = null;
			break;
		}
		return data;
	}

	private static SparseArray lookup;

	private static SparseArray getLookup() {
		if (lookup == null) {
			synchronized (GradientType.class) {
				if (lookup == null) {
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}

	/**
	 * Returns null for unknown codes such as 17.
	 */
	public static GradientType fromCode(int code) {
		return (GradientType) getLookup().get(code);
	}

}
