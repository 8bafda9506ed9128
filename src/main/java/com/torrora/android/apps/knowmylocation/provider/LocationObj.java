/*
 * A mutable value object with no logic: the setters store values as given, with no range or null
 * checks, and the getters return them. The id and the soft-delete flag have setters but no getters
 * in this class.
 */
package com.torrora.android.apps.knowmylocation.provider;

/**
 * Holder for one CONTACT_LOC_DETAILS row: generated _id, phone number, contact id, time, position,
 * provider and the shown and soft-delete flags, filled by ContactLocDetailsDao.
 */
public class LocationObj {
	private long locDetailsId;
	private String phoneNumber;
	private String contactId;
	/**
	 * Time as a long, stored as it arrives; a received location message carrying 1700000000000 is
	 * stored as that value.
	 */
	private long timeStamp;
	/**
	 * Latitude in degrees; 0.0 until set.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Name of the location provider that made the fix, for example gps.
	 */
	private String provider;
	/**
	 * False until set; both flags start false on a new object.
	 */
	private boolean shownToUser;
	private boolean softDelete;

	public void setLocDetailsId(long locDetailsId) {
		this.locDetailsId = locDetailsId;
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

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public boolean isShownToUser() {
		return shownToUser;
	}

	public void setShownToUser(boolean shownToUser) {
		this.shownToUser = shownToUser;
	}

	public void setSoftDelete(boolean softDelete) {
		this.softDelete = softDelete;
	}

}
