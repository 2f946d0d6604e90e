// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabaseCorruptException: raised in place of
// android.database.sqlite.SQLiteDatabaseCorruptException (the database file is damaged).
package net.sqlcipher.database;

public class SQLiteDatabaseCorruptException extends SQLiteException {

	public SQLiteDatabaseCorruptException(String error) {
		super(error);
	}
}
