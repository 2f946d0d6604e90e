/*
 * Reports a change in a check box's state to ButtonEventHandler.onCheckStateChanged, printing any
 * exception.
 */
package com.torrazo.unipaas.gui.low;

import android.widget.CompoundButton;

class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	final ButtonEventHandler handler;

	CheckBoxListener(ButtonEventHandler owner) {
		handler = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// TableViews.settingChecked is set while code writes the state, and those changes must not
		// be sent back to the runtime as user edits.
		if (TableViews.settingChecked)
			return; // the runtime shows the field's value
		try {
			handler.onCheckStateChanged(buttonView, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
