/*
 * Resolves phone numbers and contact ids to contact ids, names and photos through the Android
 * contacts provider. Name lookups pass the raw display name to formatContactName, which reads the
 * name-format preference and may run a second query on structured-name rows. Every lookup returns
 * null for null input, for no matching row, or when an exception is caught and logged. Cursors are
 * closed in finally blocks or on the no-match branch.
 */
package com.torrora.android.apps.knowmylocation;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.InputStream;

public class ContactHandler {
	private static final String TAG="ContactHandler";
	
	/**
	 * Only the first PhoneLookup row is used. The result is null for a null number, for no match,
	 * or for an exception while reading.
	 */
	public static String getContactNameFromNumber(Context ctx, String number) {
		String name = null;
		if(number == null) {
			Log.d(TAG, "Phone number is null");
			return name;
		}
		// Uri.encode escapes characters such as '+' or spaces, so the whole number forms one path
		// segment of the filter URI.
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		ContentResolver cr = ctx.getContentResolver();
		Cursor cur = cr.query(uri, 
				new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID }, 
				null, null, null);
		if (cur.getCount() > 0) {
			try {
				while (cur.moveToNext()) {
					String displayName = 
							cur.getString(cur.getColumnIndex(
									ContactsContract.
										PhoneLookup.DISPLAY_NAME));
					String id = 
							cur.getString(cur.getColumnIndex(
								ContactsContract.PhoneLookup._ID));
					name = formatContactName(ctx,id,displayName);
					// The break keeps the first matching contact when several contacts share the
					// number.
					break;
				}
			} catch(Exception ex) {
				Log.d(TAG,"Exception while getting name from number" + ex.getMessage() );
			} finally {
				cur.close();
			}
		} else {
			Log.d(TAG,"No contact entry for number " + number);
			cur.close();
		}
		return name;
	}

	/**
	 * This runs the same lookup as getContactNameFromNumber but returns the raw _ID string,
	 * without formatting.
	 */
	public static String getContactIDFromNumber(Context ctx, String number) {
		String contactId = null;
		if(number == null) {
			Log.d(TAG, "Phone number is null");
			return contactId;
		}
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		ContentResolver cr = ctx.getContentResolver();
		Cursor cur = cr.query(uri, 
				new String[]{ ContactsContract.PhoneLookup._ID }, 
				null, null, null);
		if (cur.getCount() > 0) {
			try {
				while (cur.moveToNext()) {
					contactId = 
							cur.getString(cur.getColumnIndex(
								ContactsContract.PhoneLookup._ID));
					break;
				}
			} catch(Exception ex) {
				Log.d(TAG,"Exception while getting contact id from number" + ex.getMessage() );
			} finally {
				cur.close();
			}
		} else {
			Log.d(TAG,"No contact entry for number " + number);
			cur.close();
		}
		return contactId;
	}

	/**
	 * The query reads phone data rows for the contact and takes the first row's display name. If
	 * no rows exist, reading before the first row throws, the exception is caught, and null is
	 * returned.
	 */
	public static String getContactNameFromContactId(Context ctx, String contactId) {
		String name = null;
		if(contactId == null) {
			Log.d(TAG, "Contact id is null");
			return name;
		}
		Cursor phones =
				ctx
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
						new String[] { contactId }, null);
		try {
			phones.moveToFirst();
			String displayName = phones.getString(0);
			name = formatContactName(ctx, contactId, displayName);
		} catch (Exception ex) {
			Log.d(TAG,"Exception while getting name from contact id" + ex.getMessage() );
		} finally {
			phones.close();
		}
		return name;
	}

	/**
	 * This chains the id lookup and the photo load. It gives null when no contact matches the
	 * number.
	 */
	public static Bitmap loadContactPhotoFromPhoneNumber(Context ctx, String number) {
		String id = getContactIDFromNumber(ctx, number);
		return ((id != null && id.length()> 0)?loadContactPhoto(ctx, Long.valueOf(id)):null);
	}
	
	public static Bitmap loadContactPhoto(Context ctx, long id) {
		Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
		// The stream is null when the contact has no photo. Otherwise it is decoded into a Bitmap.
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(ctx.getContentResolver(), uri);
		if (input == null) {
			return null;
		}
		return BitmapFactory.decodeStream(input);
	}

	/**
	 * With format 1 and a known display name, that name is returned unchanged. Otherwise the
	 * structured-name rows are queried and the result is built by format: 1 gives "G F", 2 gives
	 * "F, G", 3 gives G, 4 gives F, and any other value gives the structured display name. For
	 * given name G and family name F, format 2 yields "F, G".
	 */
	private static String formatContactName(Context ctx, String id, String defaultName) {
		int nameFormat = KMLPreferences.getNameFormat();
		String returnName = null;
		if(nameFormat == 1 && defaultName != null) {
			returnName = defaultName;
		} else {
			String fname=""; String structuredDisplayName=""; String lname = "";
			String nameWhere = ContactsContract.Data.MIMETYPE
					+ " = ? AND " + ContactsContract.
					CommonDataKinds.StructuredName.CONTACT_ID +" = ?";
			String nameWhereParams[] = new String[] {
					ContactsContract.CommonDataKinds.StructuredName
					.CONTENT_ITEM_TYPE,  id};
			Cursor nameCur = ctx.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI, null
					, nameWhere, nameWhereParams, 
					ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
			// Each pass overwrites the fields, so the last row in GIVEN_NAME order wins. If there
			// are no rows, the fields stay "".
			while (nameCur.moveToNext()) {
				fname = nameCur.getString(nameCur.getColumnIndex(
						ContactsContract.CommonDataKinds.StructuredName.
						GIVEN_NAME));
				lname = nameCur.getString(nameCur.getColumnIndex(
						ContactsContract.CommonDataKinds.StructuredName.
						FAMILY_NAME));
				structuredDisplayName = nameCur.getString(nameCur.getColumnIndex(
						ContactsContract.CommonDataKinds.StructuredName.
						DISPLAY_NAME));
			}
			nameCur.close();
			switch(nameFormat) {
			// Format 1 reaches this branch only when the display name passed in was null.
			case 1: returnName = fname +" "+ lname;
			break;
			// Null parts are swapped for "" here only. For example, a missing family name with
			// given name G gives ", G".
			case 2: returnName = (lname != null ? lname : "") +", "+ (fname != null ? fname : ""); 
			break;
			case 3: returnName = fname; 
			break;
			case 4: returnName = lname; 
			break;
			default : returnName = structuredDisplayName;
			}
		}
		return returnName;
	}
}
