/*
 * Shared keys and values for the app. It holds intent actions, request codes, the notification id,
 * intent extra names, preference keys and defaults, markers for the text of app SMS messages,
 * dialog fragment tags, location update thresholds and database settings. The app's own actions
 * are built by adding a suffix to APP_NAME. For example, ACTION_KML_SHOW_MAP becomes
 * "com.torrora.android.apps.knowmylocation.SHOW_MAPS". Because every value is a compile-time
 * constant, changing one changes it for every class that refers to it.
 */
package com.torrora.android.apps.knowmylocation;

public class Constants {
	/** Intents Used */
	public static final String ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

	public static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	public static final String ACTION_LOCATION_PROVIDER_CHANGED = "android.location.PROVIDERS_CHANGED";
		/** specific actions used in kml */
	public static final String APP_NAME = "com.torrora.android.apps.knowmylocation";
	
	public static final String ACTION_KML_SHOW_HELP = APP_NAME + ".SHOW_HELP";
	
	public static final String ACTION_KML_SHOW_MAP = APP_NAME + ".SHOW_MAPS";
	
	public static final String ACTION_KML_SHOW_LOCATION_LIST = APP_NAME + ".SHOW_LOCATION_LIST";
	
	public static final String ACTION_KML_SHOW_EVENTS = APP_NAME + ".SHOW_EVENTS";
	
	public static final String ACTION_KML_SHOW_LOCATION = APP_NAME + ".SHOW_LOCATION";
	
	public static final String ACTION_KML_SHOW_ERROR = APP_NAME + ".SHOW_ERROR";
	
	public static final String ACTION_KML_RESPOND_TO_REQ_LOCATION = APP_NAME + ".RESPOND_TO_REQ_LOCATION";
	
	public static final String ACTION_KML_REQ_LOCATION = APP_NAME + ".REQ_LOCATION";
	
	public static final String ACTION_KML_REJECT_REQ_LOCATION = APP_NAME + ".REJECT_REQ_LOCATION";
	
	public static final String ACTION_KML_ENABLE_LOCATION_SERVICES = APP_NAME + ".ENABLE_LOCATION_SERVICE";
	
	public static final String ACTION_KML_FIX_GOOGLE_PLAY_SETTINGS = APP_NAME + ".FIX_GOOGLE_PLAY";

	/**
	 * The request codes 10 to 15 all differ from one another, so a returned result can be matched
	 * to the request that started it.
	 */
	public static final int REQ_CODE_SELECT_CONTACT_FIND_LOC = 10;

	public static final int REQ_CODE_SELECT_CONTACT_SEND_LOC = 11;

	public static final int REQ_CODE_RESPOND_TO_LOC_REQUEST = 12;

	public static final int REQ_CODE_LOC_REQUEST_REJECTED = 13;

	public static final int REQ_CODE_SHOW_EVENTS = 14;

	public static final int REQ_CODE_SHOW_LOCATION = 15;

	/** Notification ID */
	public static final int ID_NOTIFY_REQ_LOCATION = 51;

	public static final String EXTRA_NAME_CONTACT_NAME = "contact_name";

	public static final String EXTRA_NAME_PHONE_NUMBER = "phoneNumber";
	
	public static final String EXTRA_NAME_ERROR_MSG = "err_msg";
	
	/**
	 * "pdus" is the standard extra under which an SMS_RECEIVED broadcast carries the raw message
	 * PDUs.
	 */
	public static final String EXTRA_NAME_SMS = "pdus";

	public static final String EXTRA_NAME_LOC_PROVIDER_TYPE = "loc_provider_type";

	public static final String EXTRA_NAME_LOC_LAT = "loc_latitude";

	public static final String EXTRA_NAME_LOC_LON = "loc_longitude";

	public static final String EXTRA_NAME_LOC_TIME = "loc_time";

	public static final String PREF_KEY_DATE_FORMAT = "pref_dateFormat";

	/**
	 * This is a SimpleDateFormat pattern, which DateUtil.getDate applies. HH gives a 24-hour hour,
	 * and it is still followed by the AM/PM marker a.
	 */
	public static final String PREF_KEY_DATE_FORMAT_DEFAULT_VALUE = "dd-MMM-yyyy HH:mm:ss a";

	public static final String PREF_KEY_NAME_FORMAT = "pref_nameFormat";

	/**
	 * The default is stored as the string "1". ContactHandler.formatContactName treats format 1 as
	 * "use the contact's display name unchanged".
	 */
	public static final String PREF_KEY_NAME_FORMAT_DEFAULT_VALUE = "1";

	public static final String PREF_KEY_AUTO_RESPOND_OFF = "pref_autoResponOff";

	public static final String PREF_KEY_SEND_REQUEST_DENY_SMS = "pref_sendRequestDenySMS";

	/**
	 * An app SMS body is made of lines split by "&&", and each line's key and value are split by
	 * ":-:".
	 */
	public static final String SMS_BODY_LINE_SEPERATOR = "&&";

	public static final String SMS_BODY_LINE_VALUE_SEPERATOR = ":-:";

	public static final String SMS_BODY_LINE_KEY_KML_IDENTIFIER = "!!KML!!";

	/**
	 * This expands to "!!KML!!&&SHOW_LOCATION": the marker line, then the message type as the
	 * second line.
	 */
	public static final String SMS_BODY_SHOW_LOCTION_IDENTIFIER = SMS_BODY_LINE_KEY_KML_IDENTIFIER + SMS_BODY_LINE_SEPERATOR + "SHOW_LOCATION";

	public static final String SMS_BODY_REQUEST_LOCTION_IDENTIFIER = SMS_BODY_LINE_KEY_KML_IDENTIFIER + SMS_BODY_LINE_SEPERATOR + "REQ_LOCATION";

	public static final String SMS_BODY_REJECT_LOCTION_REQUEST_IDENTIFIER = SMS_BODY_LINE_KEY_KML_IDENTIFIER + SMS_BODY_LINE_SEPERATOR + "REJECT_LOCATION_REQ";

	/**
	 * Each line key already ends with SMS_BODY_LINE_VALUE_SEPERATOR, so a line reads "lat:-:"
	 * followed by the value.
	 */
	public static final String SMS_BODY_LINE_KEY_PROVIDER = "prov:-:";

	public static final String SMS_BODY_LINE_KEY_LAT = "lat:-:";

	public static final String SMS_BODY_LINE_KEY_LON = "lon:-:";

	public static final String SMS_BODY_LINE_KEY_TIME = "time:-:";

	public static final String TAG_SHOW_REQUEST_RECV_DIALOG = "showReqRecvDialog";

	public static final String TAG_SHOW_REQUEST_REJECT_DIALOG = "showReqRejectDialog";

	public static final String TAG_SHOW_ERROR = "showErrorDialog";

	public static final String TAG_SHOW_LOCATION_DIALOG = "showLocationDialog";

	public static final String TAG_SHOW_ABOUT_DIALOG = "showAboutDialog";

	/** The minimum distance to change Updates in meters for location provider*/
	public static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

	/** The minimum time between updates in milliseconds for location provider*/
	public static final long MIN_TIME_BW_UPDATES = 0;
	
	/** DB info */
	public static final String DB_NAME = "torrora_kml.db";
	
	public static final int DB_VERSION = 1;
}
