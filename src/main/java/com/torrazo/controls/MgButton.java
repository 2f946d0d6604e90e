/*
 * Button that paints its own rounded, bordered background from MgColor settings and keeps its text
 * colour in a TextColorController. Each border or colour setter stores its value and calls
 * refreshBackground. That method hands off to a configured BackgroundController, or to ImageHelper
 * when an image list is set, or else builds a pressed/focused/normal state list of
 * CustomBackgroundDrawables.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BackgroundController;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.IBorder;
import Controls.com.torrazo.support.ICornerRadius;
import Controls.com.torrazo.support.IScrollable;
import Controls.com.torrazo.support.TextColorController;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;

import com.prirara.java.elemnts.PathList;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.low.ControlProperties;
import com.torrazo.unipaas.gui.low.GuiUtils;
import com.torrazo.unipaas.gui.low.ImageHelper;
import com.torrazo.util.ColorDefaults;

public class MgButton extends AppCompatButton implements IBorder, ICornerRadius, BorderedView, BackgroundColorable,FocusAware,IScrollable {
	int cornerRadius = 2;
	int borderWidth = 1;
	MgColor borderColor;
	boolean borderVisible = true;

	private boolean highlighted;
	MgColor backgroundColor;

	TextColorController colorHelper;

	public PathList itemList;

	public MgButton(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		// Captured before any custom drawable is set, so getDefaultBackground can later restore
		// the platform look.
		originalBackground = this.getBackground();
		colorHelper = new TextColorController(this, null);
		setTextColors(getTextColors());
	}

	@Override
	public MgColor BorderColor() {
		// Lazily falls back to a transparent colour, so refreshBackground never resolves a null
		// border colour.
		if (this.borderColor == null) {
			this.borderColor = new MgColor(ColorDefaults.transparent);
		}
		return borderColor;
	}

	@Override
	public boolean BorderVisible() {
		return borderVisible;
	}

	@Override
	public int BorderWidth() {
		return borderWidth;
	}

	@Override
	public int CornerRadius() {
		return cornerRadius;
	}

	@Override
	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		refreshBackground();
	}

	public void setTextColors(ColorStateList colors) {
		colorHelper.setDefaultColors(colors);
	}
	BackgroundController borderHelper;
	private Drawable originalBackground;
	
	@Override
	public void setBackColor(MgColor backgroundColor) {
		if(backgroundColor != null) {

			// A system colour is honoured by restoring the original background, but only while no
			// BackgroundController is configured; the stored backgroundColor is left unchanged in
			// that case.
			if(backgroundColor.isSystemColor() && !getBackgroundHelper().isConfigured()) {
				
				GuiUtils.setBackgroundCompat(this,getDefaultBackground());
				
			} else {
				// On API 21 and later the state list animator is removed, which drops the
				// platform's press animation on custom colours.
				if(android.os.Build.VERSION.SDK_INT >= 21)
					setStateListAnimator(null);
				this.backgroundColor = backgroundColor;
				refreshBackground();
			}
		}
	}
	
	@Override
	public void setPressSuppressed(boolean b) {
		highlighted = b;		
	}

	@Override
	public Drawable getDefaultBackground() {
		return originalBackground;
	}

	@Override
	public void setBorderColor(MgColor borderColor) {
		this.borderColor = borderColor;
		refreshBackground();
	}

	@Override
	public void setBorderVisible(boolean visible) {
	    // Hiding the border also zeroes width and radius; passing true again does not restore
	    // them, so the caller must set them.
	    if (!visible) {
	        borderWidth = 0;
            cornerRadius = 0;
	    }
		this.borderVisible = visible;
		refreshBackground();
	}

	@Override
	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
		refreshBackground();
	}

	@Override
	public boolean isPressSuppressed() {
		return highlighted;
	}

	@Override
	public BackgroundController getBackgroundHelper() {
		// Created on first use and kept, so every caller shares one controller for this button.
		if(borderHelper == null)
			borderHelper = new BackgroundController(this);
		return borderHelper;
	}

	@Override
	public void setForegroundColor(MgColor color) {
		colorHelper.setColor(color);
	}

	@Override
	public MgColor getForegroundColor() {
			return colorHelper.getColor();
	}
	
	@Override
	public void refreshBackground() {
		
		StateListDrawable drawable = new StateListDrawable();
		
		int borderColor = GuiUtils.resolveColor(BorderColor(),GuiUtils.getDefaultColor((Object) this));
		
		// A configured BackgroundController takes precedence over the background colour; with
		// neither set, the background is left as it is.
		if (getBackgroundHelper().isConfigured()) {
		    getBackgroundHelper().applyBackground(borderColor, CornerRadius(), BorderWidth());			
		}
		else if(getBackgroundColor() != null) {
			
			int startColor = GuiUtils.resolveColor(getBackgroundColor(),GuiUtils.getDefaultColor((Object) this));
			
			int[] rgb = new int[]{Color.red(startColor),Color.green(startColor),Color.blue(startColor)};
			
			// darker shades for the pressed and focused states
			int pressedColor = startColor==0 ? 0 :   Color.rgb(rgb[0]/2, rgb[1]/2, rgb[2]/2);
			// Example: startColor 0xFF804020 gives pressed rgb(64,32,16) and focused rgb(32,16,8),
			// both opaque from Color.rgb; a startColor of 0 keeps both at 0.
			int focusedColor = startColor==0 ? 0 :   Color.rgb(rgb[0]/4, rgb[1]/4, rgb[2]/4);
			
			// A non-empty image list hands drawing to ImageHelper, and the state list built above
			// is not used.
			if (itemList != null && itemList.size() > 0 )
			{
				ImageHelper.applyImageList(this);
			}
			else {
				// StateListDrawable picks the first matching entry, so pressed wins over focused,
				// and the empty state set, which matches anything, must come last; each entry gets
				// the colour's alpha.
				drawable.addState(new int[]{android.R.attr.state_pressed}, new CustomBackgroundDrawable(pressedColor,((MgColor)getBackgroundColor()).getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));
				drawable.addState(new int[]{android.R.attr.state_focused}, new CustomBackgroundDrawable(focusedColor,((MgColor)getBackgroundColor()).getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));
				drawable.addState(new int[]{},                             new CustomBackgroundDrawable(startColor,((MgColor)getBackgroundColor()).getAlpha(), borderColor, CornerRadius(), BorderWidth(), this));
				
				drawable.setAlpha(((MgColor)getBackgroundColor()).getAlpha());
				GuiUtils.setBackgroundCompat(this, drawable);
			}
		}
	}
	
	public MgColor getBackgroundColor() {
		return backgroundColor;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Skips zero sizes; the tag must be a ControlProperties, whose max length is multiplied by
		// the new width for the background call.
		if(w > 0 && h > 0)
			GuiUtils.applyBackground(this,true, ((ControlProperties)this.getTag()).getMaxLength() * w, h);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}
}
