// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteMisuseException: raised in place of
// android.database.sqlite.SQLiteMisuseException (the library was used in a wrong way (e.g. a closed statement)).
package net.sqlcipher.database;

public class SQLiteMisuseException extends SQLiteException {

	public SQLiteMisuseException(String error) {
		super(error);
	}
}
