// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper: SQLCipher's native code runs
// only on Android devices, so the database is opened (and created) by an
// android.database.sqlite.SQLiteOpenHelper and handed out as the stand-in's SQLiteDatabase; the
// password is not used (the file is not encrypted). Exceptions become net.sqlcipher.database types.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

	private final Helper helper;
	private SQLiteDatabase database;

	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		helper = new Helper(context, name, version);
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		try {
			android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
			return wrap(db);
		} catch (RuntimeException ex) {
			throw SQLiteException.translate(ex);
		}
	}

	private SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
		if (database == null || database.database != db) {
			database = new SQLiteDatabase(db);
		}
		return database;
	}

	// The android open helper, which calls back the stand-in's onCreate / onUpgrade.
	private class Helper extends android.database.sqlite.SQLiteOpenHelper {

		Helper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(android.database.sqlite.SQLiteDatabase db) {
			SQLiteOpenHelper.this.onCreate(wrap(db));
		}

		@Override
		public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
			SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
		}
	}
}
