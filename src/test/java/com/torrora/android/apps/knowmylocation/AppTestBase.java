package com.torrora.android.apps.knowmylocation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import dalvik.system.CloseGuard;
import com.android.providers.contacts.ContactsProvider;
import com.torrora.android.apps.knowmylocation.provider.ContactLocDetailsProvider;
import com.torrora.android.apps.knowmylocation.provider.ContactPreferencesDao;
import com.torrora.android.apps.knowmylocation.provider.ContactPreferencesObj;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj.Event;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Sets up the phone around the app as it has it: the contacts provider, a fresh SMS radio and
 * location, and the app's static settings reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	private Thread.UncaughtExceptionHandler handler;

	@Before
	public void setUpPhone() {
		app = RuntimeEnvironment.getApplication();
		// Each test leaves its providers and list loaders open; the reports of that would bury the results.
		CloseGuard.setEnabled(false);
		handler = Thread.getDefaultUncaughtExceptionHandler();
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		KMLPreferences.setSharedPreferences(null);
		KMLPreferences.resetPreferences();
		// List screens load their rows with AsyncTasks: run them at once, deliver on idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/** Adds a contact with its structured name and one mobile number for each number given. */
	protected void addContact(long id, String given, String family, String... numbers) {
		String displayName = given + " " + family;
		ContentValues name = new ContentValues();
		name.put(StructuredName.CONTACT_ID, id);
		name.put(StructuredName.DISPLAY_NAME, displayName);
		name.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		name.put(StructuredName.GIVEN_NAME, given);
		name.put(StructuredName.FAMILY_NAME, family);
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, name);
		for (String number : numbers) {
			ContentValues phone = new ContentValues();
			phone.put(Phone.CONTACT_ID, id);
			phone.put(Phone.DISPLAY_NAME, displayName);
			phone.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			phone.put(Phone.NUMBER, number);
			phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
			app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
		}
	}

	protected void autoRespondTo(String contactId) {
		ContactPreferencesObj pref = new ContactPreferencesObj();
		pref.setContactId(contactId);
		pref.setAutoRespond(true);
		new ContactPreferencesDao(app).insert(pref);
	}

	protected void setting(String key, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
	}

	/** Gives the device a fresh fix from the given provider. */
	protected void setLocation(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(provider, true);
		shadowOf(lm).setLastKnownLocation(provider, location);
	}

	/** Starts the app from the launcher. */
	protected KMLLaunchActivity launch() {
		return Robolectric.buildActivity(KMLLaunchActivity.class,
				new Intent(Intent.ACTION_MAIN).setClass(app, KMLLaunchActivity.class)).setup().get();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		return controller.get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers an SMS as the phone does: an ordered SMS_RECEIVED broadcast of its PDU. */
	protected void receiveSms(String from, String body) throws Exception {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu(from, body) });
		app.sendOrderedBroadcast(sms, null);
		idle();
	}

	/** An SMS-DELIVER PDU in the GSM 7-bit alphabet from a national number. */
	private static byte[] pdu(String from, String body) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(new byte[] { 0x00, 0x04, (byte) from.length(), (byte) 0x81 });
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(new byte[] { 0x00, 0x00, 0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00 });
		pdu.write(GsmAlphabet.stringToGsm7BitPacked(body));
		return pdu.toByteArray();
	}

	protected static String lastSmsTo() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null ? null
				: shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress();
	}

	protected static String lastSmsBody() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null ? null
				: shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
	}

	/** Clicks a button of the dialog on screen, as the user does. */
	protected static void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	/** The newest entry of the event log. */
	protected Event latestEvent() {
		try (Cursor c = app.getContentResolver().query(EventTrackerProvider.CONTENT_URI, null, null, null, null)) {
			return c.moveToFirst() ? Event.getEvent(c.getInt(c.getColumnIndex("EVENT_TYPE"))) : null;
		}
	}

	/** The given columns of the newest stored location, joined by spaces; null when none is stored. */
	protected String newestLocation(String... columns) {
		try (Cursor c = app.getContentResolver().query(ContactLocDetailsProvider.CONTENT_URI, columns, null, null, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			StringBuilder row = new StringBuilder(c.getString(0));
			for (int i = 1; i < columns.length; i++) {
				row.append(' ').append(c.getString(i));
			}
			return row.toString();
		}
	}

	protected List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list of a list screen, laid out once its loader has delivered. */
	protected static ListView list(Activity activity) {
		idle();
		return activity.findViewById(android.R.id.list);
	}

	protected static View row(ListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
