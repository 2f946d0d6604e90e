package com.torrazo.unipaas.management.gui;

import com.torrazo.util.DataType;

/**
 * A picture (display format) of a value: the picture text as the server sends it, compiled
 * into a mask. Each character of the mask stands for one display character: either a literal
 * character or one of the PIC_ codes below (a field of several characters, e.g. YYYY, is a
 * run of its code).
 *
 * Pictures:
 * - numeric: a digit count ("6", "N6.2") or '#' per digit ("###,###.##"), '.' for the decimal
 *   point; directives N (negative values allowed), C (thousands separator), L (leading zeros),
 *   Z (zero fill with the character that follows Z, blank by default), A (auto skip).
 *   The number area of the mask is made of PIC_N positions: the sign (when N), the whole
 *   digits, the thousands separators, the decimal point and the decimal digits.
 * - date: YYYY, YY, MM, MMM.. (month name of that width), DD, DDD (day of the year),
 *   W (week day number), WWW.. (week day name); '/' shows the date separator.
 * - time: HH, MM, SS, PM (12 hours with AM/PM); ':' shows the time separator.
 * - alpha/unicode: a count ("30") or X, U (upper case), L (lower case), # (digit), each
 *   optionally followed by a count ("U10").
 * - boolean: a width ("5").
 * '\' makes the next character literal.
 */
public class DisplayFormat {

	public static final char PIC_X = '\u0001';
	public static final char PIC_U = '\u0002';
	public static final char PIC_L = '\u0003';
	public static final char PIC_N = '\u0004';
	public static final char PIC_YY = '\u0005';
	public static final char PIC_YYYY = '\u0006';
	public static final char PIC_MMD = '\u0007';
	public static final char PIC_MMM = '\u0008';
	public static final char PIC_DD = '\u0009';
	public static final char PIC_DDD = '\u000B';
	public static final char PIC_WWW = '\u000C';
	public static final char PIC_W = '\u000E';
	public static final char PIC_HH = '\u000F';
	public static final char PIC_MMT = '\u0010';
	public static final char PIC_SS = '\u0011';
	public static final char PIC_PM = '\u0012';
	public static final char PIC_DIGIT = '\u0013';

	/** whole digits of a numeric picture that does not give any */
	private static final int DEFAULT_WHOLE = 18;
	/** width of a boolean picture that does not give any */
	private static final int DEFAULT_BOOLEAN_WIDTH = 5;

	private final String formatText;
	private final DataType dataType;
	private final int compIdx;
	private String mask;

	// numeric attributes
	private int wholeDigits;
	private int decimalDigits;
	private boolean digitsGiven;
	private boolean negative;
	private boolean thousands;
	private boolean leadingZero;
	private boolean zeroFill;
	private char zeroFillChar = ' ';
	private boolean decimalPoint;
	private int digitPositions;

	// time attribute
	private boolean hour12;

	/**
	 * @param picture the picture text
	 * @param dataType the type of the values shown through it
	 * @param compIdx the component whose environment (century, ...) applies
	 */
	public DisplayFormat(String picture, DataType dataType, int compIdx) {
		this.formatText = picture == null ? "" : picture;
		this.dataType = dataType == null ? DataType.ALPHA : dataType;
		this.compIdx = compIdx;
		compile();
	}

	/**
	 * a picture of the given width (for numbers: of that many digits)
	 */
	public DisplayFormat(int length, DataType dataType, int compIdx) {
		this(Integer.toString(length), dataType, compIdx);
	}

	private void compile() {
		switch (dataType) {
		case NUMERIC:
			compileNumeric();
			break;
		case DATE:
			compileDate();
			break;
		case TIME:
			compileTime();
			break;
		case ALPHA:
		case UNICODE:
		case MEMO:
			compileAlpha();
			break;
		case BOOLEAN:
			compileBoolean();
			break;
		default:
			mask = "";
			break;
		}
	}

	/* reads the number that starts at pos; returns the position after it */
	private int readCount(String pic, int pos, int[] count) {
		int end = pos;
		while (end < pic.length() && Character.isDigit(pic.charAt(end)))
			end++;
		count[0] = end > pos ? Integer.parseInt(pic.substring(pos, Math.min(end, pos + 6))) : 0;
		return end;
	}

