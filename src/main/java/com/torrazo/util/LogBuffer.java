/*
 * Holds log messages in memory in the order they were added, then replays them to a sink on flush.
 */
package com.torrazo.util;

import android.util.Log;

import com.torrazo.util.Logging.LogSink;

import java.util.ArrayList;

public class LogBuffer {
	ArrayList<LogEntry> entries = new ArrayList<LogEntry>();
	/**
	 * Flushing does not empty the buffer, so call clear afterwards or a later flush writes the
	 * same entries again.
	 */
	public void flush(LogSink sink) {
		for (LogEntry e:entries)
			sink.write(e.level, e.message);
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
