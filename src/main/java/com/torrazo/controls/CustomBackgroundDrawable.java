/*
 * Builds a rounded, bordered GradientDrawable for controls, either as a two-colour gradient or as
 * one solid colour with alpha. As a side effect it sets padding on the view it is drawn for, so
 * content clears the border and the rounded corners. Corner radius and border width are scaled
 * through GuiUtils before use.
 */
package com.torrazo.controls;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.TextBoxBorder;
import com.torrazo.util.Padding;

public class CustomBackgroundDrawable extends GradientDrawable {
	private int colorValue;
	
	public CustomBackgroundDrawable(int startColor, int endColor,Orientation orientation, int borderColor, int cornerRadius, int borderWidth, Object view) {
		super(orientation, new int[] {startColor,endColor});
		
		int cornerRadiusW = GuiUtils.scaleDimension(cornerRadius, true); 
		int cornerRadiusH = GuiUtils.scaleDimension(cornerRadius, false);
		// Eight values, an x/y pair per corner; the radius scaled with true fills the x slots and
		// the one scaled with false fills the y slots, so all four corners match.
		float[] radii   = new float[]{cornerRadiusW, cornerRadiusH, cornerRadiusW, cornerRadiusH, cornerRadiusW, cornerRadiusH, cornerRadiusW, cornerRadiusH }; 
		
		int borderWidthW = GuiUtils.scaleDimension(borderWidth, true); 
		
		setCornerRadii(radii);
		setStroke(borderWidthW, borderColor);
		
		setCustomPadding(view, borderWidthW, cornerRadiusW);
	}
	
	/**
	 * Uses GradientDrawable's no-argument constructor; only this constructor stores colorValue, so
	 * after the gradient constructor getColorValue returns 0.
	 */
	public CustomBackgroundDrawable(int color, int alpha, int borderColor, int cornerRadius, int borderWidth, Object view) {
		int cornerRadiusW = GuiUtils.scaleDimension(cornerRadius, true); 
		int cornerRadiusH = GuiUtils.scaleDimension(cornerRadius, false);
		float[] radii = new float[]{cornerRadiusW, cornerRadiusH, cornerRadiusW, cornerRadiusH, cornerRadiusW, cornerRadiusH, cornerRadiusW, cornerRadiusH }; 
		
		int borderWidthW = GuiUtils.scaleDimension(borderWidth, true); 
		
		setCornerRadii(radii);
		setStroke(borderWidthW, borderColor);
		colorValue = color;
		setColor(colorValue);
		setAlpha(alpha);
		
		setCustomPadding(view, borderWidthW, cornerRadiusW);
	}
	
	
	private void setCustomPadding(Object view, int borderWidthW, int cornerRadius) {
		
		// Example: a scaled radius of 10 and a border of 2 give (int)(3.0 + 2) = 5, so a text box
		// gets padding 18, 8, 18, 8.
		int padding = (int) (cornerRadius*0.3 + borderWidthW);
		
		if (view instanceof MgTextBox  && padding > 0) {
			((MgTextBox)view).setPadding(13 + padding, 3 + padding, 13 + padding, 3 + padding);
		}
		else if (view instanceof TableControl || view instanceof MgGroupBox) {
			((View)view).setPadding(borderWidthW, borderWidthW, borderWidthW, borderWidthW);
		} 
		else if (view instanceof TextBoxBorder) {
			((TextBoxBorder) view).padding = new Padding(13 + padding, 3 + padding, 13 + padding, 3 + padding);
		}
		else if ((view instanceof ScrollView || view instanceof HorizontalScrollView) && borderWidthW > 0) {
			// Scroll views get one scaled unit of padding, and only when a border is drawn.
			int scaled = GuiUtils.scaleDimension(1, true);
			((ViewGroup)view).setPadding(scaled,scaled,scaled,scaled);
		}
	}
	public int getColorValue() {
		return colorValue;
	}
}
