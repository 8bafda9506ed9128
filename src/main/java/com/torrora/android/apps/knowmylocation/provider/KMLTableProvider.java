/*
 * A content provider over one KMLSQLiteHelper table; a subclass supplies the URI, the table name
 * and the default order. The constructor registers the table path and path/#, and every operation
 * passes its URI through isRow. For a row URI, isRow's result makes "_id=?" go in front of the
 * caller's selection, with the id as the first argument; a table URI keeps the selection as it is,
 * and any other URI throws. Writes notify observers of the URI, and query registers its cursor for
 * those notifications, which is how the loader lists refresh. The database is opened once in
 * onCreate and shared by all calls.
 */
package com.torrora.android.apps.knowmylocation.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Provider over one KMLSQLiteHelper table, reached at its CONTENT_URI for the whole table and at
 * CONTENT_URI/<id> for one row. Queries without a sort order get the newest rows first.
 */
public abstract class KMLTableProvider extends ContentProvider {
	private static final int TABLE = 1;
	private static final int ROW = 2;

	private final Uri contentUri;
	private final String table;
	private final String newestFirst;
	/**
	 * NO_MATCH makes unregistered URIs match to -1, which isRow rejects.
	 */
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteDatabase db;

	protected KMLTableProvider(Uri contentUri, String table, String newestFirst) {
		this.contentUri = contentUri;
		this.table = table;
		this.newestFirst = newestFirst;
		String path = contentUri.getLastPathSegment();
		uriMatcher.addURI(contentUri.getAuthority(), path, TABLE);
		uriMatcher.addURI(contentUri.getAuthority(), path + "/#", ROW);
	}

	@Override
	public boolean onCreate() {
		// Opened once and kept for the provider's life; a false return tells the system that the
		// provider failed to start.
		db = new KMLSQLiteHelper(getContext()).getWritableDatabase();
		return (db != null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final long rowID = db.insert(table, null, values);
		// SQLiteDatabase.insert returns -1 on failure, so only a positive id counts as added.
		if (rowID > 0) {
			final Uri rowUri = ContentUris.withAppendedId(contentUri, rowID);
			// A cursor registered on the table URI also observes its descendants, so the list
			// loaders reload after this row notification.
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}
		throw new SQLException("Failed to add a record into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final Cursor c = db.query(table, projection, where(uri, selection),
				whereArgs(uri, selectionArgs), null, null,
				TextUtils.isEmpty(sortOrder) ? newestFirst : sortOrder);
		// Registering on the queried URI lets a later notifyChange make a CursorLoader reload this
		// cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final int count = db.delete(table, where(uri, selection), whereArgs(uri, selectionArgs));
		// Observers are notified even when no row matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		final int count = db.update(table, values, where(uri, selection),
				whereArgs(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// A row URI yields vnd.android.cursor.item/<authority>/<table>, and a table URI yields the
		// cursor.dir form.
		return (isRow(uri) ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/")
				+ contentUri.getAuthority() + "/" + table;
	}

	/**
	 * A row URI narrows the caller's selection to that row; its id is passed as an argument.
	 */
	private String where(Uri uri, String selection) {
		// For .../et/7 with the selection PHONE_NUMBER=?, this gives (_id=?) AND (PHONE_NUMBER=?);
		// an empty selection leaves just _id=?.
		return isRow(uri) ? DatabaseUtils.concatenateWhere("_id=?", selection) : selection;
	}

	private String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isRow(uri)) {
			return selectionArgs;
		}
		// The id comes first because _id=? is the first placeholder: the args {"555"} become
		// {"7","555"}.
		final String[] id = { uri.getLastPathSegment() };
		return selectionArgs == null ? id : DatabaseUtils.appendSelectionArgs(id, selectionArgs);
	}

	private boolean isRow(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case TABLE:
			return false;
		case ROW:
			return true;
		default:
			// Any other URI, such as the bare authority, is rejected here, before any database
			// call.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
