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
	CompoundButtonHelper helper;
	
	public ColoredSwitch(Context context) {
		super(context);		
		helper = new CompoundButtonHelper(this);
		helper.initialize();
	}
	
	@Override
	public void setTintColor(MgColor color) {
		helper.setBackColor(color);
	}
	
	@Override
	public void setCheckedState(boolean flag) {
		helper.setFocusLocked(flag);
	}

	@Override
	public Drawable getOriginalBackground() {
		return helper.getOriginalBackground();
	}

	@Override
	public void setBorderVisible(boolean bVisible) {
		helper.onFocusChanged(bVisible);
	}

	@Override
	public boolean isBorderVisible() {
		return helper.isFocusLocked();
	}

	@Override
	public void setBorderColor(MgColor borderColor) {
		helper.setForeColor(borderColor);
	}

	@Override
	public MgColor getTintColor() {
		return helper.getForeColor();
	}

	@Override
	public void refresh() {
		helper.applyBackColor();
	}
}
