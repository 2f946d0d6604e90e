/*
 * Opens a date or time picker dialog for an MgTextBox and writes the chosen value back into it.
 * One dialog is created on first use from the text box's current value and then reused. On reuse
 * it is updated from savedValues, or from the text again after resetSavedValues. savedValues is
 * shared with DateSetListener and TimeSetListener, which fill it on selection: day, zero-based
 * month and year for a date, or hour and minute for a time. Text is parsed through a
 * comma-separated intermediate format, and chosen values are formatted through a fixed format into
 * the text box's own edit format. After each show, a dismiss listener compares the text with a
 * snapshot taken at that moment.
 */
package com.torrazo.controls;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.text.format.DateFormat;
import android.view.WindowManager;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.gui.low.ControlRegistry;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;

import java.util.Calendar;

public class DateTimePicker {
	private DatePickerDialog.OnDateSetListener dateListener = new DateSetListener(
			this);

	private TimePickerDialog.OnTimeSetListener timeListener = new TimeSetListener(
			this);
	private Dialog dialog;
	/**
	 * The text box's text captured right after the dialog is shown; TextDismissListener compares
	 * against it.
	 */
	String lastText;
	int[] savedValues;// day, month, year or hour, minute
	MgTextBox textBox;

	public DateTimePicker(MgTextBox textBox) {
		this.textBox = textBox;
	}

	private DatePickerDialog createDatePickerDialog() {
		// parseDate returns day, month, year, but DatePickerDialog takes year, month, day, hence
		// the reversed indices here and in updateDatePicker.
		int[] parsedDate = parseDate();
		DatePickerDialog dialog = new DatePickerDialog(
				CoreApplication.getInstance().currentActivity, dateListener,
				parsedDate[2], parsedDate[1], parsedDate[0]);
		savedValues = new int[] { parsedDate[0], parsedDate[1], parsedDate[2] };
		return dialog;
	}

	private void updateDatePicker() {
		// With no saved values, the text is parsed again. Otherwise the last selection is shown,
		// even if the text box has changed since then.
		if (savedValues == null) {
			int[] parsedDate = parseDate();
			((DatePickerDialog) dialog).updateDate(parsedDate[2],
					parsedDate[1], parsedDate[0]);
			savedValues = new int[] { parsedDate[0], parsedDate[1],
					parsedDate[2] };
		} else {
			((DatePickerDialog) dialog).updateDate(savedValues[2],
					savedValues[1], savedValues[0]);
		}
	}

	private int[] parseDate() {
		int[] parsedDate;
		String value = textBox.getPureValue();
		// We use Magic to convert the string input to magic default format.
		DisplayFormat tmpInputFormat = new DisplayFormat("DD,MM,YYYY",
				DataType.DATE, 0);
		String inputDate = value;
		inputDate = GuiManager.getInstance().toDisplayDate(value,
				tmpInputFormat, 0, false);
		// The converted string has three comma-separated parts. A string that lacks three numeric
		// parts makes parseInt or the array index throw.
		String[] splittedDate = inputDate.split(",");
		int day = Integer.parseInt(splittedDate[0]);// 1+
		// The one-based month is made zero-based, as Calendar and DatePickerDialog expect; an
		// empty month of 0 becomes -1 here.
		int month = Integer.parseInt(splittedDate[1]) - 1;// 0+
		int year = Integer.parseInt(splittedDate[2]);
		// To overcome problematic Magic 's indefinite date.
		if (day == 0
				|| month == -1
				|| year == 0
				|| (day == 1 && month == 0 && year == 1901)) {
			
			// Any of the values above is treated as an empty date, so the picker opens on today's
			// date from the device calendar.
			Calendar c = Calendar.getInstance();
			day = c.get(Calendar.DAY_OF_MONTH);
			month = c.get(Calendar.MONTH);
			year = c.get(Calendar.YEAR);
		}
		parsedDate = new int[] { day, month, year };
		return parsedDate;
	}

	private TimePickerDialog createTimePickerDialog() {
		int[] parsedTime = parseTime();
		// The 12- or 24-hour clock follows the device setting.
		TimePickerDialog dialog = new TimePickerDialog(
				CoreApplication.getInstance().currentActivity, timeListener,
				parsedTime[0], parsedTime[1],
				android.text.format.DateFormat.is24HourFormat(CoreApplication
						.getInstance().getApplicationContext()));
		savedValues = new int[] { parsedTime[0], parsedTime[1] };
		return dialog;
	}

