// Stand-in for SQLCipher's net.sqlcipher.Cursor: SQLCipher's native code runs only on Android
// devices, so here the cursor is android.database.Cursor itself (the stand-in's rawQuery wraps the
// cursor that android.database.sqlite returns).
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
