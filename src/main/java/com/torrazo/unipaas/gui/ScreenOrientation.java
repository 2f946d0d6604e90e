/*
 * Lists screen orientations with a lenient parser.
 */
package com.torrazo.unipaas.gui;

public enum ScreenOrientation {
	PORTRAIT, LANDSCAPE, NOVALUE;

	/**
	 * Matching ignores case, so "landscape" gives LANDSCAPE. Null or unknown text, such as
	 * "square", is caught and gives NOVALUE.
	 */
	public static ScreenOrientation parse(String value) {
		ScreenOrientation returnVal;
		try {
			returnVal = ScreenOrientation.valueOf(value.toUpperCase());
		} catch (Exception e) {
			returnVal = ScreenOrientation.NOVALUE;
		}
		return returnVal;
	}
}
