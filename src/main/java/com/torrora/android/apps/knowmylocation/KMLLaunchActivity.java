/*
 * Main screen activity. Its button handlers open other screens, an email chooser or a market
 * listing, or start a contact picker whose result comes back in onActivityResult. The picked
 * contact's number goes through a yes/no dialog before SMSHandler sends the matching SMS. Intents
 * whose action names a received location, a location request or a rejection become dialog
 * fragments built from the intent extras. These are handled on first start in onStart and later in
 * onNewIntent. onCreate hands the default shared preferences to KMLPreferences, so its getters
 * read stored values rather than their built-in defaults.
 */
package com.torrora.android.apps.knowmylocation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.torrora.android.apps.knowmylocation.dialogs.AboutDialog;
import com.torrora.android.apps.knowmylocation.dialogs.DisplayLocationDialog;
import com.torrora.android.apps.knowmylocation.dialogs.RequestRecvDialog;
import com.torrora.android.apps.knowmylocation.dialogs.RequestRejectDialog;
import com.torrora.android.apps.knowmylocation.eventtracker.EventTrackerActivity;
import com.torrora.android.apps.knowmylocation.help.HelpActivity;
import com.torrora.android.apps.knowmylocation.list.KMLListActivity;
import com.torrora.android.apps.knowmylocation.provider.ContactLocDetailsDao;
import com.torrora.android.apps.knowmylocation.provider.LocationObj;

public class KMLLaunchActivity extends Activity
{

	private static final String TAG = "KMLLaunchActivity";
	/**
	 * Each dialog field keeps the last dialog of its kind, so the create methods can dismiss it
	 * before a replacement is shown and no two of the same kind stack up.
	 */
	private DisplayLocationDialog locDialog;
	private RequestRecvDialog reqRecvDialog;
	private RequestRejectDialog reqRejDialog;
	/**
	 * True once the launching intent's action has been handled, or when the activity is recreated
	 * from saved state; it keeps onStart from showing the same dialog twice.
	 */
	private boolean actionsHandled;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d(TAG, "Entering - onCreate");
		super.onCreate(savedInstanceState);

		// Installed on every onCreate, so after a recreation the handler holds the current
		// instance rather than a destroyed one.
		Thread.setDefaultUncaughtExceptionHandler(new KMLExceptionHandler(this));
		setContentView(R.layout.activity_main);

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// KMLPreferences caches the date and name formats on first read. If either is read before
		// this call, the default stays cached until resetPreferences clears it.
		KMLPreferences.setSharedPreferences(sharedPreferences);
		// A recreated activity gets its dialogs back from the fragment manager.
		actionsHandled = savedInstanceState != null;

