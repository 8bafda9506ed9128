/*
 * Robolectric tests that walk the app's secondary screens: the map opened from an incoming
 * location message, the Play services fallback, the saved locations list, the activity log, date
 * and name formats in settings, and the auto-respond list. The @Before step adds contact 1, Ann
 * Lee at 5551234, and a GPS fix before each test. Locations arrive as SMS bodies in the app's
 * !!KML!! format. Screens are reached by clicking a main screen button and starting the intent it
 * fires, and map output is read as the text of the MapFragment stub.
 */
package com.torrora.android.apps.knowmylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrora.android.apps.knowmylocation.autorespondlist.AutoRespondListActivity;
import com.torrora.android.apps.knowmylocation.eventtracker.EventTrackerActivity;
import com.torrora.android.apps.knowmylocation.list.KMLListActivity;
import com.torrora.android.apps.knowmylocation.maps.KMLMaps;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerDao;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj.Event;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreensTest extends AppTestBase {
	/**
	 * T1 and T2 are 600000 ms (ten minutes) apart, so T2 is the newer entry wherever lists run
	 * newest first.
	 */
	private static final long T1 = 1700000000000L;
	private static final long T2 = 1700000600000L;

	@Before
	public void annIsAContact() {
		addContact(1, "Ann", "Lee", "5551234");
		setLocation(LocationManager.GPS_PROVIDER, 48.1, 11.6);
	}

	private void receiveLocation(String from, long time) throws Exception {
		// Time, latitude, longitude and provider travel as key:-:value pairs joined by &&. The
		// activity the message starts is consumed here, so a later getNextStartedActivity sees
		// only the screen under test.
		receiveSms(from, "!!KML!!&&SHOW_LOCATION&&time:-:" + time + "&&lat:-:12.5&&lon:-:77.25&&prov:-:network");
		shadowOf(app).getNextStartedActivity();
	}

	/** Clicks a main screen button and opens the screen it starts. */
	private <T extends android.app.Activity> T open(int button, Class<T> screen) {
		KMLLaunchActivity main = launch();
		main.findViewById(button).performClick();
		return start(screen, shadowOf(main).getNextStartedActivity());
	}

	private static String mapText(KMLMaps maps) {
		// The stub map fragment's view is a TextView listing its markers and then its camera, so
		// the map is checked through that text.
		return ((TextView) maps.getFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
	}

	private void installPlayServices() {
		// The stubbed availability check only looks this package up, so adding a PackageInfo with
		// its name is enough to make Play services count as present.
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(playServices);
	}

	@Test
	public void theLocationDialogOpensTheMapOnTheContact() throws Exception {
		installPlayServices();
		receiveSms("5551234", "!!KML!!&&SHOW_LOCATION&&time:-:" + T1 + "&&lat:-:12.5&&lon:-:77.25&&prov:-:gps");
		KMLLaunchActivity main = start(KMLLaunchActivity.class, shadowOf(app).getNextStartedActivity());
		// The incoming location opens the launch screen with a dialog, and its positive button
		// starts the map.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		KMLMaps maps = start(KMLMaps.class, shadowOf(main).getNextStartedActivity());
		// The title is the contact name found from the number. The snippet (the fix time) appears
		// because the marker's info window was opened. The camera centres on the fix at zoom 17.
		assertEquals("Marker: Ann Lee (" + DateUtil.getDate(T1) + ") at 12.5, 77.25\nCamera: 12.5, 77.25 zoom 17.0",
				mapText(maps));
	}

	@Test
	public void withoutPlayServicesTheMapOpensTheFixScreen() {
		// Without the Play services package, the map screen forwards to the fix screen. Its error
		// dialog must still be showing after recreate, as after a rotation.
		KMLMaps maps = start(KMLMaps.class, new Intent(app, KMLMaps.class).setAction(Constants.ACTION_KML_SHOW_MAP));
		Intent fix = shadowOf(maps).getNextStartedActivity();
		assertEquals(Constants.ACTION_KML_FIX_GOOGLE_PLAY_SETTINGS, fix.getAction());
		ActivityController<GooglePlayFragment> screen = Robolectric.buildActivity(GooglePlayFragment.class, fix).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		screen.recreate();
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aMapStartedWithoutALocationStops() {
		// Passes if pausing and stopping a map that was started by ACTION_VIEW with no location
		// throws nothing.
		Robolectric.buildActivity(KMLMaps.class, new Intent(app, KMLMaps.class).setAction(Intent.ACTION_VIEW))
				.setup().pause().stop();
	}

	@Test
	public void theLocationListShowsNewestFirstOpensTheMapAndDeletes() throws Exception {
		installPlayServices();
		receiveLocation("5551234", T1);
		// 5559999 matches no contact, so its row shows the raw number; being newer (T2), it must
		// be row 0.
		receiveLocation("5559999", T2);
		KMLListActivity screen = open(R.id.btn_viewLocations, KMLListActivity.class);
		ListView list = list(screen);
		assertEquals("5559999 " + DateUtil.getDate(T2), text(row(list, 0), R.id.txt_cll_contact) + " "
				+ text(row(list, 0), R.id.txt_cll_time));
		assertEquals("Ann Lee", text(row(list, 1), R.id.txt_cll_contact));

		list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));
		KMLMaps maps = start(KMLMaps.class, shadowOf(screen).getNextStartedActivity());
		// The map text is passed as the assertion message so a failure shows what was drawn.
		assertTrue(mapText(maps), mapText(maps).startsWith("Marker: 5559999 "));

		row(list, 0).findViewById(R.id.img_cll_delete).performClick();
		// The list is fetched again to read the count after the delete; Ann's older entry must
		// then be row 0.
		assertEquals(1, list(screen).getCount());
		assertEquals("Ann Lee", text(row(list, 0), R.id.txt_cll_contact));
	}

	/**
	 * Writes the event directly through EventTrackerDao for contact 1 at 5551234, so no SMS is
	 * sent or received.
	 */
	private void logEvent(Event event, long time) {
		EventTrackerObj obj = new EventTrackerObj();
		obj.setPhoneNumber("5551234");
		obj.setContactId("1");
		obj.setTimeStamp(time);
		obj.setEvent(event);
		new EventTrackerDao(app).insert(obj);
	}

	private static int icon(ListView list, int position) {
		// getCreatedFromResId gives the resource the row's drawable came from, so icons are
		// compared by resource id.
		return shadowOf(((ImageView) row(list, position).findViewById(R.id.img_etl_event)).getDrawable())
				.getCreatedFromResId();
	}

	@Test
	public void theEventLogShowsIconsReplaysAndDeletes() {
		logEvent(Event.FIND_LOC, T1);
		logEvent(Event.REQ_RECV, T1 + 1);
		logEvent(Event.LOC_SENT, T1 + 2);
		EventTrackerActivity screen = open(R.id.btn_activityLog, EventTrackerActivity.class);
		ListView list = list(screen);
		// With times T1, T1+1 and T1+2, LOC_SENT is newest, so rows run LOC_SENT, REQ_RECV,
		// FIND_LOC, with place, download and search icons.
		assertEquals(R.drawable.ic_action_place_light, icon(list, 0));
		assertEquals(R.drawable.ic_action_download, icon(list, 1));
		assertEquals(R.drawable.ic_action_search_light, icon(list, 2));
		assertEquals("Ann Lee", text(row(list, 0), R.id.txt_etl_contact));

		// Replaying a received request starts the respond flow for that number instead of sending
		// an SMS.
		row(list, 1).findViewById(R.id.img_etl_replay).performClick();
		Intent request = shadowOf(screen).getNextStartedActivity();
		assertEquals(Constants.ACTION_KML_RESPOND_TO_REQ_LOCATION, request.getAction());
		assertEquals("5551234", request.getStringExtra("phoneNumber"));

		row(list, 2).findViewById(R.id.img_etl_replay).performClick();
		// Replaying FIND_LOC sends a fresh request and logs a new FIND_LOC at the top, so the
		// reloaded list has 4 rows and row 1 is the old LOC_SENT.
		assertEquals("!!KML!!&&REQ_LOCATION", lastSmsBody());
		list = list(screen);
		assertEquals(4, list.getCount());
		row(list, 1).findViewById(R.id.img_etl_replay).performClick();
		assertTrue(lastSmsBody().startsWith("!!KML!!&&SHOW_LOCATION&&"));

		row(list(screen), 0).findViewById(R.id.img_etl_delete).performClick();
		// The test expects the location replay to add a row as well, so deleting the top row
		// brings the count back to 4.
		assertEquals(4, list(screen).getCount());
	}

	private PreferenceFragment settings() {
		// Settings hosts a PreferenceFragment placed in android.R.id.content.
		return (PreferenceFragment) open(R.id.btn_settings, SettingsActivity.class)
				.getFragmentManager().findFragmentById(android.R.id.content);
	}

	@Test
	public void otherDateAndNameFormatsChangeTheListAndSummaries() throws Exception {
		// Bo has no family name, so the Last, First format must render him as ", Bo".
		addContact(2, "Bo", null, "5550001");
		// Bo's entry is one millisecond older than Ann's, so Ann is row 0.
		receiveLocation("5550001", T1 - 1);
		receiveLocation("5551234", T1);
		PreferenceFragment settings = settings();
		ListPreference date = (ListPreference) settings.findPreference(Constants.PREF_KEY_DATE_FORMAT);
		date.setValue("yyyy-MM-dd HH:mm");
		ListPreference name = (ListPreference) settings.findPreference(Constants.PREF_KEY_NAME_FORMAT);
		name.setValue("2");
		idle();
		assertEquals("yyyy-MM-dd HH:mm", date.getSummary());
		assertEquals("Last, First", name.getSummary());

		ListView list = list(open(R.id.btn_viewLocations, KMLListActivity.class));
		assertEquals("Lee, Ann", text(row(list, 0), R.id.txt_cll_contact));
		assertEquals(", Bo", text(row(list, 1), R.id.txt_cll_contact));
		// The expected time uses SimpleDateFormat with the default locale and time zone, the same
		// defaults the list must use.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(T1)),
				text(row(list, 0), R.id.txt_cll_time));
	}

	@Test
	public void theAutoRespondListShowsContactsAndForgetsDeletedOnes() throws Exception {
		autoRespondTo("1");
		// The review entry carries an intent rather than a click handler, so that intent is read
		// and started directly.
		Intent review = settings().findPreference("pref_reviewAutoRespondList").getIntent();
		assertEquals(AutoRespondListActivity.class.getName(), review.getComponent().getClassName());
		AutoRespondListActivity screen = start(AutoRespondListActivity.class, review);
		ListView list = list(screen);
		assertEquals("Ann Lee", text(row(list, 0), R.id.txt_arl_contact));

		row(list, 0).findViewById(R.id.img_arl_delete).performClick();
		assertEquals(0, list(screen).getCount());
		// Once Ann is removed, her request must get no automatic reply. Instead it is logged as
		// REQ_RECV and a notification with a content intent is posted.
		receiveSms("5551234", "!!KML!!&&REQ_LOCATION");
		assertNull(lastSmsTo());
		assertEquals(Event.REQ_RECV, latestEvent());
		assertNotNull(notifications().get(0).contentIntent);
	}
}
