package com.torrazo.MgRIASQLiteGateway;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteStatement;

// Holds a compiled statement, its cursor and related information
public class StatementHolder {
	public SQLiteStatement statement;
	public String			columnName;
	public String			tableName;
	public String			declType;
	public int				columnIndex;
	/**
	 * Plain holder; nothing in this class updates these flags.
	 */
	public boolean			hasRows, closed, readOnly;
	public Cursor cursor;
}
