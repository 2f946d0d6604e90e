/*
 * Collects log entries in memory and writes them to Android's log under the tag AppLog when
 * flushed.
 */
package com.torrazo.util;

import android.util.Log;

import java.util.ArrayList;

public class LogBuffer {
	ArrayList<LogEntry> entries = new ArrayList<LogEntry>();
	/**
	 * Flushing keeps the entries, so a later flush writes them again unless clear is called first.
	 */
	public void flush() {
		for (LogEntry e:entries)
			android.util.Log.println(e.level, "AppLog", e.message);
	}
	public void add(int level, String message) {
		entries.add(new LogEntry(this, level,message));
	}
	public void clear() {
		entries.clear();
	}
	public int size()
	{
		return entries.size();
	}
}
