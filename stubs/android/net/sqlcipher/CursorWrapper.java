// Stand-in for SQLCipher's CursorWrapper: an Android SQLite cursor seen as a SQLCipher one.
package net.sqlcipher;

public class CursorWrapper extends android.database.CursorWrapper implements Cursor {

	public CursorWrapper(android.database.Cursor cursor) {
		super(cursor);
	}
}
