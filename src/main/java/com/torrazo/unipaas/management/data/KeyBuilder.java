package com.torrazo.unipaas.management.data;

import com.torrazo.unipaas.management.gui.DateDisplaySettings;
import com.torrazo.unipaas.management.gui.DisplayFormat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * The numeric value of the runtime (also the carrier of date and time values, which are
 * day and second counts).
 *
 * A value is kept as NUM_SIZE bytes and travels as their hex string (two upper case hex
 * digits a byte, the "storage string"):
 * - first byte 0x00: the value zero;
 * - first byte 0xFF: an integer form, bytes 1..4 hold a signed 32-bit integer, low byte first
 *   (so "FF000...0" is zero, the default of numeric fields);
 * - otherwise the first byte holds the sign (0x80 = negative) and the exponent + 0x40, the
 *   following bytes the base-100 digits (0..99) of the mantissa, most significant first:
 *   value = 0.d1 d2 d3 ... (base 100) * 100 ^ exponent.
 */
public class KeyBuilder {

	public static final int NUM_SIZE = 20;

	private static final int SIGN_MASK = 0x80;
	private static final int EXP_BIAS = 0x40;
	private static final int INT_FORM = 0xFF;
	private static final int MAX_EXP = 0x3E;
	private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

	private byte[] data;

	/**
	 * a zero value
	 */
	public KeyBuilder() {
		data = new byte[NUM_SIZE];
	}

