/*
 * Points the generic table provider at the EVENT_TRACKER table under its own authority, with
 * TIME_STAMP descending as the default order.
 */
package com.torrora.android.apps.knowmylocation.provider;

import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_CONTACT_ID;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_EVENT_TYPE;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_ID;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_PHONE_NUMBER;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_ET_TIME_STAMP;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.TBL_EVENT_TRACKER;

import android.net.Uri;

/**
 * Provider class to manage the EVENT_TRACKER table; events come newest first.
 */
public class EventTrackerProvider extends KMLTableProvider {
	public final static String AUTHORITY = "com.torrora.android.apps.knowmylocation.provider.eventtrackerprovider";

	/**
	 * Whole-table URI; the base class also matches it with a numeric id appended, for one row.
	 */
	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/et");

	/**
	 * The columns the event list fragment passes to its loader: id, phone number, time stamp,
	 * contact id and event type.
	 */
	public static final String[] EVENT_TRACKER_PROJECTION = { CLMN_ET_ID, CLMN_ET_PHONE_NUMBER,
			CLMN_ET_TIME_STAMP, CLMN_ET_CONTACT_ID, CLMN_ET_EVENT_TYPE };

	public EventTrackerProvider() {
		// Used when a query's sort order is null or empty, as the list loader's is; events stamped
		// 1000 and 2000 come back with 2000 first.
		super(CONTENT_URI, TBL_EVENT_TRACKER, CLMN_ET_TIME_STAMP + " DESC");
	}
}
