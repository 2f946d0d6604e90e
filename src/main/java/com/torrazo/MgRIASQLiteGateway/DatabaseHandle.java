package com.torrazo.MgRIASQLiteGateway;

import net.sqlcipher.database.SQLiteDatabase;

// Holds the SQLite database handle and related information
public class DatabaseHandle {
	public SQLiteDatabase	database; // SQLCipher database handle
	public String			name;
	public String			path;
	public Exception		exception;
	public int				errorCode;

	/**
	 * Sets only name and path; database and exception start null, errorCode starts at 0.
	 */
	public DatabaseHandle(String aName, String aPath) {
		name = aName;
		path = aPath;
	}
}
