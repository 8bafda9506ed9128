/*
 * Sends the app's location SMS messages: a reply carrying the current location, a request for the
 * other side's location, and a rejection of such a request. Both location replies go through
 * sendLocationSMS, which asks LocationHandler for a fix and builds and sends the message inside
 * the callback. Each public method then looks up the contact id for the number and records an
 * event with EventTrackerLogger. All results are reported to the user with toasts.
 */
package com.torrora.android.apps.knowmylocation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.torrora.android.apps.knowmylocation.eventtracker.EventTrackerActivity;
import com.torrora.android.apps.knowmylocation.eventtracker.EventTrackerLogger;

public class SMSHandler {
	private static final String TAG = "SMSHandler";

	
	/**
	 * Same as sendCurrentLocationSMS except that it logs an auto-respond event instead of a
	 * location-sent event; the event is logged after sendLocationSMS returns, without any result
	 * from the send.
	 */
	public static void autoRespondLocationSMS(final Context c, final String phoneNumber){
		Log.d(TAG, "Entering - autoRespondLocationSMS");
		
		sendLocationSMS(c, phoneNumber);

		// The contact id found for the number is passed to the logger together with the raw
		// number.
		String contactId = ContactHandler.getContactIDFromNumber(c, phoneNumber);
		EventTrackerLogger.logAutoRespondEvent(c, phoneNumber, contactId);

		Log.d(TAG, "Exiting - autoRespondLocationSMS");		
	}	

	public static void sendCurrentLocationSMS(final Context c, final String phoneNumber){
		Log.d(TAG, "Entering - sendCurrentLocationSMS");
		
		sendLocationSMS(c, phoneNumber);

		String contactId = ContactHandler.getContactIDFromNumber(c, phoneNumber);
		EventTrackerLogger.logLocationSentEvent(c, phoneNumber, contactId);

		Log.d(TAG, "Exiting - sendCurrentLocationSMS");		
	}	

	public static void sendRequestLocationSMS(final Context c, final String phoneNumber) {
		Log.d(TAG, "Entering - sendRequestLocationSMS");
		// A null or empty number skips sending and logging with no toast, unlike the rejection
		// path, which warns the user.
		if (phoneNumber != null && phoneNumber.length() > 0){
			SmsManager sm = SmsManager.getDefault();
			StringBuffer smsBody = new StringBuffer();
			// The body holds only the request identifier constant, with no other fields.
			smsBody.append(Constants.SMS_BODY_REQUEST_LOCTION_IDENTIFIER);
			try {
				sm.sendTextMessage(phoneNumber, null,
						smsBody.toString(), null, null);
				Toast.makeText(c, "Location Request Sent", Toast.LENGTH_LONG).show();
				
				// The event is logged only when sendTextMessage returns without throwing; on
				// failure the catch shows a toast and nothing is logged.
				String contactId = ContactHandler.getContactIDFromNumber(c, phoneNumber);
				EventTrackerLogger.logFindLocEvent(c, phoneNumber, contactId);

			} catch (Exception ex) {
				Toast.makeText(c, "Unable to send the Location Request", Toast.LENGTH_LONG).show();
			}
		}
		Log.d(TAG, "Exiting - sendRequestLocationSMS");
	}	

	public static void sendRejectLocRequestSMS(final Context c, final String phoneNumber) {
		Log.d(TAG, "Entering - sendRejectLocRequestSMS");
		
		// The preference is checked first, so when it is off nothing is sent, shown or logged.
		if(!KMLPreferences.sendRequestDenySMS()){
			Log.d(TAG, "Send Request Deny SMS turned off");
			return;
		}
		
		if (phoneNumber != null && phoneNumber.length() > 0){
			SmsManager sm = SmsManager.getDefault();
			StringBuffer smsBody = new StringBuffer();
			smsBody.append(Constants.SMS_BODY_REJECT_LOCTION_REQUEST_IDENTIFIER);
			try {
				sm.sendTextMessage(phoneNumber, null,
						smsBody.toString(), null, null);
				Toast.makeText(c, "Rejection message Sent", Toast.LENGTH_LONG).show();
				
				String contactId = ContactHandler.getContactIDFromNumber(c, phoneNumber);
				EventTrackerLogger.logReqRejEvent(c, phoneNumber, contactId);

			} catch (Exception ex) {
				Toast.makeText(c, "Unable to send the rejection message", Toast.LENGTH_LONG).show();
			}
		}else
			Toast.makeText(c, "Unable to send the rejection message SMS due to an internal error. ", Toast.LENGTH_LONG).show();
		Log.d(TAG, "Exiting - sendRejectLocRequestSMS");
	}

