// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteFullException: raised in place of
// android.database.sqlite.SQLiteFullException (the database or the disk is full).
package net.sqlcipher.database;

public class SQLiteFullException extends SQLiteException {

	public SQLiteFullException(String error) {
		super(error);
	}
}
