package com.torrora.android.apps.knowmylocation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import com.torrora.android.apps.knowmylocation.eventtracker.EventTrackerLogger;
import com.torrora.android.apps.knowmylocation.provider.ContactLocDetailsDao;
import com.torrora.android.apps.knowmylocation.provider.ContactPreferencesDao;
import com.torrora.android.apps.knowmylocation.provider.LocationObj;

public class SMSReceiver extends BroadcastReceiver
{
	private final static String TAG = "SMSReceiver";
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.d(TAG, "Entering - onReceive");
		
		if ( ! KMLPreferences.isKMLPreferencesInitialized())
			KMLPreferences.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(context));
		
		if (intent.getAction().equals(Constants.ACTION_SMS_RECEIVED))
		{
		    Bundle bundle = intent.getExtras();
		    if ( bundle != null)
		    {
		        // retrieve the sms message received
		        Object[] pdus = (Object[]) bundle.get(Constants.EXTRA_NAME_SMS);
		        if ( (pdus != null)  && (pdus.length > 0))
		        {
		        	// Check each sms message received to see if its a kml message
			        for (Object pdu : pdus)
			        {
			            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			            
			            if ((sms != null ) && isKMLSMS(sms))
			            {
							if (isKMLRequestMsg(sms))
								respondToLocationRequest(context, sms);
							else if (isKMLShowLocationMsg(sms))
								showLocation(context, sms);
							else if (isKMLRequestRejectMsg(sms))
								showRequestRejectNotification(context, sms);
							
							// don't broadcast the received KML SMS anywhere else. Our app is going to handle it
							abortBroadcast();
			            }
			        }
		        }
			}
		}
		Log.d(TAG, "Exiting - onReceive");
    }
	
	/**
	 * Method to check to see if the received sms is a KML sms or not
	 * @param sms
	 * @return
	 */
	private boolean isKMLSMS(SmsMessage sms)
	{
		Log.d(TAG, "Entering - isKMLSMS");
		
		if (sms != null)
		{
			// check to see if we have a valid sms body
			String smsMsgBody = sms.getMessageBody();
			if ((smsMsgBody != null) && (smsMsgBody.startsWith(Constants.SMS_BODY_LINE_KEY_KML_IDENTIFIER)))
			{
				// valid sms body
				return true;
			}
		}
		Log.d(TAG, "Exiting - isKMLSMS");
		return false;
	}
	
	/**
	 * Method to check to see if the received sms is a request for location sms or not
	 * @param sms
	 * @return
	 */
	private boolean isKMLRequestMsg(SmsMessage sms)
	{
		Log.d(TAG, "Entering - isKMLRequestMsg");
		
		boolean res = false;

		// KML sms, but is it a request sms??
		String smsMsgBody = sms.getMessageBody();
		if ((smsMsgBody != null) && smsMsgBody.startsWith(Constants.SMS_BODY_REQUEST_LOCTION_IDENTIFIER))
		{
			// this is a req message
			res = true;
		}
		else
			Log.d(TAG, "Exiting - isKMLRequestMsg");
		return res;
	}

	/**
	 * Method to check to see if the received sms is a show location sms or not
	 * @param sms
	 * @return
	 */
	private boolean isKMLShowLocationMsg(SmsMessage sms)
	{
		Log.d(TAG, "Entering - isKMLShowLocationMsg");
		
		boolean res = false;

		// KML sms, but is it a show location sms??
		String smsMsgBody = sms.getMessageBody();
		if ((smsMsgBody != null) && smsMsgBody.startsWith(Constants.SMS_BODY_SHOW_LOCTION_IDENTIFIER))
		{
			// this is a show location message
			res = true;
		}
		else
			Log.d(TAG, "Exiting - isKMLShowLocationMsg");
		return res;
	}

	private boolean isKMLRequestRejectMsg(SmsMessage sms)
	{
		Log.d(TAG, "Entering - isKMLRequestRejectMsg");
		
		boolean res = false;

		// KML sms, but is it a request reject sms??
		String smsMsgBody = sms.getMessageBody();
		if ((smsMsgBody != null) && smsMsgBody.startsWith(Constants.SMS_BODY_REJECT_LOCTION_REQUEST_IDENTIFIER))
		{
			// this is a request reject message
			res = true;
		}
		else
			Log.d(TAG, "Exiting - isKMLRequestRejectMsg");
		return res;
	}
	
	public void showLocation(Context context, SmsMessage sms)
	{
		Log.d(TAG, "Entering - showLocation");
		
		Toast.makeText(context, "Location Received. Processing.....", Toast.LENGTH_LONG).show();
		
		// Populate the location object and pass it to other app components
		LocationObj locDBObj = new LocationObj();
		
		// get the values from the sms message
		String locLat = getKMLSMSValue(sms, Constants.SMS_BODY_LINE_KEY_LAT);
		String locLong = getKMLSMSValue(sms, Constants.SMS_BODY_LINE_KEY_LON);
		String locTime = getKMLSMSValue(sms, Constants.SMS_BODY_LINE_KEY_TIME);
		String locProvider = getKMLSMSValue(sms, Constants.SMS_BODY_LINE_KEY_PROVIDER);

		long locTimeVal;
		double locLatVal;
		double locLongVal;
		try
		{
			locTimeVal = Long.parseLong(locTime);
			locLatVal = Double.parseDouble(locLat);
			locLongVal = Double.parseDouble(locLong);
		}
		catch (NumberFormatException ex)
		{
			Log.w(TAG, "Malformed location message received, ignoring it");
			return;
		}

		// add the private attributes
		String contactName = ContactHandler.getContactNameFromNumber(context, sms.getOriginatingAddress());
		String contactID = ContactHandler.getContactIDFromNumber(context, sms.getOriginatingAddress());
		
		// Save the location items to the local db so that i can be reused later
		locDBObj.setPhoneNumber(sms.getOriginatingAddress());
		
		if ((contactID != null) && (contactID.length() > 0)) 
			locDBObj.setContactId(contactID);
		
		if ((locTime != null) && (locTime.length() > 0)) 
			locDBObj.setTimeStamp(locTimeVal);
		
		if ((locLat != null) && (locLat.length() > 0)) 
			locDBObj.setLatitude(locLatVal);
		
		if ((locLong != null) && (locLong.length() > 0)) 
			locDBObj.setLongitude(locLongVal);
		
		if ((locProvider != null) && (locProvider.length() > 0)) 
			locDBObj.setProvider(locProvider);
		
		// Make an intent to start the app activity to show the received location details on a map.
		Intent showLocActivity = new Intent(context, KMLLaunchActivity.class);
		showLocActivity.setAction(Constants.ACTION_KML_SHOW_LOCATION);
		showLocActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		showLocActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		showLocActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		Bundle locBundle = new Bundle();

		locBundle.putString(Constants.EXTRA_NAME_PHONE_NUMBER, sms.getOriginatingAddress());
		locBundle.putString(Constants.EXTRA_NAME_CONTACT_NAME, contactName);
		locBundle.putLong(Constants.EXTRA_NAME_LOC_TIME, locTimeVal);
		locBundle.putDouble(Constants.EXTRA_NAME_LOC_LAT, locLatVal);
		locBundle.putDouble(Constants.EXTRA_NAME_LOC_LON, locLongVal);
		locBundle.putString(Constants.EXTRA_NAME_LOC_PROVIDER_TYPE, locProvider);
		
		showLocActivity.putExtras(locBundle);

		saveContactLocation(context, locDBObj);
		

		// start the activity
		context.startActivity(showLocActivity);
		
		
		PendingIntent contentPendingIntent = PendingIntent.getActivity(context, Constants.REQ_CODE_SHOW_LOCATION, 
					 						showLocActivity, PendingIntent.FLAG_UPDATE_CURRENT);
		
		String contactDisplayName = contactName != null ? contactName :sms.getOriginatingAddress();
		
		// get the system notification manager and fire the notification
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
		Notification notify = new NotificationCompat.Builder(context).
								setContentTitle(context.getResources().getString(R.string.notifyMessage_locRecv)).
								setContentText(contactDisplayName).
								setSmallIcon(R.drawable.kml).
								setContentIntent(contentPendingIntent).setDefaults(Notification.DEFAULT_SOUND).build();
		
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		
		nm.notify(Constants.ID_NOTIFY_REQ_LOCATION, notify);
		Log.d(TAG, "Exiting - showLocation");
	}
	
	private void saveContactLocation (Context context, LocationObj locDBObj)
	{
		Log.d(TAG, "Entering - saveContactLocation");
		
		// Save the location items to the local db so that i can be reused later
		ContactLocDetailsDao locDAO = new ContactLocDetailsDao(context);
			
		try
		{
			
			locDAO.insertLocation(locDBObj);
		}
		catch (Exception ex)
		{
			Toast.makeText(context, "Unable to save the contact's location info into the db", Toast.LENGTH_LONG).show();
		}
		Log.d(TAG, "Exiting - saveContactLocation");
	}
	
	private String getKMLSMSValue(SmsMessage sms, String token)
	{
		Log.d(TAG, "Entering - getKMLSMSValue");
		String res = "";
		
		String smsMsgBody = sms.getMessageBody();
		
		if ((smsMsgBody != null) && (smsMsgBody.length() > 0))
		{
			// split it into lines, we need the line starting with the given token
			String[] msgLines = smsMsgBody.split(Constants.SMS_BODY_LINE_SEPERATOR);
			
			if (( msgLines != null) && (msgLines.length > 0))
			{
				for (String line:msgLines)
				{
					if (( line != null) && (line.startsWith(token)))
					{
						String[] tv = line.split(Constants.SMS_BODY_LINE_VALUE_SEPERATOR);
						if ((tv != null) && (tv.length > 1))
						{
							return tv[1];
						}
					}
				}
			}
		}
		Log.d(TAG, "Exiting - getKMLSMSValue");
		return res;
	}

	private void respondToLocationRequest (Context context, SmsMessage smsMsg)
	{
		Log.d(TAG, "Entering - respondToLocationRequest");

		String phoneNumber = smsMsg.getOriginatingAddress();
		String contactName = ContactHandler.getContactNameFromNumber(context, phoneNumber);
		
		if (isAutoRespondOn(context, phoneNumber))
		{
			// auto send the location response
			SMSHandler.autoRespondLocationSMS(context, phoneNumber);
		}
		else
		{
			// find the contact ID. This will be null if the contact is in not in the users address book
			String contactID = ContactHandler.getContactIDFromNumber(context, phoneNumber);
			// Log the event for future reference
			EventTrackerLogger.logReqRecvEvent(context, phoneNumber, contactID);
			
			// get the system notification manager and fire the notification
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// create the intent object and send it
			Intent reqRecvIntent = new Intent(context, KMLLaunchActivity.class);
			reqRecvIntent.setAction(Constants.ACTION_KML_RESPOND_TO_REQ_LOCATION);
			reqRecvIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			
			Bundle reqBundle = new Bundle();
			reqBundle.putString(Constants.EXTRA_NAME_PHONE_NUMBER, phoneNumber);
			reqBundle.putString(Constants.EXTRA_NAME_CONTACT_NAME, contactName);
			
			reqRecvIntent.putExtras(reqBundle);
			
			PendingIntent pendingIntent = PendingIntent.getActivity(context, Constants.REQ_CODE_RESPOND_TO_LOC_REQUEST, reqRecvIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			String messageBody;
			
			// create the message body
			if ((contactName != null) && (contactName.length() > 0 ))
				messageBody = contactName + " " + context.getResources().getString(R.string.notifyMessage_requestRecvBody);
			else
				messageBody = phoneNumber + " " + context.getResources().getString(R.string.notifyMessage_requestRecvBody);
			
			Notification notify = new NotificationCompat.Builder(context).
									setContentTitle(context.getResources().getString(R.string.notifyMessage_requestRecv)).
									setContentText(messageBody).
									setSmallIcon(R.drawable.kml).
									setDefaults(Notification.DEFAULT_SOUND).
									setContentIntent(pendingIntent).build();
			notify.flags |= Notification.FLAG_AUTO_CANCEL;
			
			nm.notify(Constants.ID_NOTIFY_REQ_LOCATION, notify);
		}
		Log.d(TAG, "Exiting - respondToLocationRequest");
	}

	private void showRequestRejectNotification (Context context, SmsMessage smsMsg)
	{
		Log.d(TAG, "Entering - showRequestRejectNotification");
		
		String phoneNumber = smsMsg.getOriginatingAddress();
		String contactName = ContactHandler.getContactNameFromNumber(context, phoneNumber);
		
		// get the system notification manager and fire the notification
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// create the intent object and send it
		Intent reqRejectIntent = new Intent(context, KMLLaunchActivity.class);
		reqRejectIntent.setAction(Constants.ACTION_KML_REJECT_REQ_LOCATION);
		reqRejectIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			
		Bundle reqBundle = new Bundle();
		reqBundle.putString(Constants.EXTRA_NAME_PHONE_NUMBER, phoneNumber);
		reqBundle.putString(Constants.EXTRA_NAME_CONTACT_NAME, contactName);
			
		reqRejectIntent.putExtras(reqBundle);
			
		PendingIntent pendingIntent = PendingIntent.getActivity(context, Constants.REQ_CODE_LOC_REQUEST_REJECTED, reqRejectIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
		Notification notify = new NotificationCompat.Builder(context).
									setContentTitle(context.getResources().getString(R.string.notifyMessage_requestDenied)).
									setSmallIcon(R.drawable.kml).
									setDefaults(Notification.DEFAULT_SOUND).
									setContentIntent(pendingIntent).build();
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
			
		nm.notify(Constants.ID_NOTIFY_REQ_LOCATION, notify);
		
		Log.d(TAG, "Exiting - showRequestRejectNotification");
	}

	private boolean isAutoRespondOn (Context context, String phoneNumber)
	{
		boolean res = false;
		
		// Check to see if we have auto response turned on for this contact id or not
		if (!KMLPreferences.isGlobalAutoRespondOff())
		{
			// find the contact ID. This will be null if the contact is in not in the users address book
			String contactID = ContactHandler.getContactIDFromNumber(context, phoneNumber);
			// see if we have auto respond on for this contact or not
			if ( (contactID != null) && (contactID.length() > 0) )
			{
				// we have a valid contactid, check the database
				ContactPreferencesDao prefDao = new ContactPreferencesDao(context);
				
				res = prefDao.isAutoRespond(contactID);
			}
		}
		return res;
	}

}