	/**
	 * Builds the SMS only once a location arrives through the LocationReceiver callback, so toasts
	 * and the notification come from that callback.
	 */
	private static void sendLocationSMS(final Context c, final String phoneNumber) {
		Log.d(TAG, "Entering - sendLocationSMS");

		LocationHandler lh = new LocationHandler(c);
		lh.receiveCurrentLocation(new LocationHandler.LocationReceiver(){
			@Override
			public void onLocationReceived(Location l) {
				// An empty non-null number with a valid location matches none of the branches
				// below and fails silently; when both number and location are null, only the
				// phone-number toast is shown.
				if (phoneNumber != null && phoneNumber.length() > 0 && l != null ){
					SmsManager sm = SmsManager.getDefault();
					StringBuffer smsBody = new StringBuffer();
					// The body is the identifier followed by key-value lines joined by the line
					// separator: time, latitude, longitude and provider, each value written right
					// after its key.
					smsBody.append(Constants.SMS_BODY_SHOW_LOCTION_IDENTIFIER);
					smsBody.append(Constants.SMS_BODY_LINE_SEPERATOR);
					smsBody.append(Constants.SMS_BODY_LINE_KEY_TIME);
					// getTime is milliseconds since the epoch, appended as plain digits; latitude
					// and longitude are appended as doubles, so 12.5 becomes "12.5".
					smsBody.append(l.getTime());
					smsBody.append(Constants.SMS_BODY_LINE_SEPERATOR);
					smsBody.append(Constants.SMS_BODY_LINE_KEY_LAT);
					smsBody.append(l.getLatitude());
					smsBody.append(Constants.SMS_BODY_LINE_SEPERATOR);
					smsBody.append(Constants.SMS_BODY_LINE_KEY_LON);
					smsBody.append(l.getLongitude());
					smsBody.append(Constants.SMS_BODY_LINE_SEPERATOR);
					smsBody.append(Constants.SMS_BODY_LINE_KEY_PROVIDER);
					smsBody.append(l.getProvider());
					try {
						sm.sendTextMessage(phoneNumber, null,
								smsBody.toString(), null, null);
						Toast.makeText(c, "Current Location Sent", Toast.LENGTH_LONG).show();
						
						Intent i = new Intent(c, EventTrackerActivity.class);
		                i.setAction(Constants.ACTION_KML_SHOW_EVENTS);
		                // NEW_TASK is needed to start an activity from a context that may not be
		                // an activity; CLEAR_TOP reuses an existing EventTrackerActivity by
		                // clearing the activities above it.
		                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                // The fixed request code REQ_CODE_SHOW_EVENTS with flags 0 reuses any matching existing
		                // PendingIntent.
		                PendingIntent pi = PendingIntent.getActivity(c, Constants.REQ_CODE_SHOW_EVENTS, i, 0);
						NotificationManager notificationManager = (NotificationManager) c
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification n = new NotificationCompat.Builder(c)
								.setContentTitle(
										c.getResources()
												.getString(
														R.string.notifyMessage_currLocSent))
								.setSmallIcon(R.drawable.kml)
								.setDefaults(Notification.DEFAULT_SOUND)
								.setContentIntent(pi).build();
						// Auto-cancel removes the notification once the user taps it.
						n.flags |= Notification.FLAG_AUTO_CANCEL;
						// The fixed id ID_NOTIFY_REQ_LOCATION replaces the previous "location sent" notification
						// instead of adding a new one.
						notificationManager.notify(Constants.ID_NOTIFY_REQ_LOCATION, n);
						
						
					} catch (Exception ex) {
						// Also reached when building or posting the notification throws after the
						// SMS was already handed to SmsManager.
						Toast.makeText(c, "Unable to send the Current Location SMS", Toast.LENGTH_LONG).show();
					}
				}else if (phoneNumber == null){
					Toast.makeText(c, "Unable to send current location SMS as the phonenumber was not retreived", Toast.LENGTH_LONG).show();
				}else if (l == null){
					Toast.makeText(c, "Unable to send current location SMS as the location could not be identified ", Toast.LENGTH_LONG).show();
				}
			}
		});
		Log.d(TAG, "Exiting - sendLocationSMS");
	}


}
