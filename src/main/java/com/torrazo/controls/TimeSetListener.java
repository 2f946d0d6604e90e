/*
 * Writes the hour and minute chosen in the time picker into the text box through formatTime, and
 * stores them in savedValues so that a reopened picker starts from them.
 */
package com.torrazo.controls;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

	final DateTimePicker dateTimePicker;

	TimeSetListener(DateTimePicker dateTimePicker) {
		this.dateTimePicker = dateTimePicker;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		dateTimePicker.textBox.setText(dateTimePicker.formatTime(hourOfDay, minute));
		// A new two-slot array is made only after resetSavedValues has cleared it; otherwise the
		// existing array's first two slots are overwritten.
		if (dateTimePicker.savedValues == null)
			dateTimePicker.savedValues = new int[2];
		dateTimePicker.savedValues[0] = hourOfDay;
		dateTimePicker.savedValues[1] = minute;
	}
}
