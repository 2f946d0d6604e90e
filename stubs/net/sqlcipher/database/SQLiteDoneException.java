// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDoneException: raised in place of
// android.database.sqlite.SQLiteDoneException (a simple query returned no row).
package net.sqlcipher.database;

public class SQLiteDoneException extends SQLiteException {

	public SQLiteDoneException(String error) {
		super(error);
	}
}
