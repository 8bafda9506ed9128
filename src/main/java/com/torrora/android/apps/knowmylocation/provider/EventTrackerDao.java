/*
 * Writes and reads event-tracker rows through the app's content resolver at
 * EventTrackerProvider.CONTENT_URI instead of opening the database directly. insert copies an
 * object's fields into ContentValues, inserts them, then queries the URI the resolver hands back,
 * so the caller receives the row as stored, including its _id. getEventById queries by _id. Both
 * then pass a cursor already moved to its first row to cursorToEventTrackerObj, which reads
 * columns by name and so needs a projection that contains all five event-tracker columns.
 */
package com.torrora.android.apps.knowmylocation.provider;

import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_CONTACT_ID;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_EVENT_TYPE;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_ID;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_PHONE_NUMBER;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_TIME_STAMP;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

public class EventTrackerDao {

	private static String TAG = "EventTrackerDao";
	private Context context;

	public EventTrackerDao(Context context) {
		this.context = context;
	}

	public EventTrackerObj insert(EventTrackerObj eventObj) {
		Log.d(TAG, "Entering - insert");
		ContentValues values = new ContentValues();
		values.put(CLMN_ET_CONTACT_ID, eventObj.getContactId());
		values.put(CLMN_ET_PHONE_NUMBER, eventObj.getPhoneNumber());
		values.put(CLMN_ET_TIME_STAMP, eventObj.getTimeStamp());
		// The event type is checked after the other fields are put but before the resolver is
		// called, so a null event writes nothing and surfaces as IllegalArgumentException.
		if (eventObj.getEvent() != null) {
			values.put(CLMN_ET_EVENT_TYPE, eventObj.getEvent().getValue());
		} else {
			throw new IllegalArgumentException("Event type is null");
		}

		Uri uri = context.getContentResolver().insert(EventTrackerProvider.CONTENT_URI,
				values);

		// The URI returned by insert identifies the new row, so this query returns that single row
		// with the values the provider actually stored.
		Cursor cursor = context.getContentResolver().query(uri,
				EventTrackerProvider.EVENT_TRACKER_PROJECTION, null, null, null);
		cursor.moveToFirst();
		EventTrackerObj eventInserted = cursorToEventTrackerObj(cursor);

		// make sure to close the cursor
		cursor.close();
		Log.d(TAG, "Exiting - insert");
		return eventInserted;
	}

	public EventTrackerObj getEventById(long entryId) {
		Log.d(TAG, "Entering - getEventById");
		EventTrackerObj eventObj = null;

		Cursor cursor = context.getContentResolver().query(EventTrackerProvider.CONTENT_URI,
				EventTrackerProvider.EVENT_TRACKER_PROJECTION, CLMN_ET_ID + "=?",
				new String[] { String.valueOf(entryId) }, null);

		// A null or empty cursor makes the method return null; the cursor is closed on every path
		// that has one.
		if (cursor == null || cursor.getCount() <= 0) {
			Log.d(TAG, "No entry for id " + entryId);
			if (cursor != null) {
				cursor.close();
			}
		} else {
			cursor.moveToFirst();
			eventObj = cursorToEventTrackerObj(cursor);
			// make sure to close the cursor
			cursor.close();
		}

		Log.d(TAG, "Exiting - getEventById");
		return eventObj;
	}

	private EventTrackerObj cursorToEventTrackerObj(Cursor cursor) {
		Log.d(TAG, "Entering - cursorToEventTrackerObj");

		EventTrackerObj eventObj = new EventTrackerObj();
		// Columns are found by name with getColumnIndex, so their order in
		// EVENT_TRACKER_PROJECTION does not matter, only their presence.
		eventObj.setEventTrackerId(cursor.getLong(cursor.getColumnIndex(CLMN_ET_ID)));
		eventObj.setContactId(cursor.getString(cursor.getColumnIndex(CLMN_ET_CONTACT_ID)));
		eventObj.setPhoneNumber(cursor.getString(cursor.getColumnIndex(CLMN_ET_PHONE_NUMBER)));
		eventObj.setTimeStamp(cursor.getLong(cursor.getColumnIndex(CLMN_ET_TIME_STAMP)));
		// The integer written by insert from getEvent().getValue() is turned back into an Event
		// through Event.getEvent.
		eventObj.setEvent(EventTrackerObj.Event.getEvent(cursor.getInt(cursor
				.getColumnIndex(CLMN_ET_EVENT_TYPE))));

		Log.d(TAG, "Exiting - cursorToEventTrackerObj");

		return eventObj;
	}
}
