/*
 * One buffered log line, holding its Android log priority, its message and the LogBuffer that owns
 * it.
 */
package com.torrazo.util;

public class LogEntry{
	final LogBuffer owner;
	int level;
	String message;
	
	public LogEntry(LogBuffer owner_,int level_,String message_) {
		owner = owner_;
		level = level_;
		message = message_;
	}
}
