/*
 * Tests of the send and find flows on the main screen. pick() clicks a button, answers the
 * contacts picker with a content URI for the given contact id and idles. Each test then confirms
 * any dialog and checks the SMS sent, the notification posted or the event logged. Other tests
 * cover a contact with two numbers, a contact with none and location services turned off. One test
 * drives LocationHandler directly with a second request on the same handler before any fix
 * arrives.
 */
package com.torrora.android.apps.knowmylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;

import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj.Event;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SendLocationTest extends AppTestBase {

	/** Clicks a main screen button and hands back the contact picked in the contacts app. */
	private KMLLaunchActivity pick(int button, long contactId) {
		KMLLaunchActivity main = launch();
		main.findViewById(button).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		// receiveResult pairs the result with the picker intent the activity started, so the
		// activity's result handler runs as if the contacts app returned a contact URI.
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
		idle();
		return main;
	}

	@Test
	public void sendMyLocationToThePickedContact() {
		addContact(1, "Ann", "Lee", "5551234");
		setLocation(LocationManager.GPS_PROVIDER, 12.5, 77.25);
		pick(R.id.btn_sendLoc, 1);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);

		assertEquals("5551234", lastSmsTo());
		// Only the time may vary; latitude, longitude and provider must come from the GPS fix set
		// above.
		assertTrue(lastSmsBody(), lastSmsBody()
				.matches("!!KML!!&&SHOW_LOCATION&&time:-:\\d+&&lat:-:12\\.5&&lon:-:77\\.25&&prov:-:gps"));
		assertEquals(1, notifications().size());
		assertEquals(Event.LOC_SENT, latestEvent());
	}

	@Test
	public void aContactWithTwoNumbersIsAskedWhichOne() {
		addContact(2, "Bo", "Ray", "5550001", "5550002");
		setLocation(LocationManager.NETWORK_PROVIDER, 1.0, 2.0);
		pick(R.id.btn_sendLoc, 2);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second number, shown with a type label; picking it must send the SMS to
		// 5550002.
		assertEquals("Mobile: 5550002", chooser.getListView().getAdapter().getItem(1).toString());
		shadowOf(chooser).clickOnItem(1);
		idle();
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("5550002", lastSmsTo());
	}

	@Test
	public void aContactWithoutANumberSendsNothing() {
		addContact(3, "Cy", "Noe");
		pick(R.id.btn_sendLoc, 3);
		// With no number, the app only shows a toast, and no SMS goes out.
		assertEquals("The selected contact has no phone number", ShadowToast.getTextOfLatestToast());
		assertNull(lastSmsTo());
	}

	@Test
	public void askForAContactsLocation() {
		addContact(1, "Ann", "Lee", "5551234");
		pick(R.id.btn_findLoc, 1);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("5551234", lastSmsTo());
		assertEquals("!!KML!!&&REQ_LOCATION", lastSmsBody());
		assertEquals(Event.FIND_LOC, latestEvent());
	}

	@Test
	public void aSecondRequestOnOneHandlerGetsTheNextFix() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS on and network off leave a single provider to wait on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		List<Location> first = new ArrayList<>();
		List<Location> second = new ArrayList<>();
		LocationHandler handler = new LocationHandler(app);
		handler.receiveCurrentLocation(first::add);
		// The first request waits 30 s without a fix. The second request then replaces it, and
		// after another 40 s (70 s in all) the one simulated fix must reach only the second
		// callback. The first callback gets nothing, neither from a timeout nor from the late fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		handler.receiveCurrentLocation(second::add);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		idle();
		assertEquals(Collections.singletonList(fix), second);
		assertTrue(first.isEmpty());
	}

	@Test
	public void locationServicesOffOpensTheEnableScreen() {
		addContact(1, "Ann", "Lee", "5551234");
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With both providers off, confirming the send must send nothing and open the
		// enable-location screen. That screen's positive button leads to the system location
		// settings.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		KMLLaunchActivity main = pick(R.id.btn_sendLoc, 1);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertNull(lastSmsTo());

		Intent enable = shadowOf(main).getNextStartedActivity();
		assertEquals(Constants.ACTION_KML_ENABLE_LOCATION_SERVICES, enable.getAction());
		GooglePlayFragment screen = start(GooglePlayFragment.class, enable);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(screen).getNextStartedActivity().getAction());
	}
}
