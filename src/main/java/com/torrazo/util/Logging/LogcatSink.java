/*
 * Writes each message to Android logcat under one fixed tag.
 */
package com.torrazo.util.Logging;

import android.util.Log;

public class LogcatSink implements LogSink {

	@Override
	public void write(int priority, String message) {
		Log.println(priority, "MAGIC", message);
	}

}
