package com.torrora.android.apps.knowmylocation.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Provider class to manage the ConatctLocationDetails(CLD) Table. Handles basic
 * save/update/query/delete of data from the CLD table.
 *
 */
public class ContactLocDetailsProvider extends ContentProvider {
	public final static String AUTHORITY = "com.torrora.android.apps.knowmylocation.provider.contactlocdetailsprovider";

	public final static String URL = "content://" + AUTHORITY + "/cld";
	public final static Uri CONTENT_URI = Uri.parse(URL);
	public final static Uri CONTENT_FILTER_URI = Uri.parse(URL);

	/* Table column names */
	public final static String _ID = "_id";
	public final static String PHONE_NUMBER = "PHONE_NUMBER";
	public final static String CONTACT_ID = "CONTACT_ID";
	public final static String TIME_STAMP = "TIME_STAMP";
	public final static String LATITUDE = "LATITUDE";
	public final static String LONGITUDE = "LONGITUDE";
	public final static String PROVIDER = "PROVIDER";
	public final static String SHOWN_TO_USER = "SHOWN_TO_USER";
	public final static String SOFT_DELETE = "SOFT_DELETE";

	public static final String[] CONTACT_LOCATION_DETAILS_PROJECTION = {
			_ID,
			PHONE_NUMBER,
			CONTACT_ID,
			TIME_STAMP,
			LATITUDE,
			LONGITUDE,
			PROVIDER,
			SHOWN_TO_USER,
			SOFT_DELETE };

	public final static String SELECTION_ID_BASED = _ID + " = ? ";

	// integer values used in content URI
	static final int CLD = 1;
	static final int CLD_ID = 2;
	static final int CLD_NAME = 3;

	static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI(AUTHORITY, "cld", CLD);
		uriMatcher.addURI(AUTHORITY, "cld/#", CLD_ID);
		uriMatcher.addURI(AUTHORITY, "cld/*", CLD_NAME);
	}

	/**
	 * Database specific constant declarations
	 */
	private SQLiteDatabase db;

	/**
	 * Column Projection map for CLD
	 */
	private static HashMap<String, String> CLD_PROJECTION_MAP;

	/**
	 * The database is opened once for the provider's lifetime; returning false when none is
	 * obtained reports a failed start.
	 */
	@Override
	public boolean onCreate() {
		/**
		 * Create a write able database which will trigger its creation if it
		 * doesn't already exist.
		 */
		final KMLSQLiteHelper dbHelper = new KMLSQLiteHelper(getContext());
		db = dbHelper.getWritableDatabase();
		return (db != null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		/**
		 * Add a new location record
		 */
		final long rowID = db.insert(
				KMLSQLiteHelper.DB_CONSTANTS.TBL_CONTACT_LOC_DETAILS, "", values);

		/**
		 * If record is added successfully
		 */
		if (rowID > 0) {
			// For row id 42 this yields CONTENT_URI followed by /42, which the CLD_ID case serves.
			final Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}

		throw new SQLException("Failed to add a record into " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(KMLSQLiteHelper.DB_CONSTANTS.TBL_CONTACT_LOC_DETAILS);

		switch (uriMatcher.match(uri)) {
		case CLD:
			qb.setProjectionMap(CLD_PROJECTION_MAP);
			break;
		case CLD_ID:
			// For cld/42 the path segments are cld and 42, so the builder adds _id=42 and combines
			// it with the caller's selection.
			qb.appendWhere(_ID + "=" + uri.getPathSegments().get(1));
			break;
		// Adds no condition, so this form reads like the whole table.
		case CLD_NAME:
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Applies to every URI form whenever the caller passes a null or empty sort order.
		if (TextUtils.isEmpty(sortOrder)) {
			/**
			 * By default sort on time stamp, newest first
			 */
			sortOrder = TIME_STAMP + " DESC";
		}

		final Cursor c = qb.query(db, projection, selection, selectionArgs,
				null, null, sortOrder);
		/**
		 * register to watch a content URI for changes
		 */
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;

		switch (uriMatcher.match(uri)) {
		case CLD:
			count = db.delete(KMLSQLiteHelper.DB_CONSTANTS.TBL_CONTACT_LOC_DETAILS,
					selection, selectionArgs);
			break;

		case CLD_ID:
			// For cld/42 with selection PHONE_NUMBER=? the clause becomes _id = 42 AND
			// (PHONE_NUMBER=?); selectionArgs fill only the caller's placeholders.
			final String id = uri.getPathSegments().get(1);
			count = db
					.delete(KMLSQLiteHelper.DB_CONSTANTS.TBL_CONTACT_LOC_DETAILS,
							_ID
									+ " = "
									+ id
									+ (!TextUtils.isEmpty(selection) ? " AND ("
											+ selection + ')' : ""),
							selectionArgs);
			break;
		// Unlike query, the CLD_NAME form is rejected here.
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Notifies under the URI the caller used, even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;

		switch (uriMatcher.match(uri)) {
		case CLD:
			count = db.update(KMLSQLiteHelper.DB_CONSTANTS.TBL_CONTACT_LOC_DETAILS,
					values, selection, selectionArgs);
			break;
		case CLD_ID:
			// Builds the same id-plus-selection clause as delete.
			count = db
					.update(KMLSQLiteHelper.DB_CONSTANTS.TBL_CONTACT_LOC_DETAILS,
							values,
							_ID
									+ " = "
									+ uri.getPathSegments().get(1)
									+ (!TextUtils.isEmpty(selection) ? " AND ("
											+ selection + ')' : ""),
							selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Only the single-row form reports an item type; the table and CLD_NAME forms report a
		// directory type, and unmatched URIs give null.
		switch (uriMatcher.match(uri)) {
		case CLD:
			return "vnd.android.cursor.dir/" + AUTHORITY + "/cld";

		case CLD_ID:
			return "vnd.android.cursor.item/" + AUTHORITY + "/cld";

		case CLD_NAME:
			return "vnd.android.cursor.dir/" + AUTHORITY + "/cld";

		default:
			break;
		}
		return null;
	}
}
