// Part of the stand-in for SQLCipher (net.sqlcipher.database): the cursor that the stand-in's
// SQLiteDatabase.rawQuery returns, the android.database.sqlite cursor seen as a net.sqlcipher.Cursor.
package net.sqlcipher.database;

import android.database.CursorWrapper;

class CursorStandIn extends CursorWrapper implements net.sqlcipher.Cursor {

	CursorStandIn(android.database.Cursor cursor) {
		super(cursor);
	}
}