	private void updateTimePicker() {
		if (savedValues == null) {
			int[] parsedTime = parseTime();
			((TimePickerDialog) dialog).updateTime(parsedTime[0],
					parsedTime[1]);
			savedValues = new int[] { parsedTime[0], parsedTime[1] };
		} else {
			((TimePickerDialog) dialog).updateTime(savedValues[0],
					savedValues[1]);
		}
	}

	private int[] parseTime() {
		int[] parsedTime;
		String value = textBox.getPureValue();
		// We use Magic to convert the string input to Magic default format.
		DisplayFormat tmpInputFormat = new DisplayFormat("HH,MM", DataType.TIME, 0);
		String inputTime = value;
		inputTime = GuiManager.getInstance().toDisplayTime(value,
				tmpInputFormat, false);
		// Unlike parseDate, there is no fallback for an empty time; the hour and minute parts are
		// used as given.
		String[] splittedTime = inputTime.split(",");
		parsedTime = new int[] { Integer.parseInt(splittedTime[0]),
				Integer.parseInt(splittedTime[1]) };
		return parsedTime;
	}

	private DisplayFormat getEditFormat() {
		// The text box's registry entry is looked up, and its form is cast to ComboRichEditor;
		// that form's display format is the one the text box shows values in.
		ComboRichEditor richEditor = (ComboRichEditor) ControlRegistry.getInstance()
				.findControlInfo(textBox).getForm();
		return richEditor.getDisplayFormat();
	}
	
	private void setupDismissListener() {
		// The snapshot is taken after show, so a later selection written by a listener shows up as
		// a difference on dismiss.
		lastText = textBox.getText().toString();
		if (dialog != null)
			dialog.setOnDismissListener(new TextDismissListener(this));
	}

	String formatTime(int hourOfDay, int minute) {

		final DisplayFormat timesFormat = new DisplayFormat("HH:MM",
				DataType.TIME, 0);
		final Calendar c = Calendar.getInstance();
		// Only the hour and minute matter. For example, hour 9 and minute 5 format under "kk:mm"
		// as "09:05", which is then read with "HH:MM" and re-displayed in the edit format.
		c.set(0,
				0, 0, hourOfDay, minute);
		String tmpTime = DateFormat.format("kk:mm", c).toString();
		String time = GuiManager.getInstance().toInternalTime(tmpTime,
				timesFormat);
		DisplayFormat editFormat = getEditFormat();
		time = GuiManager.getInstance().toDisplayTime(time, editFormat,
				false);
		return time;
	}

	String formatDate(int year, int month, int day) {

		final DisplayFormat datesFormat = new DisplayFormat("DD/MM/YYYY",
				DataType.DATE, 0);
		final Calendar c = Calendar.getInstance();
		// Month is zero-based, as the picker delivered it; "dd/MM/yyyy" yields day/month/year text
		// that matches the "DD/MM/YYYY" format read next.
		c.set(year,
				month, day);
		String tmpDate = DateFormat.format("dd/MM/yyyy", c).toString();
		String date = GuiManager.getInstance().toInternalDate(tmpDate, datesFormat, 0);
		DisplayFormat editFormat = getEditFormat();
		date = GuiManager.getInstance().toDisplayDate(date, editFormat, 0, false);
		return date;
	}

	/**
	 * The next showPicker then re-reads the picker's starting value from the text box instead of
	 * the last selection.
	 */
	public void resetSavedValues() {
		savedValues = null;
	}

	public void showPicker(DataType dType) {

		// Prepare
		switch (dType) {
		// The dialog is built only on the first call; later calls update the existing dialog in
		// place.
		case DATE:
			if (dialog == null) {
				dialog = createDatePickerDialog();
			} else {
				updateDatePicker();
			}
			break;
		case TIME:
			if (dialog == null) {
				dialog = createTimePickerDialog();
			} else {
				updateTimePicker();
			}
			break;
		// Any other data type drops the dialog, and nothing is shown.
		default:
			dialog = null;
			break;
		}
		if (dialog != null) {
			dialog.show();
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Runs after every show, taking a fresh text snapshot and installing a new dismiss
			// listener in place of the previous one.
			setupDismissListener();
		}
	}
}
