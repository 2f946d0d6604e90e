package com.torrazo.unipaas.gui.low;

import android.widget.CompoundButton;

class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	final ButtonEventHandler handler;

	CheckBoxListener(ButtonEventHandler owner) {
		handler = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			handler.onCheckStateChanged(buttonView, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