		Log.d(TAG, "Exiting - onCreate");
	}

	@Override
	protected void onStart()
	{
		Log.d(TAG, "Entering - onStart");
		super.onStart();

		// A dialog action carried by the launching intent is shown on the first start only, not
		// again each time the activity returns to the foreground.
		Intent intent = getIntent();
		if (!actionsHandled)
		{
			actionsHandled = true;
			handleActions(intent);
		}
		Log.d(TAG, "Exiting - onStart");
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		Log.d(TAG, "Entering - onNewIntent");
		super.onNewIntent(intent);
		// Every new intent is handled without the flag check. getIntent() still returns the
		// launching intent because setIntent is not called, so onStart never sees this one.
		handleActions(intent);
		Log.d(TAG, "Exiting - onNewIntent");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String smsPhoneNumber = null;
		Log.d(TAG, "Entering - onActivityResult");
		// A cancelled picker returns a result other than RESULT_OK and is ignored. When the
		// contact has several numbers, getContactPhoneNumber returns null and the send methods
		// below do nothing; the number chooser dialog calls them later instead.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == Constants.REQ_CODE_SELECT_CONTACT_SEND_LOC)
			{
				smsPhoneNumber = this.getContactPhoneNumber(requestCode, data);
				sendCurrentLocationSMS(smsPhoneNumber);
			} else if (requestCode == Constants.REQ_CODE_SELECT_CONTACT_FIND_LOC)
			{
				smsPhoneNumber = this.getContactPhoneNumber(requestCode, data);
				this.sendRequestLocationSMS(smsPhoneNumber);
			}
		}
		Log.d(TAG, "Exiting - onActivityResult");
	}

	private void handleActions(Intent intent)
	{
		Log.d(TAG, "Entering - handleActions");

		// Any other action, such as a plain launcher start, matches none of the branches and shows
		// no dialog.
		if (intent.getAction().equals(Constants.ACTION_KML_SHOW_LOCATION))
		{
			// Show the received phone number location details.
			showLocationDetailsDialog(intent.getExtras());
		} else if (intent.getAction().equals(Constants.ACTION_KML_RESPOND_TO_REQ_LOCATION))
		{
			// Show the request to view phone number location.
			showRequestRecvDialog(intent.getExtras());
		} else if (intent.getAction().equals(Constants.ACTION_KML_REJECT_REQ_LOCATION))
		{
			// Show an alert that the request has been rejected
			showRejectReqLocDialog(intent.getExtras());
		}
		Log.d(TAG, "Exiting - handleActions");
	}

	private void showRejectReqLocDialog(Bundle bundle)
	{
		Log.d(TAG, "Entering - showRejectReqLocDialog");
		createRequestRejectDialog(bundle);
		reqRejDialog.show(getFragmentManager(), "showReqRecvDialog");
		Log.d(TAG, "Exiting - showRejectReqLocDialog");
	}

	private void showRequestRecvDialog(Bundle bundle)
	{
		Log.d(TAG, "Entering - showRequestRecvDialog");
		createRequestRecvDialog(bundle);

		reqRecvDialog.show(getFragmentManager(), Constants.TAG_SHOW_REQUEST_RECV_DIALOG);
		Log.d(TAG, "Exiting - showRequestRecvDialog");
	}

	private void showLocationDetailsDialog(Bundle bundle)
	{
		Log.d(TAG, "Entering - showLocationDetailsDialog");
		createLocationDialog(bundle);
		locDialog.show(getFragmentManager(), Constants.TAG_SHOW_LOCATION_DIALOG);
		Log.d(TAG, "Exiting - showLocationDetailsDialog");
	}

	private void createRequestRecvDialog(Bundle bundle)
	{
		Log.d(TAG, "Entering - createRequestRecvDialog");
		// Replace any existing dialog with a new instance
		if (reqRecvDialog != null)
		{
			reqRecvDialog.dismiss();
			reqRecvDialog = null;
		}
		// A new fragment is created each time rather than reused, so its arguments always come
		// from the current bundle.
		reqRecvDialog = new RequestRecvDialog();
		reqRecvDialog.setArguments(bundle);
		Log.d(TAG, "Exiting - createRequestRecvDialog");
	}

	private void createLocationDialog(Bundle locBundle)
	{
		Log.d(TAG, "Entering - createLocationDialog");
		// Same replace-then-create pattern as createRequestRecvDialog, for the location details
		// dialog.
		if (locDialog != null)
		{
			locDialog.dismiss();
			locDialog = null;
		}

		locDialog = new DisplayLocationDialog();
		locDialog.setArguments(locBundle);
		Log.d(TAG, "Exiting - createLocationDialog");
	}

	private void createRequestRejectDialog(Bundle locBundle)
	{
		Log.d(TAG, "Entering - createRequestRejectDialog");
		if (reqRejDialog != null)
		{
			reqRejDialog.dismiss();
			reqRejDialog = null;
		}

		reqRejDialog = new RequestRejectDialog();
		reqRejDialog.setArguments(locBundle);
		Log.d(TAG, "Exiting - createRequestRejectDialog");
	}

	/**
	 * Takes a View so it fits the click-handler signature; the view itself is not used.
	 */
	public void sendLocation(View view)
	{
		Log.d(TAG, "Entering - sendLocation");
		this.selectContactForSendLocation();
		Log.d(TAG, "Exiting - sendLocation");
	}

	public void findLocation(View view)
	{
		Log.d(TAG, "Entering - findLocation");
		this.selectContactForFindLocation();
		Log.d(TAG, "Exiting - findLocation");
	}

	public void viewContactLocationList(View view)
	{
		Log.d(TAG, "Entering - viewContactLocationList");
		Intent showLocActivity = new Intent(this, KMLListActivity.class);
		showLocActivity.setAction(Constants.ACTION_KML_SHOW_LOCATION_LIST);
		showLocActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(showLocActivity);
		Log.d(TAG, "Exiting - viewContactLocationList");
	}

	public void viewEvents(View view)
	{
		Log.d(TAG, "Entering - viewEvents");
		Intent showEvents = new Intent(this, EventTrackerActivity.class);
		showEvents.setAction(Constants.ACTION_KML_SHOW_EVENTS);
		showEvents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(showEvents);

		Log.d(TAG, "Exiting - viewEvents");
	}

	public void rateApp(View view)
	{
		Log.d(TAG, "Entering - rateApp");
		// Needs an installed app that handles market: URIs. With none, a toast says so.
		try
		{
			this.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.torrora.android.apps.knowmylocation")));
		} catch (ActivityNotFoundException e)
		{
			Toast.makeText(this, "No app store found to rate this app", Toast.LENGTH_LONG).show();
		}
		Log.d(TAG, "Exiting - rateApp");
	}

	public void showAboutDialog(View view)
	{
		Log.d(TAG, "Entering - showAboutDialog");
		AboutDialog aboutDialog = new AboutDialog();
		aboutDialog.show(getFragmentManager(), Constants.TAG_SHOW_ABOUT_DIALOG);
		Log.d(TAG, "Exiting - showAboutDialog");
	}

	public void showHelp(View view)
	{
		Log.d(TAG, "Entering - showHelp");

		Intent showHelp = new Intent(this, HelpActivity.class);
		showHelp.setAction(Constants.ACTION_KML_SHOW_EVENTS);
		showHelp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(showHelp);

		Log.d(TAG, "Exiting - showHelp");
	}

	public void openEmailClient(View view)
	{
		Log.d(TAG, "Entering - openEmailClient");
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The MIME type limits the chooser to apps that accept it. createChooser makes the user
		// pick an app each time instead of using a saved default.
		emailIntent.setType("vnd.android.cursor.item/email");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { this.getResources().getString(R.string.developerEmail) });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				this.getResources().getString(R.string.contactMeEmailSubject));
		this.startActivity(Intent.createChooser(emailIntent,
				this.getResources().getString(R.string.chooseEmailClient)));

		Log.d(TAG, "Exiting - openEmailClient");
	}

	public void showSettings(View view)
	{
		// No action is set here, unlike the other screens; the explicit class alone selects
		// SettingsActivity.
		Intent intent = new Intent();
		intent.setClass(this, SettingsActivity.class);
		this.startActivity(intent);
	}

	private void selectContactForFindLocation()
	{
		Log.d(TAG, "Entering - selectContactForFindLocation");

		// ACTION_PICK on the contacts URI returns a contact URI whose last path segment is the
		// contact id, which getContactPhoneNumber relies on. The request code tells
		// onActivityResult to ask for that contact's location.
		Intent iSelectContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(iSelectContact, Constants.REQ_CODE_SELECT_CONTACT_FIND_LOC);
		Log.d(TAG, "Exiting - selectContactForFindLocation");

	}

	private void selectContactForSendLocation()
	{
		Log.d(TAG, "Entering - selectContactForSendLocation");
		Intent iSelectContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		// Same picker as for finding a location. The other request code makes the result send this
		// device's location instead.
		startActivityForResult(iSelectContact, Constants.REQ_CODE_SELECT_CONTACT_SEND_LOC);
		Log.d(TAG, "Exiting - selectContactForSendLocation");
	}

	private void sendRequestLocationSMS(final String smsPhoneNumber)
	{

		Log.d(TAG, "Entering - sendRequestLocationSMS");
		// A null or empty number returns silently. Nothing is sent unless the user presses yes;
		// the negative button has no listener, so it only dismisses.
		if ((smsPhoneNumber != null) && (smsPhoneNumber.length() > 0))
		{

			AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
			confirmBuilder.setTitle(R.string.confirmation);
			confirmBuilder.setMessage(R.string.areyousure);

			confirmBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// smsPhoneNumber is final so the anonymous listener can capture it for the
					// later click.
					SMSHandler.sendRequestLocationSMS(KMLLaunchActivity.this, smsPhoneNumber);
				}
			});

			confirmBuilder.setNegativeButton(R.string.no, null);
			AlertDialog confirmAlert = confirmBuilder.create();
			confirmAlert.setOwnerActivity(KMLLaunchActivity.this);
			confirmAlert.show();
		}
		Log.d(TAG, "Exiting - sendRequestLocationSMS");
	}

	private void sendCurrentLocationSMS(final String smsPhoneNumber)
	{
		Log.d(TAG, "Entering - sendCurrentLocationSMS");
		if ((smsPhoneNumber != null) && (smsPhoneNumber.length() > 0))
		{

			AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this);
			confirmBuilder.setTitle(R.string.confirmation);
			confirmBuilder.setMessage(R.string.areyousure);

			confirmBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Runs only after confirmation; it sends this device's current location to the
					// chosen number.
					SMSHandler.sendCurrentLocationSMS(KMLLaunchActivity.this, smsPhoneNumber);
				}
			});

			confirmBuilder.setNegativeButton(R.string.no, null);
			AlertDialog confirmAlert = confirmBuilder.create();
			confirmAlert.setOwnerActivity(KMLLaunchActivity.this);
			confirmAlert.show();
		}
		Log.d(TAG, "Exiting - sendCurrentLocationSMS");
	}

	/**
	 * Returns a number only when the contact has exactly one non-empty number. With several
	 * numbers it shows a chooser and returns null; the chosen number is then sent from the
	 * chooser's click listener, and requestCode picks which SMS. With no number it shows a toast
	 * and returns null.
	 */
	private String getContactPhoneNumber(final int requestCode, Intent contact)
	{
		Cursor cursor = null;
		final CharSequence[] numbers;
		String phoneNo = null;
		int cursorCount = 0;
		int cursorIndex = 0;
		Log.d(TAG, "Entering - getContactPhoneNumber");
		// getData() method will have the Content Uri of the selected contact;
		// the last path value of the uri is the contact id.
		Uri uri = contact.getData();

		// For a picked URI ending in "/42", contactId is "42". The id is then bound to the
		// selection's "?" placeholder.
		String contactId = uri.getLastPathSegment();
		// Query and loop for every phone number of the contact
		cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
				new String[] { contactId }, null);

		if (cursor != null && cursor.getCount() > 0)
		{
			cursorCount = cursor.getCount();

			if (cursorCount == 1)
			{
				// Only one phone number
				cursor.moveToFirst();
				phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				if (phoneNo != null && phoneNo.length() > 0)
				{
					// Closed here because the early return skips the shared close at the end of
					// the method.
					cursor.close();
					return phoneNo;
				} else
				{
					Toast.makeText(
							this,
							this.getResources().getString(
									R.string.selectedContactphoneNumberMissing),
							Toast.LENGTH_LONG).show();

				}
			} else
			{

				// The array is sized to the row count, and cursorIndex fills it in cursor order,
				// so item positions in the dialog match the rows.
				numbers = new CharSequence[cursorCount];
				int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
				int phoneType = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
				if (cursor.moveToFirst())
				{
					while (cursor.isAfterLast() == false)
					{
						// getTypeLabel turns the stored type code into a label such as "Mobile".
						// The empty third argument is the label used for a custom type.
						String type = (String) ContactsContract.CommonDataKinds.Phone
								.getTypeLabel(this.getResources(),
										cursor.getInt(phoneType), "");
						String number = cursor.getString(phoneIdx);
						// Each entry is "label: number", for example "Work: 0123". The click
						// handler below depends on exactly this format to recover the number.
						numbers[cursorIndex++] = type + ": " + number;
						cursor.moveToNext();
					}

					// Let the user pick one of the contact's numbers
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.selectContactPhoneNumberAndType);
					builder.setItems(numbers, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int item)
						{
							String number = (String) numbers[item];
							int index = number.indexOf(":");
							// For "Work: 0123", indexOf finds ':' at 4 and substring(6) skips the
							// colon and the space, giving "0123". An empty label gives ": 0123",
							// index 0, which still yields "0123".
							number = number.substring(index + 2);
							if (number != null && number.length() > 0)
							{
								// requestCode is final, so the listener still knows whether the
								// user chose send or find when the click arrives after this method
								// has returned.
								if (requestCode == Constants.REQ_CODE_SELECT_CONTACT_SEND_LOC)
								{
									KMLLaunchActivity.this.sendCurrentLocationSMS(number);
								} else if (requestCode == Constants.REQ_CODE_SELECT_CONTACT_FIND_LOC)
								{
									KMLLaunchActivity.this.sendRequestLocationSMS(number);
								}
							} else
							{
								Toast.makeText(
										KMLLaunchActivity.this,
										KMLLaunchActivity.this
												.getResources()
												.getString(
														R.string.selectedContactphoneNumberMissing),
										Toast.LENGTH_LONG).show();
							}
						}

					});

					// The chooser appears after this method returns null. The caller's send call
					// sees null and does nothing, so only the chooser's click sends.
					AlertDialog alert = builder.create();
					alert.setOwnerActivity(this);
					alert.show();
				}
			}
		} else if (cursor != null && cursor.getCount() == 0)
		{
			Toast.makeText(
					this,
					this.getResources().getString(
							R.string.selectedContactphoneNumberMissing),
					Toast.LENGTH_LONG).show();
		}

		if (cursor != null)
		{
			cursor.close();
		}
		Log.d(TAG, "Exiting - getContactPhoneNumber");
		return null;
	}

	public void addDummyEntries(View view)
	{
		Log.d(TAG, "Entering - addDummyEntries");
		final String phoneNumber = "1234567890";

		LocationHandler locHandler = new LocationHandler(this);
		// The location arrives in a callback. The contact lookup, row insert and toast all happen
		// there, using the location's coordinates, provider and time.
		locHandler.receiveCurrentLocation(new LocationHandler.LocationReceiver()
		{

			@Override
			public void onLocationReceived(Location currloc)
			{
				// Looks up which contact, if any, has the fixed number. The row is saved with that
				// id alongside the number.
				String contactId = ContactHandler.getContactIDFromNumber(
						KMLLaunchActivity.this, phoneNumber);

				LocationObj loc = new LocationObj();
				loc.setContactId(contactId);
				loc.setPhoneNumber(phoneNumber);
				loc.setLatitude(currloc.getLatitude());
				loc.setLongitude(currloc.getLongitude());
				loc.setProvider(currloc.getProvider());
				loc.setTimeStamp(currloc.getTime());
				ContactLocDetailsDao dao = new ContactLocDetailsDao(KMLLaunchActivity.this);
				dao.insertLocation(loc);
				Toast.makeText(KMLLaunchActivity.this, "Dummy Contact Added",
						Toast.LENGTH_LONG).show();
			}
		});
		Log.d(TAG, "Exiting - addDummyEntries");
	}

	public void mockReqRecv(View view)
	{
		Log.d(TAG, "Entering - mockReqRecv");
		// Puts a contact name and phone number under the same extra keys as the intent path. This
		// shows the request dialog without any intent or SMS arriving.
		Bundle bundle = new Bundle();

		bundle.putString(Constants.EXTRA_NAME_CONTACT_NAME, "John Doe");
		bundle.putString(Constants.EXTRA_NAME_PHONE_NUMBER, "1234567890");
		showRequestRecvDialog(bundle);

		Log.d(TAG, "Exiting - mockReqRecv");
	}

}
