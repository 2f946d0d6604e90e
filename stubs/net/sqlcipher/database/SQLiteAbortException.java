// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteAbortException: raised in place of
// android.database.sqlite.SQLiteAbortException (a statement was aborted).
package net.sqlcipher.database;

public class SQLiteAbortException extends SQLiteException {

	public SQLiteAbortException(String error) {
		super(error);
	}
}
