/*
 * Content provider for one SQLite table, bookshelf, in zreader.db. Each operation first checks
 * that the URI is exactly BookshelfColumns.CONTENT_URI, then passes the selection and values
 * straight to SQLiteDatabase. Query cursors are registered on that URI, and insert, update and
 * delete notify it, so an observing cursor reloads after BookActivity shelves a book.
 * DatabaseHelper creates the table on first open, and the provider keeps one helper for its
 * lifetime.
 */
package com.mobile.zreader.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The bookshelf: one table, bookshelf, behind BookshelfColumns.CONTENT_URI. Each change is
 * notified so that loaders on the URI reload.
 */
public class BookStore extends ContentProvider {

	/**
	 * Must match the provider authority declared in the manifest for CONTENT_URI to reach this
	 * provider.
	 */
	public static final String AUTHORITY = "com.mobile.zreader.provider.BookStore";

	private static final String DATABASE_NAME = "zreader.db";
	/**
	 * onUpgrade has no steps, so a raised version keeps the existing table as it is.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_BOOKSHELF = "bookshelf";

	/**
	 * 书架表的列
	 */
	public static final class BookshelfColumns implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_BOOKSHELF);

		public static final String NAME = "name";
		public static final String AUTHOR = "author";
		public static final String SUMMARY = "summary";
		public static final String BOOK_COVER = "book_cover";
		public static final String BOOK_TYPE = "book_type";
		public static final String URL = "url";
		public static final String BOOK_STATE = "book_state";
		public static final String UPDATE_TIME = "update_time";
		public static final String READ_NUMBER = "read_number";
		public static final String OTHER_READ = "other_read";
		/** 阅读进度 */
		public static final String READ_PERCENT = "read_percent";
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// name carries no UNIQUE constraint; one row per book comes from BookActivity's lookup
			// by name, not from the schema.
			db.execSQL("CREATE TABLE " + TABLE_BOOKSHELF + " ("
					+ BookshelfColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ BookshelfColumns.NAME + " TEXT,"
					+ BookshelfColumns.AUTHOR + " TEXT,"
					+ BookshelfColumns.SUMMARY + " TEXT,"
					+ BookshelfColumns.BOOK_COVER + " TEXT,"
					+ BookshelfColumns.BOOK_TYPE + " TEXT,"
					+ BookshelfColumns.URL + " TEXT,"
					+ BookshelfColumns.BOOK_STATE + " TEXT,"
					+ BookshelfColumns.UPDATE_TIME + " TEXT,"
					+ BookshelfColumns.READ_NUMBER + " INTEGER,"
					+ BookshelfColumns.OTHER_READ + " TEXT,"
					+ BookshelfColumns.READ_PERCENT + " INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper mHelper;

	@Override
	public boolean onCreate() {
		// SQLiteOpenHelper opens the database only on the first getReadableDatabase or
		// getWritableDatabase call, so onCreate does no disk work.
		mHelper = new DatabaseHelper(getContext());
		return true;
	}

	private void checkUri(Uri uri) {
		if (!BookshelfColumns.CONTENT_URI.equals(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		checkUri(uri);
		Cursor c = mHelper.getReadableDatabase().query(TABLE_BOOKSHELF, projection, selection,
				selectionArgs, null, null, sortOrder);
		// Registering the URI lets the notifyChange calls in insert, update and delete mark this
		// cursor as changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		// The new row id is appended to the table URI, so id 5 gives .../bookshelf/5. The change
		// is notified whatever the result.
		long id = mHelper.getWritableDatabase().insert(TABLE_BOOKSHELF, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = mHelper.getWritableDatabase().update(TABLE_BOOKSHELF, values, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = mHelper.getWritableDatabase().delete(TABLE_BOOKSHELF, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the directory type for any URI, without checkUri.
		return "vnd.android.cursor.dir/vnd.zreader.bookshelf";
	}
}
