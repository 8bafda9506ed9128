package com.torrora.android.apps.knowmylocation.provider;

import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_CP_AUTO_RESPOND;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_CP_CONTACT_ID;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.CLMN_CP_ID;
import static com.torrora.android.apps.knowmylocation.provider.KMLSQLiteHelper.DB_CONSTANTS.TBL_CONTACT_PREFERENCES;

import android.net.Uri;

/**
 * Provider class to manage the CONTACT_PREFERENCES table. The table has no time stamp, so the
 * newest rows are the ones with the highest _id.
 */
public class ContactPreferencesProvider extends KMLTableProvider {
	public final static String AUTHORITY = "com.torrora.android.apps.knowmylocation.provider.contactpreferencesprovider";

	public final static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cp");

	public static final String[] CONTACT_PREFERENCES_PROJECTION = { CLMN_CP_ID, CLMN_CP_CONTACT_ID,
			CLMN_CP_AUTO_RESPOND };

	public ContactPreferencesProvider() {
		super(CONTENT_URI, TBL_CONTACT_PREFERENCES, CLMN_CP_ID + " DESC");
	}
}
