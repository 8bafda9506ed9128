package com.torrora.android.apps.knowmylocation.provider;

/**
 * Holder for one EVENT_TRACKER row: generated _id, phone number, contact id, time and event type,
 * filled by EventTrackerDao.
 */
public class EventTrackerObj {

	/**
	 * The kinds of logged event; getValue() is the integer stored in EVENT_TYPE.
	 */
	public enum Event {
		LOC_SENT(1), REQ_RECV(2), REQ_REJ(3), AUTO_RESPOND(4), FIND_LOC(5);

		private final int value;

		Event(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Returns the event stored as the given value, or null for an unknown value.
		 */
		public static Event getEvent(int value) {
			for (Event event : values()) {
				if (event.value == value) {
					return event;
				}
			}
			return null;
		}
	}

	private long eventTrackerId;
	private String phoneNumber;
	private String contactId;
	private long timeStamp;
	private Event event;

	public void setEventTrackerId(long eventTrackerId) {
		this.eventTrackerId = eventTrackerId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

}