	/**
	 * a value from its storage (hex) string
	 */
	public KeyBuilder(String storage) {
		// At least one byte is kept, so data[0] always exists for toBigDecimal. An odd last
		// character is ignored.
		int len = storage.length() / 2;
		data = new byte[Math.max(len, 1)];
		for (int i = 0; i < len; i++) {
			int hi = Character.digit(storage.charAt(2 * i), 16);
			int lo = Character.digit(storage.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				throw new NumberFormatException("KeyBuilder: not a storage string: " + storage);
			data[i] = (byte) (hi << 4 | lo);
		}
	}

	/**
	 * a value from the bytes of an expression, each held in a short
	 */
	public KeyBuilder(short[] bytes, int offset, int length) {
		// At least one byte is kept, so data[0] always exists even when length is 0.
		data = new byte[Math.max(length, 1)];
		for (int i = 0; i < length; i++)
			data[i] = (byte) bytes[offset + i];
	}

	/**
	 * a value from its display text, read through a display format
	 */
	public KeyBuilder(String display, DisplayFormat format, int compIdx) {
		this();
		setValue(parseDisplay(display, format));
	}

	/**
	 * turns a byte value 0..255 into the signed byte that holds it
	 */
	public static byte toByteValue(int value) {
		// The bits are kept and the range is not checked. For example 200 becomes (byte) -56,
		// which reads back as 200 through & 0xFF.
		return (byte) value;
	}

	public static KeyBuilder fromDouble(double value) {
		KeyBuilder kb = new KeyBuilder();
		kb.setValue(BigDecimal.valueOf(value));
		return kb;
	}

	/**
	 * compare two values
	 * 
	 * @return negative, 0 or positive as first is less, equal or greater than second
	 */
	public static int compare(KeyBuilder first, KeyBuilder second) {
		return first.toBigDecimal().compareTo(second.toBigDecimal());
	}

	public void setValue(int value) {
		// The array is new and zeroed, and an array longer than 5 bytes keeps its length. For
		// example 258 is stored as FF 02 01 00 00 (low byte first).
		data = new byte[Math.max(data.length, 5)];
		data[0] = (byte) INT_FORM;
		data[1] = (byte) value;
		data[2] = (byte) (value >> 8);
		data[3] = (byte) (value >> 16);
		data[4] = (byte) (value >> 24);
	}

	/**
	 * set the value from a plain number text ("-1234.5"), written with the decimal
	 * separator of the environment
	 */
	public void setValue(String value) {
		setValue(parsePlain(value, DateDisplaySettings.getInstance().getDecimalSeparator()));
	}

	public void setValue(BigDecimal value) {
		// The array is new and zeroed, so zero is stored as a first byte of 0x00.
		data = new byte[Math.max(data.length, 2)];
		if (value.signum() == 0)
			return;

		// Worked example: 1234.5 gives whole "1234" and frac "50", so digits are "123450" and exp
		// is 2. The head is 0x42 and the bytes are 12, 34 and 50, meaning 0.12 34 50 * 100^2.
		String plain = value.abs().stripTrailingZeros().toPlainString();
		int point = plain.indexOf('.');
		String whole = point < 0 ? plain : plain.substring(0, point);
		String frac = point < 0 ? "" : plain.substring(point + 1);
		// A whole part of "0" is dropped so that it does not count toward the exponent. For
		// example 0.005 gives digits "0050" and exp 0, and the skip below turns that into a single
		// byte of 50 with exp -1.
		if (whole.equals("0"))
			whole = "";
		// Both parts are padded to an even length so that the base-100 pairs line up at the
		// decimal point.
		if (whole.length() % 2 != 0)
			whole = "0" + whole;
		if (frac.length() % 2 != 0)
			frac = frac + "0";
		String digits = whole + frac;
		int exp = whole.length() / 2;

		// skip the leading zero digits
		int start = 0;
		while (start + 2 <= digits.length() && digits.charAt(start) == '0' && digits.charAt(start + 1) == '0') {
			start += 2;
			exp--;
		}
		// The exponent is limited to ±0x3E, so the head (exp + 0x40, plus the sign bit) stays
		// within 0x02..0xFE. It is therefore never 0x00 (zero) or 0xFF (the integer form).
		if (exp > MAX_EXP)
			throw new ArithmeticException("KeyBuilder: value out of range: " + value);
		// A value too small for the range is stored as zero, because the array is still all zero
		// bytes.
		if (exp < -MAX_EXP)
			return; // too small: zero

		data[0] = (byte) ((value.signum() < 0 ? SIGN_MASK : 0) | (exp + EXP_BIAS));
		// Only as many digit pairs as fit after the head byte are stored; the rest are cut off
		// without rounding.
		for (int i = 1; i < data.length && start < digits.length(); i++, start += 2)
			data[i] = (byte) Integer.parseInt(digits.substring(start, start + 2));
	}

	public BigDecimal toBigDecimal() {
		// A head of 0x00 means zero, whatever the following bytes hold.
		int head = data[0] & 0xFF;
		if (head == 0)
			return BigDecimal.ZERO;
		if (head == INT_FORM) {
			// Bytes missing from a short array read as 0. Byte 4, shifted by 24, carries the sign
			// of the 32-bit value.
			int value = (data.length > 1 ? data[1] & 0xFF : 0) | (data.length > 2 ? (data[2] & 0xFF) << 8 : 0)
					| (data.length > 3 ? (data[3] & 0xFF) << 16 : 0) | (data.length > 4 ? (data[4] & 0xFF) << 24 : 0);
			return BigDecimal.valueOf(value);
		}
		int exp = (head & ~SIGN_MASK) - EXP_BIAS;
		BigInteger mantissa = BigInteger.ZERO;
		int count = data.length - 1;
		for (int i = 1; i < data.length; i++)
			mantissa = mantissa.multiply(BigInteger.valueOf(100)).add(BigInteger.valueOf(data[i] & 0xFF));
		// count covers every byte, including trailing zero pairs, so the scale comes out right.
		// For example, with bytes 42 0C 22 32 the mantissa is 123450 and the result is 123450 *
		// 10^(2*(2-3)), which is 1234.50.
		BigDecimal value = new BigDecimal(mantissa).scaleByPowerOfTen(2 * (exp - count));
		value = value.signum() == 0 ? BigDecimal.ZERO : value.stripTrailingZeros();
		// A negative scale is set back to 0 so that an integer such as 1E+2 prints as 100.
		if (value.scale() < 0)
			value = value.setScale(0);
		return (head & SIGN_MASK) != 0 ? value.negate() : value;
	}

	/**
	 * @return the integer part of the value
	 */
	public int toInt() {
		// intValue cuts toward zero and keeps only the low 32 bits of a larger value.
		return toBigDecimal().intValue();
	}

	public double toDouble() {
		return toBigDecimal().doubleValue();
	}

	/**
	 * @return the number of significant base-100 digits of the value (0 for zero)
	 */
	public int getLength() {
		BigDecimal value = toBigDecimal().abs().stripTrailingZeros();
		String plain = value.unscaledValue().toString();
		if (plain.equals("0"))
			return 0;
		// align the digit pairs at the decimal point
		int len = plain.length() + (value.scale() % 2 != 0 ? 1 : 0);
		return (len + 1) / 2;
	}

	/**
	 * cut the value to the given number of decimals
	 */
	public void setDecimals(int decimals) {
		// RoundingMode.DOWN cuts toward zero, so -1.29 with 1 decimal becomes -1.2. The result is
		// always stored in the mantissa form, never the integer form.
		setValue(toBigDecimal().setScale(decimals, RoundingMode.DOWN));
	}

	public boolean isZero() {
		return toBigDecimal().signum() == 0;
	}

	/**
	 * @return the storage (hex) string of the value
	 */
	public String toStorageString() {
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			int b = data[i] & 0xFF;
			sb.append(Character.toUpperCase(Character.forDigit(b >> 4, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}

	/**
	 * @return the value as the display format shows it
	 */
	public String toDisplayString(DisplayFormat format) {
		BigDecimal value = toBigDecimal();
		int decimals = format.getDecimalDigits();
		// The value is rounded before the sign is read, so -0.004 shown with 2 decimals counts as
		// zero and gets no minus sign.
		value = value.setScale(decimals, RoundingMode.HALF_UP);
		boolean negative = value.signum() < 0;
		String mask = format.getMask();

		if (value.signum() == 0 && format.isZeroFill())
			return repeat(format.getZeroFillChar(), mask.length());

		String plain = value.abs().toPlainString();
		int point = plain.indexOf('.');
		String whole = point < 0 ? plain : plain.substring(0, point);
		String frac = point < 0 ? "" : plain.substring(point + 1);
		// With no integer digits in the format, a zero whole part is dropped, so 0.5 shows as
		// ".5".
		if (whole.equals("0") && format.getIntegerDigits() == 0)
			whole = "";

		int wholeDigits = format.getIntegerDigits();
		if (format.isLeadingZero())
			while (whole.length() < wholeDigits)
				whole = "0" + whole;

		StringBuilder text = new StringBuilder();
		if (format.hasThousandsSeparator()) {
			for (int i = 0; i < whole.length(); i++) {
				// A separator goes before each group of three digits counted from the right, so
				// 1234567 shows as 1,234,567.
				if (i > 0 && (whole.length() - i) % 3 == 0)
					text.append(format.getThousandsSep());
				text.append(whole.charAt(i));
			}
		} else
			text.append(whole);
		if (decimals > 0) {
			text.append(format.getDecimalChar());
			text.append(frac);
		}
		// Without allowsNegative the absolute value is shown.
		if (negative && format.allowsNegative())
			text.insert(0, '-');

		// place the number in the digit positions of the mask, right aligned
		int places = format.getDigitPositions();
		// When the number does not fit the digit positions, or its whole part is longer than the
		// format's integer digits, the whole mask is shown as '*'.
		if (text.length() > places || whole.length() > Math.max(wholeDigits, 1) && wholeDigits > 0)
			return repeat('*', mask.length());
		// The number is right aligned, padded on the left with spaces. Each PIC_N position of the
		// mask takes the next character.
		String number = repeat(' ', places - text.length()) + text;
		StringBuilder out = new StringBuilder(mask.length());
		int n = 0;
		for (int i = 0; i < mask.length(); i++) {
			char ch = mask.charAt(i);
			out.append(ch == DisplayFormat.PIC_N ? number.charAt(n++) : ch);
		}
		return out.toString();
	}

	/**
	 * read a display text through a display format (null: a plain number)
	 */
	public static BigDecimal parseDisplay(String display, DisplayFormat format) {
		// Without a format, the decimal separator of the environment is used.
		char decimalChar = format != null ? format.getDecimalChar() : DateDisplaySettings.getInstance().getDecimalSeparator();
		BigDecimal value = parsePlain(display, decimalChar);
		if (format != null && format.hasDigits())
			value = value.setScale(format.getDecimalDigits(), RoundingMode.HALF_UP);
		return value;
	}

	/**
	 * read the digits, the sign and the decimal point of a number text; other characters
	 * (separators, literal characters of a mask) are skipped
	 */
	static BigDecimal parsePlain(String text, char decimalChar) {
		StringBuilder digits = new StringBuilder();
		boolean negative = false;
		boolean point = false;
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char ch = text.charAt(i);
				// Only the first decimal character counts. A '-' or '(' anywhere makes the value
				// negative, so "(12.5)" reads as -12.5 and "1-2" reads as -12.
				if (ch >= '0' && ch <= '9')
					digits.append(ch);
				else if (ch == decimalChar && !point) {
					digits.append('.');
					point = true;
				} else if (ch == '-' || ch == '(')
					negative = true;
			}
		}
		// A text with no digits reads as zero, and so does a lone decimal point.
		if (digits.length() == 0 || digits.toString().equals("."))
			return BigDecimal.ZERO;
		BigDecimal value = new BigDecimal(digits.toString());
		return negative ? value.negate() : value;
	}

	/**
	 * @return the storage string, so that a value held as an Object reads back through
	 *         new KeyBuilder(value.toString())
	 */
	@Override
	public String toString() {
		return toStorageString();
	}

	/* a string of count times ch */
	private static String repeat(char ch, int count) {
		StringBuilder sb = new StringBuilder(Math.max(count, 0));
		for (int i = 0; i < count; i++)
			sb.append(ch);
		return sb.toString();
	}
}
