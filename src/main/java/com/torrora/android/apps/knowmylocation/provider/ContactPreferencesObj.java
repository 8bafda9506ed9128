/*
 * Holds one contact preferences row as ContactPreferencesDao maps it: the row id, the contact id
 * as a string and the auto-respond flag, with plain getters and setters.
 */
package com.torrora.android.apps.knowmylocation.provider;

public class ContactPreferencesObj {
	private long contactPreferencesId;
	private String contactId;
	private boolean autoRespond;

	public long getContactPreferencesId() {
		return contactPreferencesId;
	}

	public void setContactPreferencesId(long contactPreferencesId) {
		this.contactPreferencesId = contactPreferencesId;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public boolean isAutoRespond() {
		return autoRespond;
	}

	public void setAutoRespond(boolean autoRespond) {
		this.autoRespond = autoRespond;
	}

}
