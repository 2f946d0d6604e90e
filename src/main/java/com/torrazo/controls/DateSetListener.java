/*
 * Writes the date chosen in the picker into the DateTimePicker's text box through formatDate, and
 * records it in savedValues as day, month and year so that a reopened picker shows the same date.
 */
package com.torrazo.controls;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final DateTimePicker dateTimePicker;

	DateSetListener(DateTimePicker dateTimePicker) {
		this.dateTimePicker = dateTimePicker;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// The month arrives zero-based from the picker and is stored that way.
		dateTimePicker.textBox.setText(dateTimePicker.formatDate(year, month, day));
		if (dateTimePicker.savedValues == null)
			dateTimePicker.savedValues = new int[3];
		dateTimePicker.savedValues[0] = day;
		dateTimePicker.savedValues[1] = month;
		dateTimePicker.savedValues[2] = year;
	}
}
