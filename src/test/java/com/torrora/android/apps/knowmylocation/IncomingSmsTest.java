/*
 * Drives the app's handling of incoming SMS end to end. Each test delivers a message from a known
 * contact's number through the base class, then checks what reached the providers, the sent-SMS
 * record, the notifications and the dialogs opened from them. Messages start with !!KML!! and have
 * parts split by &&; a location also carries time, lat, lon and prov fields, each split from its
 * value by :-:.
 */
package com.torrora.android.apps.knowmylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;

import com.torrora.android.apps.knowmylocation.provider.ContactLocDetailsProvider;
import com.torrora.android.apps.knowmylocation.provider.ContactPreferencesDao;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj.Event;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class IncomingSmsTest extends AppTestBase {
	/**
	 * The values in it are expected back as they appear: 12.5 and 77.25 are stored and shown
	 * unchanged.
	 */
	private static final String LOCATION_SMS =
			"!!KML!!&&SHOW_LOCATION&&time:-:1700000000000&&lat:-:12.5&&lon:-:77.25&&prov:-:gps";

	/**
	 * Runs before every test, so contact 1 with number 5551234 always exists and the device has a
	 * GPS fix for answering requests.
	 */
	@Before
	public void annIsAContact() {
		addContact(1, "Ann", "Lee", "5551234");
		setLocation(LocationManager.GPS_PROVIDER, 48.1, 11.6);
	}

	/** Opens the screen that the newest notification leads to; returns the dialog it shows. */
	private View openNotification() {
		// Starts the launch activity with the first notification's content intent, as a tap on the
		// notification would.
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		start(KMLLaunchActivity.class, open);
		// The screen shows its content in a dialog, so assertions read views from the latest
		// dialog's window.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void aReceivedLocationIsStoredNotifiedAndShown() throws Exception {
		receiveSms("5551234", LOCATION_SMS);
		// Columns are joined by spaces in the order asked; CONTACT_ID 1 shows that the sender's
		// number was matched to Ann's contact.
		assertEquals("5551234 1 1700000000000 12.5 77.25 gps", newestLocation(
				"PHONE_NUMBER", "CONTACT_ID", "TIME_STAMP", "LATITUDE", "LONGITUDE", "PROVIDER"));
		assertEquals(1, notifications().size());

		// Receiving the location also started an activity; replaying that intent shows the details
		// dialog.
		Intent shown = shadowOf(app).getNextStartedActivity();
		start(KMLLaunchActivity.class, shown);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("Ann Lee", text(dialog, R.id.txt_dld_contactName));
		assertEquals("5551234", text(dialog, R.id.txt_dld_phoneNum));
		// The expected time goes through the app's own DateUtil, so the test fixes no date format.
		assertEquals(DateUtil.getDate(1700000000000L), text(dialog, R.id.txt_dld_lkl));
		assertEquals("12.5 77.25 gps", text(dialog, R.id.txt_dld_locLat) + " "
				+ text(dialog, R.id.txt_dld_locLon) + " " + text(dialog, R.id.txt_dld_provUsed));
	}

	@Test
	public void aShownLocationIsNotShownAgainAfterRotation() throws Exception {
		receiveSms("5551234", LOCATION_SMS);
		ActivityController<KMLLaunchActivity> shown = Robolectric.buildActivity(KMLLaunchActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		shown.recreate();
		idle();
		// After recreation exactly one fragment is present, so the restored dialog is not joined
		// by a second copy.
		assertEquals(1, shown.get().getFragmentManager().getFragments().size());
	}

	@Test
	public void aMalformedLocationStoresNothing() throws Exception {
		// With latitude "north" the message is dropped whole, not stored in part.
		receiveSms("5551234", LOCATION_SMS.replace("12.5", "north"));
		try (Cursor c = app.getContentResolver().query(ContactLocDetailsProvider.CONTENT_URI, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
	}

	@Test
	public void aRequestAllowedWithAutoRespondIsAnsweredAndRemembered() throws Exception {
		// Without auto-respond, a request only logs REQ_RECV and sends nothing until the user
		// answers.
		receiveSms("5551234", "!!KML!!&&REQ_LOCATION");
		assertEquals(Event.REQ_RECV, latestEvent());
		assertNull(lastSmsTo());

		View dialog = openNotification();
		assertEquals("Ann Lee", text(dialog, R.id.txt_drr_contactName));
		((CheckBox) dialog.findViewById(R.id.chk_drr_auto_respond)).setChecked(true);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new ContactPreferencesDao(app).isAutoRespond("1"));
		assertEquals("5551234", lastSmsTo());
		assertTrue(lastSmsBody().startsWith("!!KML!!&&SHOW_LOCATION&&"));
	}

	@Test
	public void theNotificationOfALaterRequestLeadsToItsOwnSender() throws Exception {
		addContact(2, "Bo", "Ray", "5550001");
		receiveSms("5551234", "!!KML!!&&REQ_LOCATION");
		receiveSms("5550001", "!!KML!!&&REQ_LOCATION");
		// The dialog must name Bo, the later sender, not the first one.
		assertEquals("Bo Ray", text(openNotification(), R.id.txt_drr_contactName));
	}

	@Test
	public void aDeniedRequestIsAnsweredOnlyWhileTheDenySmsSettingIsOn() throws Exception {
		receiveSms("5551234", "!!KML!!&&REQ_LOCATION");
		openNotification();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		// The deny-SMS setting is at its reset value here, and a denial sends nothing.
		assertNull(lastSmsTo());

		// Turning the setting on makes the same action send the reject message and log REQ_REJ.
		setting(Constants.PREF_KEY_SEND_REQUEST_DENY_SMS, true);
		openNotification();
		clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("!!KML!!&&REJECT_LOCATION_REQ", lastSmsBody());
		assertEquals(Event.REQ_REJ, latestEvent());
	}

	@Test
	public void aContactWithAutoRespondGetsTheLocationAtOnce() throws Exception {
		autoRespondTo("1");
		receiveSms("5551234", "!!KML!!&&REQ_LOCATION");
		assertTrue(lastSmsBody().startsWith("!!KML!!&&SHOW_LOCATION&&"));
		assertEquals(Event.AUTO_RESPOND, latestEvent());
		// No activity was started, so the user was not asked.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void autoRespondTurnedOffAsksInstead() throws Exception {
		autoRespondTo("1");
		// The global off switch overrides the contact's auto-respond preference: the request is
		// logged as received and nothing is sent.
		setting(Constants.PREF_KEY_AUTO_RESPOND_OFF, true);
		receiveSms("5551234", "!!KML!!&&REQ_LOCATION");
		assertNull(lastSmsTo());
		assertEquals(Event.REQ_RECV, latestEvent());
	}

	@Test
	public void aRejectionIsNotifiedAndShown() throws Exception {
		receiveSms("5551234", "!!KML!!&&REJECT_LOCATION_REQ");
		View dialog = openNotification();
		assertEquals("Ann Lee", text(dialog, R.id.txt_drrej_contactName));
		assertEquals("5551234", text(dialog, R.id.txt_drrej_phoneNum));
		// The notification stays after the dialog is opened from it.
		assertFalse(notifications().isEmpty());
	}
}