	private void compileNumeric() {
		String pic = formatText;
		StringBuilder prefix = new StringBuilder();
		StringBuilder suffix = new StringBuilder();
		boolean afterPoint = false;
		boolean inNumber = false;
		int[] count = new int[1];

		for (int i = 0; i < pic.length(); i++) {
			char ch = pic.charAt(i);
			StringBuilder literals = inNumber ? suffix : prefix;
			if (ch == '\\' && i + 1 < pic.length()) {
				literals.append(pic.charAt(++i));
			} else if (Character.isDigit(ch)) {
				i = readCount(pic, i, count) - 1;
				if (afterPoint)
					decimalDigits += count[0];
				else
					wholeDigits += count[0];
				digitsGiven = inNumber = true;
			} else if (ch == '#') {
				if (afterPoint)
					decimalDigits++;
				else
					wholeDigits++;
				digitsGiven = inNumber = true;
			} else if (ch == '.' && !afterPoint) {
				decimalPoint = afterPoint = true;
				inNumber = true;
			} else if (ch == ',' && inNumber && !afterPoint) {
				thousands = true;
			} else {
				switch (Character.toUpperCase(ch)) {
				case 'N':
					negative = true;
					break;
				case 'C':
					thousands = true;
					break;
				case 'L':
					leadingZero = true;
					break;
				case 'Z':
					zeroFill = true;
					if (i + 1 < pic.length() && !Character.isLetterOrDigit(pic.charAt(i + 1))
							&& pic.charAt(i + 1) != '#' && pic.charAt(i + 1) != '.')
						zeroFillChar = pic.charAt(++i);
					break;
				case 'A':
					break;
				default:
					literals.append(ch);
					break;
				}
			}
		}
		if (!digitsGiven)
			wholeDigits = DEFAULT_WHOLE;

		digitPositions = (negative ? 1 : 0) + wholeDigits + (thousands && wholeDigits > 0 ? (wholeDigits - 1) / 3 : 0)
				+ (hasDecimalPoint() ? 1 : 0) + decimalDigits;
		StringBuilder sb = new StringBuilder(prefix);
		for (int i = 0; i < digitPositions; i++)
			sb.append(PIC_N);
		sb.append(suffix);
		mask = sb.toString();
	}

	/* the length of the run of ch (any case) that starts at pos */
	private static int runLength(String pic, int pos) {
		char ch = Character.toUpperCase(pic.charAt(pos));
		int end = pos;
		while (end < pic.length() && Character.toUpperCase(pic.charAt(end)) == ch)
			end++;
		return end - pos;
	}

	private static void append(StringBuilder sb, char code, int count) {
		for (int i = 0; i < count; i++)
			sb.append(code);
	}

