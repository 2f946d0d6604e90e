/*
 * Edits an MgTextBox's text in a bottom-anchored, full-width AlertDialog instead of in place. show
 * locks the activity window to SOFT_INPUT_ADJUST_NOTHING and inflates the layout. It then copies
 * the text box's input type, IME options, transformation, typeface and text into the dialog's
 * EditText, with length capped at the display mask's length. Numeric text is shown without
 * thousands separators and with '.' as its decimal point, and commitText turns the '.' back into
 * the local separator. On any dismissal, EditDialogDismissListener commits the text, firing
 * CTRL_MODIFY if it differs from the starting text, and restores SOFT_INPUT_ADJUST_PAN after a
 * delay through RestoreSoftInputTask.
 */
package com.torrazo.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.torrazo.core.CoreApplication;
import com.torrazo.core.R;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.gui.low.EventType;
import com.torrazo.unipaas.gui.low.TextBoxBorder;
import com.torrazo.unipaas.gui.low.TextBoxEventHandler;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.DisplayFormat;
import com.torrazo.unipaas.management.gui.GuiManager;
import com.torrazo.util.DataType;
import com.torrazo.util.ViewHelper;

import java.util.Locale;

public class EditDialog {
	Dialog dialog;
	EditText editText;
	/**
	 * Set by EditFocusListener on the first focus gain so the keyboard request happens once per
	 * show; show resets it.
	 */
	boolean focusHandled;
	private Object control;
	Activity activity;
	/**
	 * The text as placed in the editor, after any numeric or format conversion; commitText
	 * compares the final value with it.
	 */
	String originalText;
	DataType inputType;

	/**
	 * Static, so all dialogs share one Handler, bound to the Looper of the thread that first loads
	 * this class.
	 */
	static Handler handler = new Handler();
	/**
	 * True from show until dismissal. While it is set, restoreSoftInput does nothing, so a restore
	 * posted by an earlier dialog's dismissal cannot undo a newer dialog's lock.
	 */
	static boolean softInputLocked = false;;
	private final int restoreDelay = 200;

	Runnable restoreSoftInputTask = new RestoreSoftInputTask(this);

	public EditDialog(Object control) {
		activity = CoreApplication.getInstance().currentActivity;
		this.control = control;
	}

	private void resetFocusFlag() {
		focusHandled = false;
	}

	private void setupEditor(DataType inputType) {
		editText.setInputType(getTextBox().getSavedInputType());
		editText.setImeOptions(getTextBox().getImeOptions());
		editText.setTransformationMethod(getTextBox()
				.getTransformationMethod());
		// The multi-line flag is added on top of the copied input type when the text box is not
		// single-line.
		if (!getTextBox().isSingleLine())
			editText.setInputType(editText.getInputType()
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setTypeface(getTextBox().getTypeface());
		String text = getTextBox().getText().toString();
		if (inputType == DataType.NUMERIC) {
			// Example: with '.' as thousands separator and ',' as decimal point, "1.234,5" becomes
			// "1234,5" and then "1234.5".
			text = text.replace(
					String.valueOf(DateTimeFormats.getInstance()
							.getThousandsSeparator()), "");
			char decimalPoint = DateTimeFormats.getInstance().getDecimalSeparator();
			if (decimalPoint != '.')
				text = text.replace(decimalPoint, '.');
		}else{
			// Non-numeric text is reformatted with a DisplayFormat whose mask is the control's
			// display size written as digits; for example, size 20 gives the mask "20". A null
			// result becomes an empty string.
			Control mfControl = ViewHelper.getControlForView(getTextBox());
			int maxLines = mfControl.getDisplayFormat().getSize();
			String sMaxLines=String.format(Locale.US, "%d", maxLines);
			DisplayFormat displayFormat = new DisplayFormat(sMaxLines, inputType, 0);
			text=GuiManager.getInstance().formatText(getTextBox().getText().toString(), null, displayFormat,false, 0, false);

			if (text == null)
				text = "";
		}
		editText.append(text);
		originalText = text;
		// The filter is installed after the text is appended, so the initial text is not cut to
		// the mask length; only later input is.
		applyLengthFilter();
		editText.setOnFocusChangeListener(new EditFocusListener(this));
		editText.setOnEditorActionListener(new EditorActionListener(this));
	}

	private Dialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(activity.getLayoutInflater().inflate(
				R.layout.edit_dialog, null));
		return builder.create();
	}

	/*------------------------------------------------------------------------------
	 * Add OnDismissListener, set the width and height of the dialog, etc...
	 -----------------------------------------------------------------------------*/
	private void configureWindow() {
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// The existing attributes are copied first, so only the width and height change.
		layoutParams.copyFrom(window.getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
		dialog.setOnDismissListener(new EditDialogDismissListener(this));
		dialog.setOnKeyListener(new EditDialogKeyListener(this));
	}

	private void applyLengthFilter() {
		Control mfControl = ViewHelper.getControlForView(getTextBox());
		// The editor accepts at most as many characters as the display mask has; for example, a
		// 10-character mask allows 10 characters.
		int itemSize = Integer.valueOf(mfControl.getDisplayFormat().getMask()
				.length());
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(itemSize);
		editText.setFilters(filterArray);
	}

	/**
	 * Keeps the activity layout from resizing or panning while the dialog's keyboard is up, and
	 * marks the lock for restoreSoftInput.
	 */
	private void lockSoftInput() {
		softInputLocked = true;
		activity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	final void restoreSoftInput() {
		if (!softInputLocked)
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * The control may be a TextBoxBorder that wraps the text box, or the MgTextBox itself.
	 */
	final MgTextBox getTextBox() {
		return control instanceof TextBoxBorder ? (MgTextBox) (((TextBoxBorder) control)
				.getTextBox()) : (MgTextBox) control;
	}

	final void commitText() {
		// Reverses the editor conversion for numbers; for example, with ',' as decimal point,
		// "1234.5" is written back as "1234,5".
		String value = editText.getText().toString();
		if (inputType == DataType.NUMERIC) {
			char decimalPoint = DateTimeFormats.getInstance().getDecimalSeparator();
			if (decimalPoint != '.')
				value = value.replace('.', decimalPoint);
		}
		// A bordered control receives the value as well as the inner text box, which is also
		// marked as no longer having the edit dialog open.
		if (control instanceof TextBoxBorder) {
			TextBoxBorder textBorder = ((TextBoxBorder) control);
			textBorder.setValue(value);
		}
		if (getTextBox() != null) {
			getTextBox().setText(value);
			getTextBox().setEditDialogOpened(false);
		}
		// CTRL_MODIFY is fired only when the committed value differs from the text the editor
		// started with.
		if (!originalText.equals(value)) {
			TextBoxEventHandler.getInstance()
					.handleEvent(EventType.CTRL_MODIFY, getTextBox(), null);
		}
	}

	/**
	 * The lock is set before the dialog appears. The EditText is looked up only after show,
	 * because an AlertDialog installs its custom view when it is created and shown.
	 */
	public void show(DataType dataType) {
		resetFocusFlag();
		inputType = dataType;
		lockSoftInput();
		dialog = createDialog();
		dialog.setCancelable(false);
		dialog.show();
		editText = (EditText) dialog.findViewById(R.id.editDialog_editText);
		configureWindow();
		setupEditor(dataType);
	}

	/**
	 * Later commits and lookups go to the new control.
	 */
	public void setControl(Object control) {
		this.control = control;
	}
}
