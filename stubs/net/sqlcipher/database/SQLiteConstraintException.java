// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteConstraintException: raised in place of
// android.database.sqlite.SQLiteConstraintException (a constraint (unique key, not null ...) was violated).
package net.sqlcipher.database;

public class SQLiteConstraintException extends SQLiteException {

	public SQLiteConstraintException(String error) {
		super(error);
	}
}
