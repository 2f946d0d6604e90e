/*
 * Reports only focus gains to GuiUtils.onFocusGained; a view losing focus triggers nothing here.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

class ButtonFocusListener implements View.OnFocusChangeListener {
	final ButtonEventHandler handler;

	ButtonFocusListener(ButtonEventHandler owner) {
		handler = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			GuiUtils.onFocusGained(v);
		}
	}
}
