/*
 * Records location events in the event store that EventTrackerCursorAdapter later lists and
 * replays. Each public method fixes one Event type and delegates to logEvent. logEvent builds an
 * EventTrackerObj stamped with the current time and inserts it through a new EventTrackerDao.
 */
package com.torrora.android.apps.knowmylocation.eventtracker;

import android.content.Context;

import com.torrora.android.apps.knowmylocation.provider.EventTrackerDao;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj.Event;

public class EventTrackerLogger {
	
	public static void logLocationSentEvent(Context context, String phoneNumber, String contactId) {
		logEvent(context, phoneNumber, contactId, Event.LOC_SENT);
	}

	public static void logReqRecvEvent(Context context, String phoneNumber, String contactId) {
		logEvent(context, phoneNumber, contactId, Event.REQ_RECV);
	}
	
	public static void logReqRejEvent(Context context, String phoneNumber, String contactId) {
		logEvent(context, phoneNumber, contactId, Event.REQ_REJ);
	}

	public static void logAutoRespondEvent(Context context, String phoneNumber, String contactId) {
		logEvent(context, phoneNumber, contactId, Event.AUTO_RESPOND);
	}
	
	public static void logFindLocEvent(Context context, String phoneNumber, String contactId) {
		logEvent(context, phoneNumber, contactId, Event.FIND_LOC);
	}
	
	/**
	 * The timestamp is taken at call time in epoch milliseconds, which the list later formats with
	 * DateUtil; the phone number and contact id are stored as given.
	 */
	private static void logEvent(Context context, String phoneNumber, String contactId, Event event) {
		EventTrackerDao eventTrackerDao = new EventTrackerDao(context);
		EventTrackerObj obj = new EventTrackerObj();
		obj.setPhoneNumber(phoneNumber);
		obj.setContactId(contactId);
		obj.setTimeStamp(System.currentTimeMillis());
		obj.setEvent(event);
		eventTrackerDao.insert(obj);
	}
	

}
