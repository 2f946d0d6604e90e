/*
 * Bundles a bitmap drawable with a Point2 and an ImageStyle. All three are set once in the
 * constructor and read only through getters, with no copying or validation, so null values pass
 * through unchanged.
 */
package com.torrazo.controls;

import android.graphics.drawable.BitmapDrawable;

import com.prirara.java.elemnts.Point2;
import com.torrazo.unipaas.gui.ImageStyle;

public class BitmapHolder {
	private BitmapDrawable drawable;
	private Point2 attributes;
	private ImageStyle format;
	
	public BitmapHolder(BitmapDrawable drawable, Point2 attributes, ImageStyle format) {
		this.drawable = drawable;
		this.attributes = attributes;
		this.format = format;
	}

	public BitmapDrawable getDrawable() {
		return drawable;
	}

	public Point2 getAttributes() {
		return attributes;
	}

	public ImageStyle getFormat() {
		return format;
	}	
}
