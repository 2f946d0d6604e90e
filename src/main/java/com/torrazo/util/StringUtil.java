package com.torrazo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers of the runtime: tokenizing, padding, markers and value encoding.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/**
	 * Splits 'str' at every char of 'delimiters'; empty tokens are kept, so a token keeps its position.
	 */
	public static String[] tokenize(String str, String delimiters) {
		ArrayList<String> tokens = new ArrayList<String>();
		int start = 0;
		for (int i = 0; i < str.length(); i++) {
			if (delimiters.indexOf(str.charAt(i)) >= 0) {
				tokens.add(str.substring(start, i));
				start = i + 1;
			}
		}
		tokens.add(str.substring(start));
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * Splits 'str' at every occurrence of the (literal) separator 'separator'.
	 */
	public static String[] split(String str, String separator) {
		ArrayList<String> tokens = new ArrayList<String>();
		int start = 0;
		int pos;
		while ((pos = str.indexOf(separator, start)) >= 0) {
			tokens.add(str.substring(start, pos));
			start = pos + separator.length();
		}
		tokens.add(str.substring(start));
		return tokens.toArray(new String[tokens.size()]);
	}

	/**
	 * @return 'str' without its trailing blanks
	 */
	public static String normalize(String str) {
		if (str == null)
			return null;
		int end = str.length();
		while (end > 0 && str.charAt(end - 1) == ' ')
			end--;
		return str.substring(0, end);
	}

	/**
	 * Pads 'str' on the right with 'padChar' up to 'length' chars; a longer string is cut to 'length'.
	 */
	public static String padToLength(String str, int length, char padChar) {
		if (str == null)
			str = "";
		if (str.length() >= length)
			return str.substring(0, length);
		StringBuilder sb = new StringBuilder(length);
		sb.append(str);
		while (sb.length() < length)
			sb.append(padChar);
		return sb.toString();
	}

	/**
	 * Pads 'str' on the right with blanks up to 'length' chars.
	 */
	public static String padToLength(String str, int length) {
		return padToLength(str, length, ' ');
	}

	/**
	 * Pads 'str' on the right with blanks up to 'length' chars.
	 */
	public static String pad(String str, int length) {
		return padToLength(str, length, ' ');
	}

	/**
	 * Pads 'str' on the right with 'padChar' up to 'length' chars; a longer string is kept whole.
	 */
	public static String padRight(String str, int length, char padChar) {
		if (str == null)
			str = "";
		StringBuilder sb = new StringBuilder(Math.max(length, str.length()));
		sb.append(str);
		while (sb.length() < length)
			sb.append(padChar);
		return sb.toString();
	}

	/**
	 * Pads the value of a field of 'fieldSize' chars with 'padChar'.
	 */
	public static String padValue(String value, int fieldSize, char padChar) {
		return padToLength(value, fieldSize, padChar);
	}

	/**
	 * Replaces each escaped escape char ("\\") of 'str' with 'marker', so that it is not taken as an escape.
	 */
	public static String replaceMarker(String str, char marker) {
		if (str == null)
			return null;
		return str.replace("\\\\", String.valueOf(marker));
	}

	/**
	 * Replaces 'marker' back with the escape char in each string of 'values'.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void replaceMarkers(List values, char marker) {
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			if (value instanceof String)
				values.set(i, ((String) value).replace(String.valueOf(marker), "\\"));
		}
	}

	/**
	 * @return 'str' without 'surrounding' at its start and end, when it has both
	 */
	public static String removeSurrounding(String str, String surrounding) {
		if (str != null && str.length() >= 2 * surrounding.length() && str.startsWith(surrounding)
				&& str.endsWith(surrounding))
			return str.substring(surrounding.length(), str.length() - surrounding.length());
		return str;
	}

	/**
	 * Escapes the escape char and the separator of arguments (',') in an argument value.
	 */
	public static String prepareArgValue(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == ',')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Converts each char of 'str' to its hex code, of at least 'minDigits' digits.
	 */
	public static String convert(String str, int minDigits) {
		StringBuilder sb = new StringBuilder(str.length() * minDigits);
		for (int i = 0; i < str.length(); i++) {
			String hex = Integer.toHexString(str.charAt(i)).toUpperCase();
			for (int j = hex.length(); j < minDigits; j++)
				sb.append('0');
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * Decodes a value of an XML attribute (its entities).
	 */
	public static String decode(String value) {
		return com.torrazo.util.Xml.XmlParser.unescape(value);
	}
}
