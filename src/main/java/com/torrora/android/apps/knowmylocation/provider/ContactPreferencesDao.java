/*
 * Reads and writes per-contact preference rows, each an auto-respond flag keyed by contact id,
 * through ContactPreferencesProvider. isAutoRespond, isAlreadyPresent and
 * getContactPreferenceByContactId look up the first row for a contact id. insert writes a row and
 * reads it back through the returned URI so the result carries its id. cursorToPreferencesObj
 * turns a row into a ContactPreferencesObj for both paths.
 */
package com.torrora.android.apps.knowmylocation.provider;

import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_CP_AUTO_RESPOND;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_CP_CONTACT_ID;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_CP_ID;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * DAO class to handle the ContactPreferences table. Handle save/query into the
 * ContactPreferences table based on the request.
 *
 */
public class ContactPreferencesDao {

	private Context context;
	private static String TAG = "ContactPreferencesDao";

	public ContactPreferencesDao(Context ctx) {
		context = ctx;
	}

	/**
	 * Returns the auto respond flag from the ContactPreferences table for the
	 * given contactId. If not present return false;
	 *
	 * @param contactId
	 * @return
	 */
	public boolean isAutoRespond(String contactId) {
		// A null or empty contact id skips the query and gives false; a missing row also gives
		// false.
		Log.d(TAG, "Entering - isAutoRespond");
		boolean autoRespond = false;
		if (contactId != null && contactId.length() > 0) {
			Cursor cursor = context.getContentResolver().query(
					ContactPreferencesProvider.CONTENT_URI,
					ContactPreferencesProvider.CONTACT_PREFERENCES_PROJECTION,
					CLMN_CP_CONTACT_ID + "=?", new String[] { contactId }, null);
			// Only the first row the cursor returns is consulted; the stored flag counts as true
			// when its integer value is above 0.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				if (cursor.getInt(cursor
						.getColumnIndex(CLMN_CP_AUTO_RESPOND)) > 0) {
					autoRespond = true;
				} else {
					autoRespond = false;
				}
			} else {
				Log.d(TAG, "No entry for contact id " + contactId);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.d(TAG, "Exiting - isAutoRespond");
		return autoRespond;
	}

	/**
	 * Insert new ContactPreferences
	 *
	 * @param contactPreference
	 * @return
	 */
	public ContactPreferencesObj insert(ContactPreferencesObj contactPreference) {

		// Adds a row without looking for an existing one for the same contact; isAlreadyPresent
		// answers that question.
		final ContentValues values = new ContentValues();
		values.put(CLMN_CP_CONTACT_ID,
				contactPreference.getContactId());
		values.put(CLMN_CP_AUTO_RESPOND,
				contactPreference.isAutoRespond());

		// The URI returned by the insert is queried with no selection to read back the stored row,
		// including its assigned id.
		final Uri newPreferenceUri = context.getContentResolver().insert(
				ContactPreferencesProvider.CONTENT_URI, values);

		final Cursor cursor = context
				.getContentResolver()
				.query(newPreferenceUri,
						ContactPreferencesProvider.CONTACT_PREFERENCES_PROJECTION,
						null, null, null);
		cursor.moveToFirst();
		final ContactPreferencesObj newPreference = cursorToPreferencesObj(cursor);

		cursor.close();
		return newPreference;
	}

	/**
	 * return true if ContactPreferences present for the given contactId
	 *
	 * @param contactId
	 * @return
	 */
	public boolean isAlreadyPresent(String contactId) {
		// True exactly when getContactPreferenceByContactId finds a row for the id.
		ContactPreferencesObj contactPreferencesObj = getContactPreferenceByContactId(contactId);
		return (contactPreferencesObj != null);
	}

	/**
	 * return preferences for the contact
	 *
	 * @param contactId
	 * @return
	 */
	public ContactPreferencesObj getContactPreferenceByContactId(String contactId) {
		// Returns null when no row matches; otherwise the first row, with the cursor closed on
		// both paths.
		ContactPreferencesObj contactPreference = null;
		Cursor cursor = context.getContentResolver().query(
				ContactPreferencesProvider.CONTENT_URI,
				ContactPreferencesProvider.CONTACT_PREFERENCES_PROJECTION,
				CLMN_CP_CONTACT_ID + "=?", new String[] { contactId }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			contactPreference = cursorToPreferencesObj(cursor);
			cursor.close();
		} else {
			Log.d(TAG, "No entry for id " + contactId);
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactPreference;
	}

	/**
	 * Maps the current row by column name, so the projection must include the id, contact id and
	 * auto-respond columns.
	 */
	private ContactPreferencesObj cursorToPreferencesObj(Cursor cursor) {
		final ContactPreferencesObj obj = new ContactPreferencesObj();
		obj.setContactPreferencesId(cursor.getLong(cursor
				.getColumnIndex(CLMN_CP_ID)));
		obj.setContactId(cursor.getString(cursor
				.getColumnIndex(CLMN_CP_CONTACT_ID)));
		obj.setAutoRespond(cursor.getInt(cursor
				.getColumnIndex(CLMN_CP_AUTO_RESPOND)) > 0);

		return obj;
	}
}
