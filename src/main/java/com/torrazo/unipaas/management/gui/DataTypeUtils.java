package com.torrazo.unipaas.management.gui;

import com.torrazo.controls.MgTextBox;
import com.torrazo.util.DataType;
import com.torrazo.util.ViewHelper;

/**
 * The data type of a text box and the input rules that follow from it.
 */
public final class DataTypeUtils {

	private DataTypeUtils() {
	}

	/**
	 * @return the display format of the control of the text box (null if none)
	 */
	public static DisplayFormat getDisplayFormat(MgTextBox textBox) {
		Control control = ViewHelper.getControlForView(textBox);
		return control != null ? control.getDisplayFormat() : null;
	}

	/**
	 * @return the type of the values of the text box (ALPHA when it has no format)
	 */
	public static DataType getDataType(MgTextBox textBox) {
		DisplayFormat format = getDisplayFormat(textBox);
		return format != null ? format.getDataType() : DataType.ALPHA;
	}

	/**
	 * Text, memo, blob, numbers, and dates and times typed without their picker are edited in
	 * the text box itself; booleans go key by key to the runtime.
	 */
	public static boolean supportsLocalEditing(DataType type) {
		switch (type) {
		case ALPHA:
		case UNICODE:
		case MEMO:
		case BLOB:
		case NUMERIC:
		case DATE:
		case TIME:
			return true;
		default:
			return false;
		}
	}

	/**
	 * @return true for the types that set their own input (number keyboard, pickers) instead
	 *         of the text input of a text box
	 */
	public static boolean hasCustomInput(DataType type) {
		return type == DataType.NUMERIC || type == DataType.DATE || type == DataType.TIME;
	}

	/**
	 * checks a text typed into the text box against its display format
	 */
	public static boolean isValidInput(MgTextBox textBox, String text) {
		DisplayFormat format = getDisplayFormat(textBox);
		if (format == null)
			return true;
		return isValidInput(format, text);
	}

	/**
	 * checks a text against a display format: its length, and for numbers the digits, the
	 * sign and the decimal point that the picture allows
	 */
	public static boolean isValidInput(DisplayFormat format, String text) {
		int max = format.getMaxLength();
		if (max > 0 && text.length() > max)
			return false;

		switch (format.getDataType()) {
		case NUMERIC:
			return isValidNumber(format, text);
		case ALPHA:
		case UNICODE:
			String mask = format.getMask();
			for (int i = 0; i < text.length() && i < mask.length(); i++)
				if (mask.charAt(i) == DisplayFormat.PIC_DIGIT && !Character.isDigit(text.charAt(i))
						&& text.charAt(i) != ' ')
					return false;
			return true;
		default:
			return true;
		}
	}

	private static boolean isValidNumber(DisplayFormat format, String text) {
		char decimalChar = format.getDecimalChar();
		char thousands = format.getThousandsSep();
		int whole = 0, decimals = 0;
		boolean point = false;
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (Character.isDigit(ch)) {
				if (point)
					decimals++;
				else
					whole++;
			} else if (ch == decimalChar) {
				if (point || !format.hasDecimalPoint())
					return false;
				point = true;
			} else if (ch == '-') {
				if (!format.allowsNegative() || text.indexOf('-') != i)
					return false;
			} else if (ch != thousands && ch != ' ')
				return false;
		}
		return whole <= format.getIntegerDigits() && decimals <= format.getDecimalDigits();
	}
}
