/*
 * Passes every button click on to the shared ButtonEventHandler's onClick with no extra argument,
 * printing any exception instead of letting it reach Android.
 */
package com.torrazo.unipaas.gui.low;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
	final ButtonEventHandler handler;

	ButtonClickListener(ButtonEventHandler owner) {
		handler = owner;
	}

	@Override
	public void onClick(View v) {
		try {
			handler.onClick(v, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
