// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteException: thrown by the stand-in's
// SQLiteDatabase, SQLiteStatement and SQLiteOpenHelper in place of the android.database.sqlite
// exception that the call handed on to raised.
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {

	public SQLiteException(String error) {
		super(error);
	}

	// Turns an exception of android.database.sqlite into the net.sqlcipher.database type of the
	// same kind; the message and the cause are kept.
	static RuntimeException translate(RuntimeException ex) {
		if (!(ex instanceof android.database.sqlite.SQLiteException)) {
			return ex;
		}
		String message = ex.getMessage() != null ? ex.getMessage() : ex.getClass().getSimpleName();
		SQLiteException result;
		if (ex instanceof android.database.sqlite.SQLiteDatabaseCorruptException) {
			result = new SQLiteDatabaseCorruptException(message);
		} else if (ex instanceof android.database.sqlite.SQLiteAbortException) {
			result = new SQLiteAbortException(message);
		} else if (ex instanceof android.database.sqlite.SQLiteConstraintException) {
			result = new SQLiteConstraintException(message);
		} else if (ex instanceof android.database.sqlite.SQLiteDoneException) {
			result = new SQLiteDoneException(message);
		} else if (ex instanceof android.database.sqlite.SQLiteFullException) {
			result = new SQLiteFullException(message);
		} else if (ex instanceof android.database.sqlite.SQLiteMisuseException) {
			result = new SQLiteMisuseException(message);
		} else if (ex instanceof android.database.sqlite.SQLiteDiskIOException) {
			result = new SQLiteDiskIOException(message);
		} else {
			result = new SQLiteException(message);
		}
		result.initCause(ex);
		return result;
	}
}
