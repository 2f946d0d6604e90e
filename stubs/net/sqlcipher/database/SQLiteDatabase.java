// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: SQLCipher's native code runs only
// on Android devices, so each call is handed on to android.database.sqlite.SQLiteDatabase and its
// exceptions are turned into the net.sqlcipher.database.SQLite*Exception types. The database is not
// encrypted.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {

	// Builds the cursors of a query (the open helper's parameter; the stand-in uses the default ones).
	public interface CursorFactory {
	}

	final android.database.sqlite.SQLiteDatabase database;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
		this.database = database;
	}

	// SQLCipher loads its native libraries here; android.database.sqlite needs none.
	public static void loadLibs(Context context) {
	}

	public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
		try {
			return new CursorStandIn(database.rawQuery(sql, selectionArgs));
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public void execSQL(String sql) {
		try {
			database.execSQL(sql);
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public SQLiteStatement compileStatement(String sql) {
		try {
			return new SQLiteStatement(database.compileStatement(sql));
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	public void close() {
		try {
			database.close();
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}
}
