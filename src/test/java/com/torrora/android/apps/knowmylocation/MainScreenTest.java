/*
 * Robolectric tests of the launch screen. They check that each button shows its label and fires
 * the expected intent, and that addDummyEntries and mockReqRecv store or show their sample
 * contact. They also check that the help page loads its HTML against the drawable folder, and that
 * an uncaught exception leads to an error screen whose report can be mailed. The private click
 * helper checks a label, clicks, then takes the next started intent, so it must be called once per
 * click and in click order.
 */
package com.torrora.android.apps.knowmylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;

import com.torrora.android.apps.knowmylocation.eventtracker.EventTrackerActivity;
import com.torrora.android.apps.knowmylocation.help.HelpActivity;
import com.torrora.android.apps.knowmylocation.list.KMLListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.security.Permission;

public class MainScreenTest extends AppTestBase {

	/**
	 * The label is asserted before the click, so a renamed button fails here rather than yielding
	 * a wrong intent. getNextStartedActivity removes intents from Robolectric's queue one at a
	 * time and gives null when the click started nothing.
	 */
	private static Intent click(KMLLaunchActivity activity, int button, String label) {
		Button b = activity.findViewById(button);
		assertEquals(label, b.getText().toString());
		b.performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void eightButtonsStartWhatTheySay() {
		KMLLaunchActivity main = launch();
		ShadowActivity shadow = shadowOf(main);

		// Send and find start the contacts picker for a result, so their intents are read with
		// getNextStartedActivityForResult rather than through click.
		assertEquals("Send my location", text(main.getWindow().getDecorView(), R.id.btn_sendLoc));
		assertEquals("Find a contact's location", text(main.getWindow().getDecorView(), R.id.btn_findLoc));
		main.findViewById(R.id.btn_sendLoc).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		// The two picker launches differ only by request code: 11 for sending a location and 10
		// for finding one.
		assertEquals(11, pick.requestCode);
		main.findViewById(R.id.btn_findLoc).performClick();
		assertEquals(10, shadow.getNextStartedActivityForResult().requestCode);

		assertEquals(KMLListActivity.class.getName(),
				click(main, R.id.btn_viewLocations, "View locations").getComponent().getClassName());
		assertEquals(EventTrackerActivity.class.getName(),
				click(main, R.id.btn_activityLog, "View activity log").getComponent().getClassName());
		assertEquals(SettingsActivity.class.getName(),
				click(main, R.id.btn_settings, "Settings").getComponent().getClassName());
		assertEquals(HelpActivity.class.getName(),
				click(main, R.id.btn_help, "Help").getComponent().getClassName());
		assertEquals("market://details?id=com.torrora.android.apps.knowmylocation",
				click(main, R.id.btn_rate_app, "Rate this app").getDataString());
		// About starts no activity; it shows a dialog fragment tagged showAboutDialog, which is
		// looked up only after idle() so pending main looper work has run.
		click(main, R.id.btn_about, "About");
		idle();
		assertNotNull(main.getFragmentManager().findFragmentByTag("showAboutDialog"));
	}

	@Test
	public void rateWithoutAnAppStoreSaysSo() {
		KMLLaunchActivity main = launch();
		// checkActivities(true) makes Robolectric throw for intents that no installed activity
		// resolves, as on a phone without a store, so the app must fall back to its toast.
		shadowOf(app).checkActivities(true);
		main.findViewById(R.id.btn_rate_app).performClick();
		assertEquals("No app store found to rate this app", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addDummyEntriesStoresTheCurrentFixFromTheSampleNumber() {
		// The contact id 7 and number 1234567890 are expected in the stored row, together with the
		// GPS fix set next; the expected string is the listed columns joined by spaces.
		addContact(7, "John", "Doe", "1234567890");
		setLocation(LocationManager.GPS_PROVIDER, 48.1, 11.6);
		launch().addDummyEntries(null);
		assertEquals("1234567890 7 48.1 11.6 gps",
				newestLocation("PHONE_NUMBER", "CONTACT_ID", "LATITUDE", "LONGITUDE", "PROVIDER"));
		assertEquals("Dummy Contact Added", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mockReqRecvShowsTheRequestDialogWithItsSample() {
		// The null argument stands in for the clicked View of a layout onClick. The dialog must
		// show John Doe at 1234567890 even though no such contact was added.
		launch().mockReqRecv(null);
		idle();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("John Doe", text(dialog, R.id.txt_drr_contactName));
		assertEquals("1234567890", text(dialog, R.id.txt_drr_phoneNum));
	}

	@Test
	public void helpShowsTheHelpText() {
		HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
		ShadowWebView web = shadowOf((android.webkit.WebView) help.findViewById(R.id.webview_help));
		// Relative names such as ic_action_bad.png resolve only because the HTML is loaded with
		// the drawable folder as its base URL.
		assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<img src=\"ic_action_bad.png\">"));
		assertEquals("file:///android_res/drawable/", web.getLastLoadDataWithBaseURL().baseUrl);
	}

	@Test
	public void aboutContactButtonMailsTheDeveloper() {
		KMLLaunchActivity main = launch();
		main.findViewById(R.id.btn_about).performClick();
		idle();
		// The contact button wraps an ACTION_SEND mail in a chooser, so the mail is read from the
		// chooser's EXTRA_INTENT.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_about_contact).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("developer@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	@SuppressWarnings("removal")
	public void crashOpensTheErrorScreenWithItsReport() {
		launch();
		// The crash handler is expected to call System.exit(10). A SecurityManager whose checkExit
		// throws turns that exit into an exception the test can catch, while the empty
		// checkPermission lets every other check pass, including the restore in finally.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Thread.getDefaultUncaughtExceptionHandler()
					.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException exit) {
			assertEquals("exit 10", exit.getMessage());
		} finally {
			// Restored in finally so that later tests in the same JVM run with the previous
			// manager.
			System.setSecurityManager(previous);
		}
		// The error screen is started from the application context, so its intent is taken from
		// shadowOf(app), not from an activity.
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), shown.getComponent().getClassName());

		ErrorActivity error = start(ErrorActivity.class, shown);
		String report = text(error.getWindow().getDecorView(), R.id.txt_err_stackTrace);
		assertTrue(report.contains("IllegalStateException: boom"));
		// The report must hold the exception line plus device and release lines.
		assertTrue(report.contains("Device: ") && report.contains("Release: "));
		error.findViewById(R.id.btn_err_sendCrashReport).performClick();
		Intent mail = shadowOf(error).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The mailed text must equal the on-screen report exactly.
		assertEquals(report, mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
