// Stand-in for the phone's contacts provider (authority com.android.contacts), another program of
// the phone: it keeps the data rows that a test or run inserts and answers the app's queries.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;

import java.util.List;

/**
 * Each row is a contact's structured name or one of its phone numbers, with the columns of
 * ContactsContract.Data: contact_id, display_name, mimetype, data1 (the name or number), data2
 * (the given name or number type) and data3 (the family name). Contacts have no photo.
 */
public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " display_name TEXT, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insertOrThrow("data", null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 2 && path.get(0).equals("phone_lookup")) {
			// A phone lookup row's _id is the id of the contact that has the number.
			if (projection != null) {
				projection = projection.clone();
				for (int i = 0; i < projection.length; i++) {
					if (projection[i].equals("_id")) {
						projection[i] = "contact_id AS _id";
					}
				}
			}
			selection = Data.MIMETYPE + "=? AND " + Phone.NUMBER + "=?";
			selectionArgs = new String[] { Phone.CONTENT_ITEM_TYPE, path.get(1) };
		} else if (uri.equals(Phone.CONTENT_URI)) {
			selection = DatabaseUtils.concatenateWhere(Data.MIMETYPE + "=?", selection);
			selectionArgs = DatabaseUtils.appendSelectionArgs(
					new String[] { Phone.CONTENT_ITEM_TYPE }, selectionArgs);
		} else if (!uri.equals(Data.CONTENT_URI)) {
			return null;
		}
		return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
