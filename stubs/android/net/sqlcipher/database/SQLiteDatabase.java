// Stand-in for SQLCipher's SQLiteDatabase: SQLCipher's native library cannot load on this JVM, so each call goes on to android.database.sqlite (the file is not encrypted).
package net.sqlcipher.database;

import java.io.File;

import android.content.ContentValues;

import net.sqlcipher.Cursor;
import net.sqlcipher.CursorWrapper;

public class SQLiteDatabase {

	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase mDb;

	private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
		mDb = db;
	}

	public static SQLiteDatabase openOrCreateDatabase(File file, String password, CursorFactory factory) {
		return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null));
	}

	/** The Android database under this one, for libraries that take that type. */
	public android.database.sqlite.SQLiteDatabase getAndroidDatabase() {
		return mDb;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return new CursorWrapper(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return new CursorWrapper(mDb.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return mDb.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return mDb.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDb.delete(table, whereClause, whereArgs);
	}

	public boolean isOpen() {
		return mDb.isOpen();
	}

	public void close() {
		mDb.close();
	}
}
