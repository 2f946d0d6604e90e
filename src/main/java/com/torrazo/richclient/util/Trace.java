/*
 * trace forwards to write, whose body is empty, so nothing is output.
 */
package com.torrazo.richclient.util;

public class Trace {

	public static void trace(String s) {
		write(s);
	}

	public static void write(final String what) {
	}
}
