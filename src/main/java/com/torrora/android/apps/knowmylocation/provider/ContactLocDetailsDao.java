/*
 * Reads and writes rows of the contact location details table through ContactLocDetailsProvider's
 * content URI, using the content resolver of the stored Context. Lookups by id return either a
 * LocationObj or a Bundle keyed by the extra names KMLMaps reads, with the contact name resolved
 * through ContactHandler. insertLocation writes a row and reads it back through the URI the
 * provider returns, so the caller gets the stored values with their assigned id. A missing row
 * gives null.
 */
package com.torrora.android.apps.knowmylocation.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.torrora.android.apps.knowmylocation.Constants;
import com.torrora.android.apps.knowmylocation.ContactHandler;

/**
 * DAO Class to save/query the data from the CLD table
 *
 */
public class ContactLocDetailsDao {

	private Context context;
	private static String TAG = "ContactLocDetailsDao";

	public ContactLocDetailsDao(Context ctx) {
		context = ctx;
	}

	/**
	 * Returns null when no row has the id; otherwise the first row becomes a bundle, and the
	 * cursor is closed in both cases.
	 */
	public Bundle getContactLocByIdAsBundle(long cldId) {
		Bundle loc = null;
		Cursor cursor = context.getContentResolver().query(
				ContactLocDetailsProvider.CONTENT_URI,
				ContactLocDetailsProvider.CONTACT_LOCATION_DETAILS_PROJECTION,
				"_id=?", new String[] { String.valueOf(cldId) }, null);
		// A null cursor and an empty result are both treated as no entry.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			loc = cursorToBundle(cursor);
		} else {
			Log.d(TAG, "No entry for id " + cldId);
		}
		// Closed only after cursorToBundle, because the conversion reads from the open cursor.
		if (cursor != null) {
			cursor.close();
		}
		return loc;
	}

	/**
	 * Same lookup as getContactLocByIdAsBundle, but mapped to a LocationObj carrying every column,
	 * including both flags.
	 */
	public LocationObj getContactLocById(long cldId) {
		LocationObj loc = null;
		Cursor cursor = context.getContentResolver().query(
				ContactLocDetailsProvider.CONTENT_URI,
				ContactLocDetailsProvider.CONTACT_LOCATION_DETAILS_PROJECTION,
				"_id=?", new String[] { String.valueOf(cldId) }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			loc = cursorToLocation(cursor);
		} else {
			Log.d(TAG, "No entry for id " + cldId);
		}
		if (cursor != null) {
			cursor.close();
		}
		return loc;
	}

	public LocationObj insertLocation(LocationObj location) {
		final ContentValues values = new ContentValues();
		values.put(ContactLocDetailsProvider.PHONE_NUMBER,
				location.getPhoneNumber());
		values.put(ContactLocDetailsProvider.CONTACT_ID,
				location.getContactId());
		values.put(ContactLocDetailsProvider.TIME_STAMP,
				location.getTimeStamp());
		values.put(ContactLocDetailsProvider.LATITUDE, location.getLatitude());
		values.put(ContactLocDetailsProvider.LONGITUDE, location.getLongitude());
		values.put(ContactLocDetailsProvider.PROVIDER, location.getProvider());
		values.put(ContactLocDetailsProvider.SHOWN_TO_USER,
				location.isShownToUser());
		// Every new row starts with the soft-delete flag off, whatever the LocationObj holds.
		values.put(ContactLocDetailsProvider.SOFT_DELETE, false);

		// The provider answers with the new row's URI, such as CONTENT_URI followed by /42, and
		// throws SQLException when the insert fails, so the query below reads exactly that row.
		final Uri newLocUri = context.getContentResolver().insert(
				ContactLocDetailsProvider.CONTENT_URI, values);

		final Cursor cursor = context
				.getContentResolver()
				.query(newLocUri,
						ContactLocDetailsProvider.CONTACT_LOCATION_DETAILS_PROJECTION,
						null, null, null);
		// Reading back gives the caller the id the database assigned, which is not among the
		// inserted values.
		cursor.moveToFirst();
		final LocationObj newLoc = cursorToLocation(cursor);

		cursor.close();
		return newLoc;
	}

	/**
	 * Reads the cursor's current row by column name, so the projection must contain every column
	 * used here; integer flags count as true when above 0.
	 */
	private LocationObj cursorToLocation(Cursor cursor) {
		final LocationObj loc = new LocationObj();
		loc.setLocDetailsId(cursor.getLong(cursor.getColumnIndex(ContactLocDetailsProvider._ID)));
		loc.setPhoneNumber(cursor.getString(cursor
				.getColumnIndex(ContactLocDetailsProvider.PHONE_NUMBER)));
		loc.setContactId(cursor.getString(cursor
				.getColumnIndex(ContactLocDetailsProvider.CONTACT_ID)));
		loc.setTimeStamp(cursor.getLong(cursor
				.getColumnIndex(ContactLocDetailsProvider.TIME_STAMP)));
		loc.setLatitude(cursor.getDouble(cursor
				.getColumnIndex(ContactLocDetailsProvider.LATITUDE)));
		loc.setLongitude(cursor.getDouble(cursor
				.getColumnIndex(ContactLocDetailsProvider.LONGITUDE)));
		loc.setProvider(cursor.getString(cursor
				.getColumnIndex(ContactLocDetailsProvider.PROVIDER)));
		loc.setShownToUser(cursor.getInt(cursor
				.getColumnIndex(ContactLocDetailsProvider.SHOWN_TO_USER)) > 0);
		loc.setSoftDelete(cursor.getInt(cursor
				.getColumnIndex(ContactLocDetailsProvider.SOFT_DELETE)) > 0);
		return loc;
	}

	/**
	 * Copies phone number, time, coordinates and provider; the shown-to-user and soft-delete flags
	 * are left out.
	 */
	private Bundle cursorToBundle(Cursor cursor) {
		final Bundle locBundle = new Bundle();
		locBundle.putString(Constants.EXTRA_NAME_PHONE_NUMBER,
				cursor.getString(cursor
						.getColumnIndex(ContactLocDetailsProvider.PHONE_NUMBER)));
		locBundle
				.putLong(Constants.EXTRA_NAME_LOC_TIME,
						cursor.getLong(cursor
								.getColumnIndex(ContactLocDetailsProvider.TIME_STAMP)));
		locBundle
				.putDouble(Constants.EXTRA_NAME_LOC_LAT,
						cursor.getDouble(cursor
								.getColumnIndex(ContactLocDetailsProvider.LATITUDE)));
		locBundle
				.putDouble(Constants.EXTRA_NAME_LOC_LON,
						cursor.getDouble(cursor
								.getColumnIndex(ContactLocDetailsProvider.LONGITUDE)));
		locBundle
				.putString(Constants.EXTRA_NAME_LOC_PROVIDER_TYPE,
						cursor.getString(cursor
								.getColumnIndex(ContactLocDetailsProvider.PROVIDER)));

		String contactId = cursor.getString(cursor
				.getColumnIndex(ContactLocDetailsProvider.CONTACT_ID));
		// The name is only looked up for a non-empty contact id; without it the bundle has no
		// name, and KMLMaps then titles the marker with the phone number.
		if (contactId != null && contactId.length() > 0) {
			final String contactName = ContactHandler
					.getContactNameFromContactId(context, contactId);
			locBundle.putString(Constants.EXTRA_NAME_CONTACT_NAME,
					contactName);
		}
		return locBundle;
	}

}
