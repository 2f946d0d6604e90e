/*
 * Pairs a value with its StringFormat and a length set at construction: array length for BINARY,
 * char count for ANSI, and two per char for UNICODE, so "abc" gives 6.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import com.torrazo.util.StringFormat;

public class SizedValue {

	public Object value;
	public StringFormat type;
	public int length;

	public SizedValue() {
	}

	public SizedValue(Object value, StringFormat type) {
		this.value = value;
		this.type = type;
		switch (type) {
		case BINARY:
			length = ((byte[]) value).length;
			break;
		case ANSI:
			length = ((String) value).length();
			break;
		case UNICODE:
			length = ((String) value).length() * 2;
			break;
		// Other formats leave length at 0.
		default:
			break;
		}
	}
}
