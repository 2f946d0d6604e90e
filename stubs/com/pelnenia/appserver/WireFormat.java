// Part of the stand-in for the application server (see AppServerStandIn): the server's side of the wire
// formats that the client's own parsers read and write - the scrambling of the MGDATA payload
// (BaseSession.encodePayload/extractPayload), the escaping of attribute values (util/Xml/XmlParser.escape),
// the storage strings of values (numbers as KeyBuilder hex strings, dates as day numbers, times as seconds,
// booleans "1"/"0") and the <rec> element of a data view record (ClientRecord.load/writeTo).
package com.pelnenia.appserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WireFormat {

	static final String MGDATA_HEADER = "<xml id=\"MGDATA\">";
	static final String MGDATA_FOOTER = "</xml>";
	static final String ERROR_PREFIX = "<RIA_ERROR_RESPONSE>";

	/** record field flags (ClientRecord) */
	static final int FLAG_NULL = 0x01;
	static final int FLAG_VALUE_FROM_NULL = 0x20;

	private static final int NUM_SIZE = 20;
	private static final long DAY_ONE = LocalDate.of(1, 1, 1).toEpochDay() - 1;
	private static final Pattern ATTRIBUTE = Pattern.compile("([A-Za-z_][\\w.-]*)\\s*=\\s*\"([^\"]*)\"");

	private WireFormat() {
	}

	// ******************************************************************************
	// payload scrambling
	// ******************************************************************************

	/**
	 * Scrambles the payload as the client does: read column by column, with the packing character
	 * ('Q' + offset of the column count from sqrt(length)) before it and '_' after it.
	 */
	static String scramble(String xml, int offset) {
		int size = xml.length();
		int columns = (int) Math.sqrt(size) + offset;
		if (columns < 1) {
			offset += 1 - columns;
			columns = 1;
		}
		StringBuilder sb = new StringBuilder(size + 2);
		sb.append((char) ('Q' + offset));
		for (int col = 0; col < columns; col++)
			for (int i = col; i < size; i += columns)
				sb.append(xml.charAt(i));
		sb.append('_');
		return sb.toString();
	}

	/**
	 * @return the payload unscrambled; a payload that starts with '<' was not scrambled
	 */
	static String unscramble(String payload) {
		String text = payload.trim();
		if (text.length() == 0 || text.charAt(0) == '<')
			return text;
		char packing = text.charAt(0);
		int size = text.length() - 2; // less the packing character and the trailing '_'
		if (size <= 0)
			return "";
		int columns = packing - 'Q' + (int) Math.sqrt(size);
		char[] out = new char[size];
		int low = size / columns;
		int diff = size % columns;
		int outIdx = 0;
		for (int start = 0; outIdx < size; start++) {
			int idx = start;
			for (int col = 1; idx < size && outIdx < size; col++) {
				out[outIdx++] = text.charAt(1 + idx);
				idx += low;
				if (col <= diff)
					idx++;
			}
		}
		return new String(out);
	}

	/**
	 * @return the payload between the MGDATA header and its closing tag (the whole text without them)
	 */
	static String payloadOf(String body) {
		int start = body.indexOf(MGDATA_HEADER);
		if (start == -1)
			return body;
		start += MGDATA_HEADER.length();
		int end = body.lastIndexOf("<");
		if (end < start)
			end = body.length();
		return body.substring(start, end);
	}

	// ******************************************************************************
	// elements and attributes
	// ******************************************************************************

	/**
	 * @return the attributes of an element's start tag, in their order
	 */
	static Map<String, String> attributes(String tagText) {
		Map<String, String> attrs = new LinkedHashMap<String, String>();
		Matcher m = ATTRIBUTE.matcher(tagText);
		while (m.find())
			attrs.put(m.group(1), m.group(2));
		return attrs;
	}

	/**
	 * escapes a value as the client's XmlParser.escape does
	 */
	static String escape(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\q"); break;
			case '\'': sb.append("\\o"); break;
			case '<': sb.append("\\l"); break;
			case '>': sb.append("\\g"); break;
			case '=': sb.append("\\e"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * the reverse of escape (the client's XmlParser.unescape)
	 */
	static String unescape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c != '\\' || i + 1 == value.length()) {
				sb.append(c);
				continue;
			}
			c = value.charAt(++i);
			switch (c) {
			case 'q': sb.append('"'); break;
			case 'o': sb.append('\''); break;
			case 'l': sb.append('<'); break;
			case 'g': sb.append('>'); break;
			case 'e': sb.append('='); break;
			case 'r': sb.append('\r'); break;
			case 'n': sb.append('\n'); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// ******************************************************************************
	// values
	// ******************************************************************************

	/**
	 * @return the storage string of a number: the integer form for a whole number that fits an int,
	 *         else the base-100 mantissa form (see KeyBuilder)
	 */
	static String numberStorage(BigDecimal value) {
		byte[] data = new byte[NUM_SIZE];
		BigDecimal stripped = value.signum() == 0 ? BigDecimal.ZERO : value.stripTrailingZeros();
		if (stripped.scale() <= 0 && stripped.abs().compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0) {
			int v = stripped.intValueExact();
			data[0] = (byte) 0xFF;
			data[1] = (byte) v;
			data[2] = (byte) (v >> 8);
			data[3] = (byte) (v >> 16);
			data[4] = (byte) (v >> 24);
		} else {
			String plain = stripped.abs().toPlainString();
			int point = plain.indexOf('.');
			String whole = point < 0 ? plain : plain.substring(0, point);
			String frac = point < 0 ? "" : plain.substring(point + 1);
			if (whole.equals("0"))
				whole = "";
			if (whole.length() % 2 != 0)
				whole = "0" + whole;
			if (frac.length() % 2 != 0)
				frac = frac + "0";
			String digits = whole + frac;
			int exp = whole.length() / 2;
			int start = 0;
			while (start + 2 <= digits.length() && digits.startsWith("00", start)) {
				start += 2;
				exp--;
			}
			data[0] = (byte) ((stripped.signum() < 0 ? 0x80 : 0) | (exp + 0x40));
			for (int i = 1; i < NUM_SIZE && start < digits.length(); i++, start += 2)
				data[i] = (byte) Integer.parseInt(digits.substring(start, start + 2));
		}
		StringBuilder sb = new StringBuilder(NUM_SIZE * 2);
		for (byte b : data)
			sb.append(String.format("%02X", b & 0xFF));
		return sb.toString();
	}

	/**
	 * @return the day number of a date (1 = 01/01/0001)
	 */
	static int dayNumber(LocalDate date) {
		return (int) (date.toEpochDay() - DAY_ONE);
	}

	/**
	 * Converts a value as a data file writes it into its storage string
	 * 
	 * @param type
	 *            the field type: A alpha, U unicode, M memo, N numeric, D date (yyyy-mm-dd), T time
	 *            (hh:mm[:ss]), B boolean (1/0, true/false, Y/N)
	 * @return the storage string, or null for an empty non-alpha value (a null value)
	 */
	static String toStorage(char type, String text) {
		switch (type) {
		case 'N':
			return text.trim().length() == 0 ? null : numberStorage(new BigDecimal(text.trim()));
		case 'D':
			return text.trim().length() == 0 ? null : numberStorage(BigDecimal.valueOf(dayNumber(LocalDate.parse(text.trim()))));
		case 'T':
			return text.trim().length() == 0 ? null : numberStorage(BigDecimal.valueOf(LocalTime.parse(text.trim()).toSecondOfDay()));
		case 'B': {
			String t = text.trim();
			if (t.length() == 0)
				return null;
			return t.equals("1") || t.equalsIgnoreCase("true") || t.equalsIgnoreCase("Y") ? "1" : "0";
		}
		default:
			return text;
		}
	}

	// ******************************************************************************
	// records
	// ******************************************************************************

	/**
	 * @return the &lt;rec&gt; element of a record: two hex flag digits a field, and the values, each
	 *         preceded by its length in four hex digits (a null value takes no room)
	 */
	static String recordElement(int id, List<String> values, boolean current) {
		StringBuilder flags = new StringBuilder();
		StringBuilder vals = new StringBuilder();
		for (String value : values) {
			if (value == null) {
				flags.append(String.format("%02X", FLAG_NULL | FLAG_VALUE_FROM_NULL));
			} else {
				flags.append("00");
				vals.append(String.format("%04X", value.length())).append(value);
			}
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<rec id=\"").append(id).append("\"");
		if (current)
			sb.append(" curr=\"1\"");
		sb.append(" flags=\"").append(flags).append("\" val=\"").append(escape(vals.toString())).append("\"/>");
		return sb.toString();
	}

	/**
	 * Reads the values of a record the client wrote: a field whose flag has FLAG_VALUE_FROM_NULL was
	 * not sent (its entry is left as is, marked by KEEP), a field with FLAG_NULL is null.
	 */
	static List<String> parseRecordValues(String flagsText, String valText, int fieldCount) {
		String text = unescape(valText);
		List<String> values = new ArrayList<String>();
		int pos = 0;
		for (int i = 0; i < fieldCount; i++) {
			int flag = flagsText.length() >= 2 * i + 2 ? Integer.parseInt(flagsText.substring(2 * i, 2 * i + 2), 16) : FLAG_VALUE_FROM_NULL;
			if ((flag & FLAG_VALUE_FROM_NULL) != 0 || pos + 4 > text.length()) {
				values.add(KEEP);
			} else {
				int len = Integer.parseInt(text.substring(pos, pos + 4), 16);
				pos += 4;
				String value = text.substring(pos, Math.min(pos + len, text.length()));
				pos += len;
				values.add((flag & FLAG_NULL) != 0 ? null : value);
			}
		}
		return values;
	}

	/** marks a field a record update leaves as it is */
	static final String KEEP = new String("\u0000keep");
}
