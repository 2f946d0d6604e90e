/*
 * Formats a Date as text and parses text into a Date, trying SimpleDateFormat with Locale.US first
 * and falling back to hand-built handling when it throws. formatDate's fallback rebuilds four
 * fixed patterns from values read through getDateField, while parseDate's fallback splits a
 * day-first string on separators. No state is kept between calls.
 */
package com.torrazo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public final class DateUtils {
	/**
	 * Pads 0 to 9 with one leading zero, so 7 gives "07" and 12 stays "12".
	 */
	private static String padTwoDigits(int digit) {
		return digit > 9 ? Integer.valueOf(digit).toString() : "0" + digit;
	}

	public static String formatDate(Date d, String format) {
		String returnValue;
		try {
			returnValue = (new SimpleDateFormat(format, Locale.US)).format(d);
		} catch (RuntimeException e) {
			if (format.equals("dd/MM/yyyy HH:mm:ss")) {
				returnValue = padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.DAY_OF_MONTH, d, false)) + "/"
						+ padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.MONTH, d, false)) + "/"
						+ com.prirara.java.elemnts.DateUtils.getDateField(Calendar.YEAR, d, false) + " "
						+ padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.HOUR_OF_DAY, d, false)) + ":"
						+ padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.MINUTE, d, false)) + ":"
						+ padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.SECOND, d, false));
			} else if (format.equals("HH:mm:ss.f")) {
				returnValue = padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.HOUR_OF_DAY, d, false)) + ":"
						+ padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.MINUTE, d, false)) + ":"
						+ padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.SECOND, d, false)) + ".";
				// Tenths of a second round up only when the last two millisecond digits exceed 50,
				// so 367 ms gives 3+1 = 4 and 350 ms gives 3.
				returnValue = ((com.prirara.java.elemnts.DateUtils.getDateField(Calendar.MILLISECOND, d, false) % 100) > 50) ? returnValue
						+ (com.prirara.java.elemnts.DateUtils.getDateField(Calendar.MILLISECOND, d, false) / 100 + 1)
						: returnValue
								+ com.prirara.java.elemnts.DateUtils.getDateField(Calendar.MILLISECOND, d, false) / 100;
			} else if (format.equals("dd/MM/yyyy")) {
				returnValue = padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.DAY_OF_MONTH, d, false)) + "/"
						+ padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.MONTH, d, false)) + "/"
						+ com.prirara.java.elemnts.DateUtils.getDateField(Calendar.YEAR, d, false);
			} else if (format.equals("HH:mm:ss")) {
				returnValue = padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.HOUR_OF_DAY, d, false)) + ":"
						+ padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.MINUTE, d, false)) + ":"
						+ padTwoDigits(com.prirara.java.elemnts.DateUtils.getDateField(Calendar.SECOND, d, false)) + ".";
			} else {
				System.out.println(e.getMessage()); // in case we encounter a non
													// supported date format,
													// print to logcat, return
													// empty string
				returnValue = (new StringBuilder()).toString();
			}
		}
		return returnValue;
	}

	public static Date parseDate(String dateToParse) {
		// Epoch time is what an empty string yields, since the fallback below skips it.
		Date parsed = new Date(0);
		try {
			parsed = (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)).parse(dateToParse);
		} catch (Exception e) {
			// For "25-12-2020 10:30:00" the tokens are day, month, year, hour, minute, second, and
			// the deprecated constructor takes year - 1900 and a zero-based month, giving
			// Date(120, 11, 25, 10, 30, 0). Fewer than six tokens or a non-number throws from
			// inside this catch to the caller.
			if (dateToParse.length() > 0) {
				char[] del = { '/', ' ', ':', '-' };
				String[] tokens = dateToParse.split("[" + Pattern.quote(new String(del)) + "]", -1);
				parsed = new Date(Integer.parseInt(tokens[2]) - 1900, Integer.parseInt(tokens[1]) - 1, Integer.parseInt(tokens[0]),
						Integer.parseInt(tokens[3]), Integer.parseInt(tokens[4]), Integer.parseInt(tokens[5]));
			}
			// invalid string - Date default will stand
		}
		return parsed;
	}

}
