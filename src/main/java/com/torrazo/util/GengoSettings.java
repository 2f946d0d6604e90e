package com.torrazo.util;

/**
 * The extra era (gengo) settings of the Japanese calendar, as the server's environment sends them.
 */
public final class GengoSettings {

	private static String extraGengo;

	private GengoSettings() {
	}

	public static void setExtraGengo(String value) {
		extraGengo = value;
	}

	public static String getExtraGengo() {
		return extraGengo;
	}
}
