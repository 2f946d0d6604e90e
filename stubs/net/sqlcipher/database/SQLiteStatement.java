// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteStatement: SQLCipher's native code runs
// only on Android devices, so each call is handed on to android.database.sqlite.SQLiteStatement
// and its exceptions are turned into the net.sqlcipher.database.SQLite*Exception types.
package net.sqlcipher.database;

public class SQLiteStatement {

	private final android.database.sqlite.SQLiteStatement statement;

	SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
		this.statement = statement;
	}

	public void execute() {
		try {
			statement.execute();
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public long executeInsert() {
		try {
			return statement.executeInsert();
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public String simpleQueryForString() {
		try {
			return statement.simpleQueryForString();
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public long simpleQueryForLong() {
		try {
			return statement.simpleQueryForLong();
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public void bindNull(int index) {
		try {
			statement.bindNull(index);
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public void bindLong(int index, long value) {
		try {
			statement.bindLong(index, value);
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public void bindDouble(int index, double value) {
		try {
			statement.bindDouble(index, value);
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public void bindString(int index, String value) {
		try {
			statement.bindString(index, value);
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public void bindBlob(int index, byte[] value) {
		try {
			statement.bindBlob(index, value);
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public void clearBindings() {
		statement.clearBindings();
	}

	public void close() {
		statement.close();
	}
}
