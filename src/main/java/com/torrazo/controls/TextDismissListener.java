/*
 * When a date or time picker closes, compares the text box's text with the snapshot DateTimePicker
 * took at show time. It fires CTRL_MODIFY only if the text changed, so cancelling or re-choosing
 * the same value raises no event.
 */
package com.torrazo.controls;

import android.content.DialogInterface;

import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.TextBoxEventHandler;

class TextDismissListener implements DialogInterface.OnDismissListener {
	final DateTimePicker dateTimePicker;
	
	TextDismissListener(DateTimePicker dateTimePicker) {
		this.dateTimePicker = dateTimePicker;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!dateTimePicker.lastText.equals(dateTimePicker.textBox.getText().toString()))
			TextBoxEventHandler.getInstance().handleEvent(
					EventType.CTRL_MODIFY, dateTimePicker.textBox, null);
	}

}
