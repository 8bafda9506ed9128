/*
 * Holds the database file name, its version, and the table and column names with the CREATE TABLE
 * statements for three tables, together with the SQLiteOpenHelper that runs those statements.
 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet, and there it
 * executes all three statements. DAO classes such as EventTrackerDao import the column constants
 * statically, so renaming a column here changes both the schema and their queries. onUpgrade is
 * empty, so raising DB_VERSION leaves existing tables as they are.
 */
package com.torrora.android.apps.knowmylocation.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens torrora_kml.db and creates all three tables when the file is first created.
 */
public class KMLSQLiteHelper extends SQLiteOpenHelper {

	private String TAG = "KMLSQLiteHelper";

	/**
	 * Each table has its own column constants even where the names are the same, such as _id,
	 * PHONE_NUMBER and CONTACT_ID, so one table's name can change without affecting the others.
	 */
	public final class DB_CONSTANTS {
		public static final String DB_NAME = "torrora_kml.db";
		public static final int DB_VERSION = 1;

		public static final String TBL_CONTACT_LOC_DETAILS = "CONTACT_LOC_DETAILS";
		public static final String TBL_CONTACT_PREFERENCES = "CONTACT_PREFERENCES";
		public static final String TBL_EVENT_TRACKER = "EVENT_TRACKER";

		public static final String CLMN_CLD_ID = "_id";
		public static final String CLMN_CLD_PHONE_NUMBER = "PHONE_NUMBER";
		public static final String CLMN_CLD_TIME_STAMP = "TIME_STAMP";
		public static final String CLMN_CLD_CONTACT_ID = "CONTACT_ID";
		public static final String CLMN_CLD_LATITUDE = "LATITUDE";
		public static final String CLMN_CLD_LONGITUDE = "LONGITUDE";
		public static final String CLMN_CLD_PROVIDER = "PROVIDER";
		public static final String CLMN_CLD_SHOWN_TO_USER = "SHOWN_TO_USER";
		public static final String CLMN_CLD_SOFT_DELETE = "SOFT_DELETE";

		public static final String CLMN_CP_ID = "_id";
		public static final String CLMN_CP_CONTACT_ID = "CONTACT_ID";
		public static final String CLMN_CP_AUTO_RESPOND = "AUTO_RESPOND";

		public static final String CLMN_ET_ID = "_id";
		public static final String CLMN_ET_PHONE_NUMBER = "PHONE_NUMBER";
		public static final String CLMN_ET_TIME_STAMP = "TIME_STAMP";
		public static final String CLMN_ET_CONTACT_ID = "CONTACT_ID";
		public static final String CLMN_ET_EVENT_TYPE = "EVENT_TYPE";

		/**
		 * SQLite maps the declared DOUBLE and BOOLEAN types to REAL and NUMERIC affinity, so the
		 * flag columns hold integers rather than a separate boolean type.
		 */
		public static final String CREATE_TBL_CONTACT_LOC_DETAILS = "CREATE TABLE "
				+ TBL_CONTACT_LOC_DETAILS
				+ " ("
				+ CLMN_CLD_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CLMN_CLD_PHONE_NUMBER
				+ " TEXT NOT NULL, "
				+ CLMN_CLD_TIME_STAMP
				+ " INTEGER NOT NULL, "
				+ CLMN_CLD_CONTACT_ID
				+ " TEXT, "
				+ CLMN_CLD_LATITUDE
				+ " DOUBLE, "
				+ CLMN_CLD_LONGITUDE
				+ " DOUBLE, "
				+ CLMN_CLD_PROVIDER
				+ " TEXT, "
				+ CLMN_CLD_SHOWN_TO_USER
				+ " BOOLEAN, "
				+ CLMN_CLD_SOFT_DELETE
				+ " BOOLEAN); ";

		public static final String CREATE_TBL_CONTACT_PREFERENCES = "CREATE TABLE "
				+ TBL_CONTACT_PREFERENCES
				+ " ("
				+ CLMN_CP_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ CLMN_CP_CONTACT_ID
				+ " TEXT NOT NULL, "
				+ CLMN_CP_AUTO_RESPOND
				+ " BOOLEAN); ";

		/**
		 * PHONE_NUMBER and TIME_STAMP are NOT NULL, so an insert without them fails in SQLite;
		 * EVENT_TYPE may be null at this level even though EventTrackerDao refuses to insert one.
		 */
		public static final String CREATE_TBL_EVENT_TRACKER = "CREATE TABLE "
				+ TBL_EVENT_TRACKER + " (" + CLMN_ET_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + CLMN_ET_PHONE_NUMBER
				+ " TEXT NOT NULL, " + CLMN_ET_TIME_STAMP + " INTEGER NOT NULL, "
				+ CLMN_ET_CONTACT_ID + " TEXT, " + CLMN_ET_EVENT_TYPE + " INTEGER); ";
	}

	public KMLSQLiteHelper(Context context) {
		// The null cursor factory selects the default cursor; the file is opened only on the first
		// getReadableDatabase or getWritableDatabase call, not here.
		super(context, DB_CONSTANTS.DB_NAME, null, DB_CONSTANTS.DB_VERSION);
		Log.d(TAG, "DB created");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The statements run in the order shown; because any exception is caught and only logged,
		// a failing statement leaves the tables created before it and skips the rest.
		try {
			Log.d(TAG, "Creating " + DB_CONSTANTS.TBL_CONTACT_LOC_DETAILS + " table");
			db.execSQL(DB_CONSTANTS.CREATE_TBL_CONTACT_LOC_DETAILS);
			db.execSQL(DB_CONSTANTS.CREATE_TBL_CONTACT_PREFERENCES);
			db.execSQL(DB_CONSTANTS.CREATE_TBL_EVENT_TRACKER);
		} catch (Exception e) {
			Log.d(TAG, "Error while creating tables. Execp : " + e.getMessage());
		}
	}

	/**
	 * With no body, a higher DB_VERSION triggers this call but changes nothing in the existing
	 * tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Do nothing
	}
}
