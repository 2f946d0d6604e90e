package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.DataType;

/**
 * Turns the internal values into display text through a display format, and display text
 * back into internal values.
 *
 * Internal values: numbers as KeyBuilder storage strings; dates as the storage string of the
 * day number (1 = 01/01/0001, 0 = the empty date 00/00/0000); times as the storage string of
 * the seconds since midnight; booleans as "1"/"0"; alpha as the text itself; blobs in the
 * BlobType format.
 */
public class GuiManager {

	private static GuiManager instance;

	private static final String[] MONTH_NAMES = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };
	private static final String[] DAY_NAMES = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday",
			"Saturday" };
	private static final String DEFAULT_BOOLEAN_RANGE = "True,False";

	/** days from 01/03/0000 (the epoch of the calculation) to 01/01/0001, less one */
	private static final int DAY_ONE = daysFromCivil(1, 1, 1) - 1;

	public static synchronized GuiManager getInstance() {
		if (instance == null)
			instance = new GuiManager();
		return instance;
	}

	/**
	 * drop the instance and the display settings
	 */
	public static synchronized void reset() {
		instance = null;
		DateDisplaySettings.reset();
	}

	/**
	 * @return true for "1", "Y", "T", "true" (any case)
	 */
	public static boolean toBoolean(String value) {
		if (value == null)
			return false;
		String v = value.trim();
		return v.equals("1") || v.equalsIgnoreCase("Y") || v.equalsIgnoreCase("T") || v.equalsIgnoreCase("true");
	}

	/**
	 * Expands the wildcards of an alpha range value: a '*' fills the rest of the value up to
	 * length with pad, a '?' stands for one pad character. Values of other types are kept.
	 */
	public static String format(String value, DataType type, char pad, int length) {
		if (value == null || (type != DataType.ALPHA && type != DataType.UNICODE))
			return value;
		StringBuilder sb = new StringBuilder(Math.max(length, value.length()));
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '*') {
				while (sb.length() < length)
					sb.append(pad);
				break;
			}
			sb.append(ch == '?' ? pad : ch);
		}
		return sb.toString();
	}

	public void setDateSeparator(char separator) {
		DateDisplaySettings.getInstance().setDateSeparator(separator);
	}

	public char getDateSeparator() {
		return DateDisplaySettings.getInstance().getDateSeparator();
	}

	// --- internal to display ------------------------------------------------------------

	/**
	 * internal value to display text
	 * 
	 * @param mgValue internal value
	 * @param range the range of the value (booleans: "true text,false text")
	 * @param format display format
	 * @param compIdx component of the value
	 * @param zeroEdit show an empty date/time (0) as blanks
	 */
	public String formatValue(String mgValue, String range, DisplayFormat format, int compIdx, boolean zeroEdit) {
		return formatValue(mgValue, range, format, false, compIdx, zeroEdit, false);
	}

	/**
	 * internal value to display text
	 * 
	 * @param alwaysFill fill an alpha value up to the width of its mask
	 * @param forEdit show numbers as they are edited (without thousands separators)
	 */
	public String formatValue(String mgValue, String range, DisplayFormat format, boolean alwaysFill, int compIdx,
			boolean zeroEdit, boolean forEdit) {
		if (mgValue == null)
			return null;
		switch (format.getDataType()) {
		case NUMERIC:
			String number = toDisplayNumber(mgValue, format);
			if (forEdit && format.hasThousandsSeparator())
				number = number.replace(String.valueOf(format.getThousandsSep()), "");
			return number;
		case DATE:
			return toDisplayDate(mgValue, format, compIdx, zeroEdit);
		case TIME:
			return toDisplayTime(mgValue, format, zeroEdit);
		case BOOLEAN:
			return toDisplayBoolean(mgValue, range);
		case ALPHA:
		case UNICODE:
		case MEMO:
			return formatText(mgValue, range, format, alwaysFill, compIdx, zeroEdit);
		case BLOB:
			return BlobType.isBlob(mgValue) ? BlobType.decode(mgValue) : mgValue;
		default:
			return mgValue;
		}
	}

	/**
	 * alpha value to display text: the characters go to the positions of the mask (upper or
	 * lower case as the mask says), between its literal characters
	 */
	public String formatText(String value, String range, DisplayFormat format, boolean alwaysFill, int compIdx,
			boolean zeroEdit) {
		if (value == null)
			return null;
		String mask = format.getMask();
		if (mask.length() == 0)
			return value;

		StringBuilder sb = new StringBuilder(mask.length());
		int n = 0;
		for (int i = 0; i < mask.length(); i++) {
			char code = mask.charAt(i);
			if (code == DisplayFormat.PIC_X || code == DisplayFormat.PIC_U || code == DisplayFormat.PIC_L
					|| code == DisplayFormat.PIC_DIGIT) {
				char ch = n < value.length() ? value.charAt(n) : ' ';
				n++;
				if (code == DisplayFormat.PIC_U)
					ch = Character.toUpperCase(ch);
				else if (code == DisplayFormat.PIC_L)
					ch = Character.toLowerCase(ch);
				sb.append(ch);
			} else
				sb.append(code);
		}
		if (!alwaysFill) {
			int end = sb.length();
			while (end > 0 && sb.charAt(end - 1) == ' ')
				end--;
			sb.setLength(end);
		}
		return sb.toString();
	}

	public String toDisplayNumber(String mgValue, DisplayFormat format) {
		if (mgValue == null || mgValue.length() == 0)
			return "";
		return new KeyBuilder(mgValue).toDisplayString(format);
	}

	/**
	 * @param mgValue internal date
	 * @param format date format
	 * @param compIdx component of the value
	 * @param zeroEdit show the empty date as blanks
	 */
	public String toDisplayDate(String mgValue, DisplayFormat format, int compIdx, boolean zeroEdit) {
		return formatDateNumber(toNumber(mgValue), format, zeroEdit);
	}

	/**
	 * @param mgValue internal time
	 * @param format time format
	 * @param zeroEdit show the time 0 as blanks
	 */
	public String toDisplayTime(String mgValue, DisplayFormat format, boolean zeroEdit) {
		return formatTimeNumber(toNumber(mgValue), format, zeroEdit);
	}

	/**
	 * a day number through a date picture
	 * 
	 * @param out when not null, receives the text too
	 * @param length the width of the text (0: as the picture gives)
	 */
	public String formatDate(StringBuilder out, int length, int date, String picture, int compIdx) {
		String text = fit(formatDateNumber(date, new DisplayFormat(picture, DataType.DATE, compIdx), false), length);
		if (out != null)
			out.append(text);
		return text;
	}

	/**
	 * a number of seconds through a time picture
	 * 
	 * @param out when not null, receives the text too
	 * @param length the width of the text (0: as the picture gives)
	 */
	public String formatTime(StringBuilder out, int length, int time, String picture, int compIdx,
			boolean zeroEdit) {
		String text = fit(formatTimeNumber(time, new DisplayFormat(picture, DataType.TIME, compIdx), zeroEdit),
				length);
		if (out != null)
			out.append(text);
		return text;
	}

	private static String fit(String text, int length) {
		if (length <= 0 || text.length() == length)
			return text;
		if (text.length() > length)
			return text.substring(0, length);
		StringBuilder sb = new StringBuilder(text);
		while (sb.length() < length)
			sb.append(' ');
		return sb.toString();
	}

	private String toDisplayBoolean(String mgValue, String range) {
		String[] texts = booleanTexts(range);
		return toBoolean(mgValue) ? texts[0] : texts[1];
	}

	private static String[] booleanTexts(String range) {
		String r = (range == null || range.length() == 0) ? DEFAULT_BOOLEAN_RANGE : range;
		int comma = r.indexOf(',');
		if (comma < 0)
			return new String[] { r, "" };
		return new String[] { r.substring(0, comma), r.substring(comma + 1) };
	}

	String formatDateNumber(int date, DisplayFormat format, boolean zeroEdit) {
		String mask = format.getMask();
		if (date == 0 && zeroEdit)
			return fit("", mask.length());

		Triplet ymd = date > 0 ? breakDate(date) : new Triplet(this, 0, 0, 0);
		int dow = date > 0 ? date % 7 + 1 : 0; // 1 = Sunday; 01/01/0001 was a Monday
		int doy = date > 0 ? date - toDateNumber(ymd.first, 1, 1) + 1 : 0;
		char separator = DateDisplaySettings.getInstance().getDateSeparator();

		StringBuilder sb = new StringBuilder(mask.length());
		for (int i = 0; i < mask.length();) {
			char code = mask.charAt(i);
			int run = runLength(mask, i);
			switch (code) {
			case DisplayFormat.PIC_YYYY:
				run = Math.min(run, 4);
				sb.append(digits(ymd.first, 4));
				break;
			case DisplayFormat.PIC_YY:
				run = Math.min(run, 2);
				sb.append(digits(ymd.first % 100, 2));
				break;
			case DisplayFormat.PIC_MMD:
				run = Math.min(run, 2);
				sb.append(digits(ymd.second, 2));
				break;
			case DisplayFormat.PIC_MMM:
				sb.append(fit(ymd.second > 0 ? MONTH_NAMES[ymd.second - 1] : "", run));
				break;
			case DisplayFormat.PIC_DD:
				run = Math.min(run, 2);
				sb.append(digits(ymd.thrid, 2));
				break;
			case DisplayFormat.PIC_DDD:
				run = Math.min(run, 3);
				sb.append(digits(doy, 3));
				break;
			case DisplayFormat.PIC_W:
				run = 1;
				sb.append(dow);
				break;
			case DisplayFormat.PIC_WWW:
				sb.append(fit(dow > 0 ? DAY_NAMES[dow - 1] : "", run));
				break;
			default:
				run = 1;
				sb.append(code == '/' ? separator : code);
				break;
			}
			i += run;
		}
		return sb.toString();
	}

	String formatTimeNumber(int time, DisplayFormat format, boolean zeroEdit) {
		String mask = format.getMask();
		if (time == 0 && zeroEdit)
			return fit("", mask.length());

		Triplet hms = new Triplet(this, time / 3600, time / 60 % 60, time % 60);
		int hour = hms.first;
		if (format.isHour12()) {
			hour = hour % 12;
			if (hour == 0)
				hour = 12;
		}
		char separator = DateDisplaySettings.getInstance().getTimeSeparator();

		StringBuilder sb = new StringBuilder(mask.length());
		for (int i = 0; i < mask.length();) {
			char code = mask.charAt(i);
			int run = Math.min(runLength(mask, i), 2);
			switch (code) {
			case DisplayFormat.PIC_HH:
				sb.append(digits(hour, 2));
				break;
			case DisplayFormat.PIC_MMT:
				sb.append(digits(hms.second, 2));
				break;
			case DisplayFormat.PIC_SS:
				sb.append(digits(hms.thrid, 2));
				break;
			case DisplayFormat.PIC_PM:
				sb.append(hms.first % 24 >= 12 ? "PM" : "AM");
				break;
			default:
				run = 1;
				sb.append(code == ':' ? separator : code);
				break;
			}
			i += run;
		}
		return sb.toString();
	}

	// --- display to internal ------------------------------------------------------------

	/**
	 * display text to internal value
	 * 
	 * @param display display text
	 * @param range the range of the value (booleans: "true text,false text")
	 * @param format display format
	 * @param compIdx component of the value
	 * @param blobType content type of a blob value (BlobType codes)
	 */
	public String toInternalValue(String display, String range, DisplayFormat format, int compIdx, char blobType) {
		if (display == null)
			return null;
		switch (format.getDataType()) {
		case NUMERIC:
			return toInternalNumber(display, format, compIdx);
		case DATE:
			return toInternalDate(display, format, compIdx);
		case TIME:
			return toInternalTime(display, format);
		case BOOLEAN:
			String[] texts = booleanTexts(range);
			String d = display.trim();
			return (d.equalsIgnoreCase(texts[0].trim()) || (!d.equalsIgnoreCase(texts[1].trim()) && toBoolean(d)))
					? "1" : "0";
		case ALPHA:
		case UNICODE:
		case MEMO:
			return toInternalText(display, format);
		case BLOB:
			return BlobType.encode(display, blobType);
		default:
			return display;
		}
	}

	/**
	 * display text of a number to its internal value
	 * 
	 * @param format the number's format (null: a plain number)
	 */
	public String toInternalNumber(String display, DisplayFormat format, int compIdx) {
		return new KeyBuilder(display, format, compIdx).toStorageString();
	}

	public String toInternalDate(String display, DisplayFormat format, int compIdx) {
		return toStorage(parseDate(display, format, compIdx));
	}

	public String toInternalTime(String display, DisplayFormat format) {
		return toStorage(parseTime(display, format, false));
	}

	/**
	 * the alpha value of a display text: the characters at the literal positions of the mask
	 * are left out
	 */
	public String toInternalText(String display, DisplayFormat format) {
		String mask = format.getMask();
		if (mask.length() == 0)
			return display;
		StringBuilder sb = new StringBuilder(display.length());
		for (int i = 0; i < display.length(); i++) {
			char code = i < mask.length() ? mask.charAt(i) : DisplayFormat.PIC_X;
			char ch = display.charAt(i);
			if (code == DisplayFormat.PIC_U)
				sb.append(Character.toUpperCase(ch));
			else if (code == DisplayFormat.PIC_L)
				sb.append(Character.toLowerCase(ch));
			else if (code == DisplayFormat.PIC_X || code == DisplayFormat.PIC_DIGIT)
				sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * @return the day number of a display date (0 for an empty or wrong date)
	 */
	public int parseDate(String display, String picture, int compIdx) {
		return parseDate(display, new DisplayFormat(picture, DataType.DATE, compIdx), compIdx);
	}

	public int parseDate(String display, DisplayFormat format, int compIdx) {
		if (display == null || display.trim().length() == 0)
			return 0;
		String mask = format.getMask();
		IndexRef pos = new IndexRef(this, 0);
		int year = -1, month = 0, day = 0, dayOfYear = 0;
		boolean shortYear = false;
		char separator = DateDisplaySettings.getInstance().getDateSeparator();

		for (int i = 0; i < mask.length();) {
			char code = mask.charAt(i);
			int run = runLength(mask, i);
			switch (code) {
			case DisplayFormat.PIC_YYYY:
				run = Math.min(run, 4);
				int start = pos.index;
				year = readNumber(display, pos, 4);
				shortYear = pos.index - start <= 2;
				break;
			case DisplayFormat.PIC_YY:
				run = Math.min(run, 2);
				year = readNumber(display, pos, 2);
				shortYear = true;
				break;
			case DisplayFormat.PIC_MMD:
				run = Math.min(run, 2);
				month = readNumber(display, pos, 2);
				break;
			case DisplayFormat.PIC_MMM:
				month = indexOfName(MONTH_NAMES, readWord(display, pos)) + 1;
				break;
			case DisplayFormat.PIC_DD:
				run = Math.min(run, 2);
				day = readNumber(display, pos, 2);
				break;
			case DisplayFormat.PIC_DDD:
				run = Math.min(run, 3);
				dayOfYear = readNumber(display, pos, 3);
				break;
			case DisplayFormat.PIC_W:
				run = 1;
				readNumber(display, pos, 1);
				break;
			case DisplayFormat.PIC_WWW:
				readWord(display, pos);
				break;
			default:
				run = 1;
				skipLiteral(display, pos, code == '/' ? separator : code);
				break;
			}
			i += run;
		}

		if (year <= 0 && month == 0 && day == 0 && dayOfYear == 0)
			return 0;
		if (year < 0)
			year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		else if (shortYear)
			year = DateDisplaySettings.getInstance().toFullYear(year);
		if (year < 1)
			return 0;
		if (dayOfYear > 0 && month == 0 && day == 0) {
			int date = toDateNumber(year, 1, 1) + dayOfYear - 1;
			return breakDate(date).first == year ? date : 0;
		}
		if (month < 1 || month > 12 || day < 1 || day > daysInMonth(year, month))
			return 0;
		return toDateNumber(year, month, day);
	}

	/**
	 * @param strict when true, a wrong time (minutes over 59, ...) gives -1; otherwise the
	 *            parts are added up as they come
	 * @return the seconds since midnight of a display time
	 */
	public int parseTime(String display, DisplayFormat format, boolean strict) {
		if (display == null || display.trim().length() == 0)
			return 0;
		String mask = format.getMask();
		IndexRef pos = new IndexRef(this, 0);
		Triplet hms = new Triplet(this, 0, 0, 0);
		String ampm = null;
		char separator = DateDisplaySettings.getInstance().getTimeSeparator();

		for (int i = 0; i < mask.length();) {
			char code = mask.charAt(i);
			int run = Math.min(runLength(mask, i), 2);
			switch (code) {
			case DisplayFormat.PIC_HH:
				hms.first = readNumber(display, pos, 2);
				break;
			case DisplayFormat.PIC_MMT:
				hms.second = readNumber(display, pos, 2);
				break;
			case DisplayFormat.PIC_SS:
				hms.thrid = readNumber(display, pos, 2);
				break;
			case DisplayFormat.PIC_PM:
				ampm = readWord(display, pos);
				break;
			default:
				run = 1;
				skipLiteral(display, pos, code == ':' ? separator : code);
				break;
			}
			i += run;
		}

		if (ampm != null && ampm.length() > 0) {
			char p = Character.toUpperCase(ampm.charAt(0));
			if (p == 'P' && hms.first < 12)
				hms.first += 12;
			else if (p == 'A' && hms.first == 12)
				hms.first = 0;
		}
		if (strict && (hms.first > 23 || hms.second > 59 || hms.thrid > 59))
			return -1;
		return hms.first * 3600 + hms.second * 60 + hms.thrid;
	}

	// --- helpers ------------------------------------------------------------------------

	private static int toNumber(String mgValue) {
		if (mgValue == null || mgValue.length() == 0)
			return 0;
		return new KeyBuilder(mgValue).toInt();
	}

	private static String toStorage(int value) {
		KeyBuilder kb = new KeyBuilder();
		kb.setValue(value);
		return kb.toStorageString();
	}

	private static int runLength(String mask, int pos) {
		int end = pos;
		while (end < mask.length() && mask.charAt(end) == mask.charAt(pos))
			end++;
		return end - pos;
	}

	private static String digits(int value, int width) {
		StringBuilder sb = new StringBuilder(Integer.toString(Math.abs(value)));
		while (sb.length() < width)
			sb.insert(0, '0');
		return sb.length() > width ? sb.substring(sb.length() - width) : sb.toString();
	}

	/* reads up to max digits (after blanks); 0 when there are none */
	private static int readNumber(String text, IndexRef pos, int max) {
		while (pos.index < text.length() && text.charAt(pos.index) == ' ')
			pos.index++;
		int value = 0, count = 0;
		while (pos.index < text.length() && count < max && Character.isDigit(text.charAt(pos.index))) {
			value = value * 10 + (text.charAt(pos.index) - '0');
			pos.index++;
			count++;
		}
		return value;
	}

	private static String readWord(String text, IndexRef pos) {
		while (pos.index < text.length() && text.charAt(pos.index) == ' ')
			pos.index++;
		int start = pos.index;
		while (pos.index < text.length() && Character.isLetter(text.charAt(pos.index)))
			pos.index++;
		return text.substring(start, pos.index);
	}

	/* the literal of the mask, or any separator typed in its place */
	private static void skipLiteral(String text, IndexRef pos, char literal) {
		if (pos.index < text.length()) {
			char ch = text.charAt(pos.index);
			if (ch == literal || !Character.isLetterOrDigit(ch))
				pos.index++;
		}
	}

	private static int indexOfName(String[] names, String word) {
		if (word.length() == 0)
			return -1;
		for (int i = 0; i < names.length; i++)
			if (names[i].regionMatches(true, 0, word, 0, Math.min(word.length(), names[i].length()))
					&& word.length() <= names[i].length())
				return i;
		return -1;
	}

	private static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	private static int daysInMonth(int year, int month) {
		switch (month) {
		case 2:
			return isLeapYear(year) ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/* days since 01/03/0000 of a date of the proleptic Gregorian calendar */
	private static int daysFromCivil(int year, int month, int day) {
		int y = month <= 2 ? year - 1 : year;
		int era = (y >= 0 ? y : y - 399) / 400;
		int yoe = y - era * 400;
		int doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
		int doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		return era * 146097 + doe;
	}

	/**
	 * @return the day number of a date (1 = 01/01/0001)
	 */
	public static int toDateNumber(int year, int month, int day) {
		return daysFromCivil(year, month, day) - DAY_ONE;
	}

	/**
	 * @return year, month and day of a day number
	 */
	Triplet breakDate(int date) {
		int z = date + DAY_ONE;
		int era = (z >= 0 ? z : z - 146096) / 146097;
		int doe = z - era * 146097;
		int yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
		int doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
		int mp = (5 * doy + 2) / 153;
		int day = doy - (153 * mp + 2) / 5 + 1;
		int month = mp < 10 ? mp + 3 : mp - 9;
		int year = yoe + era * 400 + (month <= 2 ? 1 : 0);
		return new Triplet(this, year, month, day);
	}
}