	private void compileDate() {
		String pic = formatText;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pic.length();) {
			char ch = pic.charAt(i);
			int run = runLength(pic, i);
			switch (Character.toUpperCase(ch)) {
			case 'Y':
				if (run >= 4) {
					append(sb, PIC_YYYY, 4);
					run = 4;
				} else if (run >= 2) {
					append(sb, PIC_YY, 2);
					run = 2;
				} else
					sb.append(ch);
				break;
			case 'M':
				if (run == 2)
					append(sb, PIC_MMD, 2);
				else if (run > 2)
					append(sb, PIC_MMM, run);
				else
					sb.append(ch);
				break;
			case 'D':
				if (run >= 3) {
					append(sb, PIC_DDD, 3);
					run = 3;
				} else if (run == 2)
					append(sb, PIC_DD, 2);
				else
					sb.append(ch);
				break;
			case 'W':
				if (run >= 3)
					append(sb, PIC_WWW, run);
				else {
					sb.append(PIC_W);
					run = 1;
				}
				break;
			case '\\':
				run = 1;
				if (i + 1 < pic.length()) {
					sb.append(pic.charAt(i + 1));
					run = 2;
				}
				break;
			default:
				run = 1;
				sb.append(ch);
				break;
			}
			i += run;
		}
		mask = sb.toString();
	}

	private void compileTime() {
		String pic = formatText;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pic.length();) {
			char ch = pic.charAt(i);
			char up = Character.toUpperCase(ch);
			int run = runLength(pic, i);
			if ((up == 'H' || up == 'M' || up == 'S') && run >= 2) {
				append(sb, up == 'H' ? PIC_HH : up == 'M' ? PIC_MMT : PIC_SS, 2);
				run = 2;
			} else if (up == 'P' && i + 1 < pic.length() && Character.toUpperCase(pic.charAt(i + 1)) == 'M') {
				append(sb, PIC_PM, 2);
				hour12 = true;
				run = 2;
			} else if (ch == '\\' && i + 1 < pic.length()) {
				sb.append(pic.charAt(i + 1));
				run = 2;
			} else {
				sb.append(ch);
				run = 1;
			}
			i += run;
		}
		mask = sb.toString();
	}

	private void compileAlpha() {
		String pic = formatText;
		StringBuilder sb = new StringBuilder();
		int[] count = new int[1];
		for (int i = 0; i < pic.length(); i++) {
			char ch = pic.charAt(i);
			char code;
			if (Character.isDigit(ch)) {
				i = readCount(pic, i, count) - 1;
				append(sb, PIC_X, count[0]);
				continue;
			}
			switch (Character.toUpperCase(ch)) {
			case 'X':
				code = PIC_X;
				break;
			case 'U':
				code = PIC_U;
				break;
			case 'L':
				code = PIC_L;
				break;
			case '#':
				code = PIC_DIGIT;
				break;
			case '\\':
				if (i + 1 < pic.length())
					sb.append(pic.charAt(++i));
				continue;
			default:
				sb.append(ch);
				continue;
			}
			int next = readCount(pic, i + 1, count);
			append(sb, code, next > i + 1 ? count[0] : 1);
			i = next - 1;
		}
		mask = sb.toString();
	}

	private void compileBoolean() {
		int[] count = new int[1];
		readCount(formatText, 0, count);
		StringBuilder sb = new StringBuilder();
		append(sb, PIC_X, count[0] > 0 ? count[0] : Math.max(formatText.length(), DEFAULT_BOOLEAN_WIDTH));
		mask = sb.toString();
	}

	/**
	 * @return the compiled mask
	 */
	public String getMask() {
		return mask;
	}

	/**
	 * @return the picture text
	 */
	public String getFormatText() {
		return formatText;
	}

	public DataType getDataType() {
		return dataType;
	}

	public int getCompIdx() {
		return compIdx;
	}

	/**
	 * @return the number of characters of the mask
	 */
	public int getLength() {
		return mask.length();
	}

	/**
	 * @return the size of a display value
	 */
	public int getSize() {
		return mask.length();
	}

	/**
	 * @return the longest display value
	 */
	public int getMaxLength() {
		return mask.length();
	}

	public int getIntegerDigits() {
		return wholeDigits;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	/**
	 * @return true when the picture gives its digits
	 */
	public boolean hasDigits() {
		return digitsGiven;
	}

	/**
	 * @return the number of mask positions of the number (sign, digits, separators, point)
	 */
	public int getDigitPositions() {
		return digitPositions;
	}

	public boolean isLeadingZero() {
		return leadingZero;
	}

	/**
	 * @return true when the number starts with its decimal point (no whole digits)
	 */
	public boolean isDecimalEnabled() {
		return hasDecimalPoint() && wholeDigits == 0;
	}

	public boolean hasDecimalPoint() {
		return decimalPoint || decimalDigits > 0;
	}

	public boolean allowsNegative() {
		return negative;
	}

	public boolean isZeroFill() {
		return zeroFill;
	}

	public char getZeroFillChar() {
		return zeroFillChar;
	}

	public boolean hasThousandsSeparator() {
		return thousands;
	}

	public char getDecimalChar() {
		return DateDisplaySettings.getInstance().getDecimalSeparator();
	}

	public char getThousandsSep() {
		return DateDisplaySettings.getInstance().getThousandsSeparator();
	}

	/**
	 * @return true for a time picture with AM/PM
	 */
	public boolean isHour12() {
		return hour12;
	}

	@Override
	public String toString() {
		return "{DisplayFormat " + dataType + " '" + formatText + "'}";
	}
}
