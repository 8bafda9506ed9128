/*
 * Content provider tests for the event tracker, contact preferences and contact location tables.
 * insertTwo and assertNewestFirstThenDeleteOne are used as a pair on one table, the second taking
 * the row URIs the first returns. Together they check that a table query returns the newer row
 * first, that a row URI selects one row, and that deleting by row URI removes only that row.
 * Further tests check that a selection on a row URI stays inside that row, and that Event.getEvent
 * gives null for an unknown value.
 */
package com.torrora.android.apps.knowmylocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.torrora.android.apps.knowmylocation.provider.ContactLocDetailsProvider;
import com.torrora.android.apps.knowmylocation.provider.ContactPreferencesProvider;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerObj.Event;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerProvider;

import org.junit.Test;

public class ProvidersTest extends AppTestBase {

	/** Inserts two rows, the second one newer; returns their row URIs. */
	private Uri[] insertTwo(Uri table, String newerColumn, ContentValues values) {
		ContentResolver cr = app.getContentResolver();
		// The same ContentValues is reused, so the two rows differ only in the ordering column:
		// 1000 for the older row and 2000 for the newer one.
		values.put(newerColumn, 1000L);
		Uri older = cr.insert(table, values);
		values.put(newerColumn, 2000L);
		Uri newer = cr.insert(table, values);
		return new Uri[] { older, newer };
	}

	private void assertNewestFirstThenDeleteOne(Uri table, Uri[] rows) {
		ContentResolver cr = app.getContentResolver();
		// No sort order is passed, so the provider's default order must already put the 2000 row
		// first.
		try (Cursor c = cr.query(table, null, null, null, null)) {
			assertEquals(2, c.getCount());
			c.moveToFirst();
			assertEquals(ContentUris.parseId(rows[1]), c.getLong(c.getColumnIndex("_id")));
		}
		try (Cursor one = cr.query(rows[0], null, null, null, null)) {
			assertEquals(1, one.getCount());
		}
		// Deleting the newer row must report 1 row and leave only the older one.
		assertEquals(1, cr.delete(rows[1], null, null));
		try (Cursor c = cr.query(table, null, null, null, null)) {
			c.moveToFirst();
			assertEquals(1, c.getCount());
			assertEquals(ContentUris.parseId(rows[0]), c.getLong(c.getColumnIndex("_id")));
		}
	}

	@Test
	public void eventTrackerKeepsEventsNewestFirstAndDeletesOne() {
		ContentValues v = new ContentValues();
		v.put("PHONE_NUMBER", "5551234");
		v.put("EVENT_TYPE", Event.FIND_LOC.getValue());
		assertNewestFirstThenDeleteOne(EventTrackerProvider.CONTENT_URI,
				insertTwo(EventTrackerProvider.CONTENT_URI, "TIME_STAMP", v));
	}

	@Test
	public void contactPreferencesKeepsNewestFirstAndDeletesOne() {
		ContentValues v = new ContentValues();
		// Here CONTACT_ID serves as the ordering column: the row with contact 2000 must come ahead
		// of contact 1000.
		v.put("AUTO_RESPOND", true);
		assertNewestFirstThenDeleteOne(ContactPreferencesProvider.CONTENT_URI,
				insertTwo(ContactPreferencesProvider.CONTENT_URI, "CONTACT_ID", v));
	}

	@Test
	public void contactLocDetailsKeepsNewestFirstAndDeletesOne() {
		ContentValues v = new ContentValues();
		v.put("PHONE_NUMBER", "5551234");
		assertNewestFirstThenDeleteOne(ContactLocDetailsProvider.CONTENT_URI,
				insertTwo(ContactLocDetailsProvider.CONTENT_URI, "TIME_STAMP", v));
	}

	@Test
	public void rowSelectionStaysWithinTheRow() {
		ContentValues v = new ContentValues();
		v.put("PHONE_NUMBER", "5551234");
		Uri[] rows = insertTwo(EventTrackerProvider.CONTENT_URI, "TIME_STAMP", v);
		// Row 0 has TIME_STAMP 1000, so the selection on 2000 must delete nothing even though row
		// 1 matches it; the row id has to be combined with the caller's selection.
		assertEquals(0, app.getContentResolver().delete(rows[0], "TIME_STAMP=?", new String[] { "2000" }));
		assertEquals(1, app.getContentResolver().delete(rows[0], "TIME_STAMP=?", new String[] { "1000" }));
	}

	@Test
	public void unknownEventValueGivesNull() {
		// An unknown value must give null rather than throw, and a known value must map back to
		// its own constant.
		assertNull(Event.getEvent(99));
		assertEquals(Event.REQ_REJ, Event.getEvent(Event.REQ_REJ.getValue()));
	}
}
