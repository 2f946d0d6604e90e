/*
 * A SwitchCompat that forwards every background-color, foreground-color, focus and
 * press-suppression call from its four interfaces to one CompoundButtonHelper, which holds all the
 * styling state; the switch keeps none of its own.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.LinkStyled;
import com.torrazo.unipaas.env.MgColor;

public class ColoredSwitch extends SwitchCompat implements BorderedView, BackgroundColorable, LinkStyled, FocusAware {
	/**
	 * Created once in the constructor and never replaced, so every interface method depends on it
	 * being non-null.
	 */
	CompoundButtonHelper helper;
	
	public ColoredSwitch(Context context) {
		super(context);		
		// The helper is built only after super() has set up the widget, and initialize() runs
		// before any setter can reach it.
		helper = new CompoundButtonHelper(this);
		helper.initialize();
	}
	
	@Override
	public void setBackColor(MgColor color) {
		helper.setBackColor(color);
	}
	
	@Override
	public void setPressSuppressed(boolean flag) {
		helper.setFocusLocked(flag);
	}

	@Override
	public Drawable getDefaultBackground() {
		return helper.getOriginalBackground();
	}

	@Override
	public void setFocused(boolean bVisible) {
		helper.onFocusChanged(bVisible);
	}

	@Override
	public boolean isPressSuppressed() {
		return helper.isFocusLocked();
	}

	@Override
	public void setForegroundColor(MgColor borderColor) {
		helper.setForeColor(borderColor);
	}

	@Override
	public MgColor getForegroundColor() {
		return helper.getForeColor();
	}

	@Override
	public void refreshBackground() {
		helper.applyBackColor();
	}
}
