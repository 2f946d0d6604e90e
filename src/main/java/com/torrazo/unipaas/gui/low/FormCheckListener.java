/*
 * Reports a check-state change to ButtonEventHandler, then requests focus for the current form,
 * taken from the application's form list at g_FormNumber. If reporting throws, focus is not
 * requested and the exception is printed.
 */
package com.torrazo.unipaas.gui.low;

import android.widget.CompoundButton;

import com.torrazo.controls.MyForm;
import com.torrazo.core.CoreApplication;

class FormCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ButtonEventHandler handler;

	FormCheckListener(ButtonEventHandler owner) {
		handler = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			handler.onCheckStateChanged(buttonView, null);
			((MyForm)CoreApplication.getInstance().g_Forms.get(CoreApplication.getInstance().g_FormNumber)).requestFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
