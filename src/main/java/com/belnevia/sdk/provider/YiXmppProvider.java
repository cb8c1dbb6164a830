/*
 * ContentProvider for the shared authority, backed by the SQLite file belnevia.db through
 * DatabaseHelper. Every query, insert, update and delete opens the database and runs the URI
 * matcher, then sends a change notification or sets a notification URI only when its result shows
 * work was done. As written, query and insert return null, update and delete return 0, and getType
 * throws for every URI. DatabaseHelper owns the schema version; on a version change it drops the
 * eight tables a01 to a08, which match the column classes' URI paths.
 */
package com.belnevia.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class YiXmppProvider extends ContentProvider {

	/**
	 * The Constant AUTHORITY.
	 */
	public static final String AUTHORITY = "com.chyitech.yiim.sdk.provider.YiXmppProvider";

	// 请求模式的实例，未注册任何URI
	private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * The Constant DATABASE_NAME.
	 */
	private static final String DATABASE_NAME = "belnevia.db";

	/**
	 * The Constant DATABASE_VERSION.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * The m database helper.
	 */
	private DatabaseHelper mDatabaseHelper;
	
	@Override
	public boolean onCreate() {
		// Building the helper does not open the file; SQLiteOpenHelper opens it on the first
		// getReadableDatabase or getWritableDatabase call.
		this.mDatabaseHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Opening for write creates the file on first use and runs onCreate, or runs onUpgrade
		// when the stored version differs from DATABASE_VERSION.
		this.mDatabaseHelper.getWritableDatabase();
		int count = 0;
		mUriMatcher.match(uri);
		// Notifies observers of this URI only when rows changed, so an empty delete does not make
		// cursors reload.
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		this.mDatabaseHelper.getWritableDatabase();
		Uri insertedItemUri = null;
		mUriMatcher.match(uri);
		if (insertedItemUri != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return insertedItemUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		mUriMatcher.match(uri);
		this.mDatabaseHelper.getReadableDatabase();
		if (c != null) {
			// Ties the cursor to this URI, so notifyChange calls from insert, update or delete on
			// the same URI can refresh it.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		this.mDatabaseHelper.getWritableDatabase();
		int count = 0;
		mUriMatcher.match(uri);
		if (count > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	public static class DatabaseHelper extends SQLiteOpenHelper {
		// 构造函数
		public DatabaseHelper(Context context) {
			// A null factory selects the default cursor factory; raising DATABASE_VERSION makes
			// existing installs run onUpgrade on their next open.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every upgrade drops all eight tables, so all stored rows are lost on any version
			// change; IF EXISTS keeps a missing table from raising an error.
			db.execSQL("DROP TABLE IF EXISTS a01");
			db.execSQL("DROP TABLE IF EXISTS a02");
			db.execSQL("DROP TABLE IF EXISTS a03");
			db.execSQL("DROP TABLE IF EXISTS a04");
			db.execSQL("DROP TABLE IF EXISTS a05");
			db.execSQL("DROP TABLE IF EXISTS a06");
			db.execSQL("DROP TABLE IF EXISTS a07");
			db.execSQL("DROP TABLE IF EXISTS a08");
			// Runs onCreate after the drops so that the schema is built the same way as on a fresh
			// install.
			onCreate(db);
		}
	}
}
