/*
 * Check box whose colours, background and focus behaviour are all delegated to one
 * CompoundButtonHelper.
 */
package com.torrazo.controls;

import Controls.com.torrazo.support.BackgroundColorable;
import Controls.com.torrazo.support.BorderedView;
import Controls.com.torrazo.support.FocusAware;
import Controls.com.torrazo.support.LinkStyled;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatCheckBox;

import com.torrazo.unipaas.env.MgColor;

public class MgCheckBox extends AppCompatCheckBox implements BorderedView,
		BackgroundColorable, LinkStyled, FocusAware {
	/**
	 * Field initialisers run after the superclass constructor returns, so the helper exists before
	 * initialize is called below.
	 */
	CompoundButtonHelper helper = new CompoundButtonHelper(this);

	public MgCheckBox(Context context) {
		super(context);
		helper.initialize();
	}

	@Override
	public void setBackColor(MgColor color) {
		helper.setBackColor(color);
	}

	@Override
	public void setPressSuppressed(boolean b) {
		// The press-suppressed flag is stored by the helper as its focus lock and read back by
		// isPressSuppressed.
		helper.setFocusLocked(b);
	}

	@Override
	public Drawable getDefaultBackground() {
		return helper.getOriginalBackground();
	}

	@Override
	public void setFocused(boolean hasFocus) {
		helper.onFocusChanged(hasFocus);
	}

	@Override
	public boolean isPressSuppressed() {
		return helper.isFocusLocked();
	}

	@Override
	public void setForegroundColor(MgColor color) {
		helper.setForeColor(color);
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
