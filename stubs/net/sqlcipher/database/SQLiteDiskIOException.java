// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDiskIOException: raised in place of
// android.database.sqlite.SQLiteDiskIOException (reading or writing the file failed).
package net.sqlcipher.database;

public class SQLiteDiskIOException extends SQLiteException {

	public SQLiteDiskIOException(String error) {
		super(error);
	}
}
