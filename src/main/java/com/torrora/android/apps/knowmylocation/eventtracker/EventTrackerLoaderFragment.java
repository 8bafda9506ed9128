/*
 * Lists the event tracker provider's rows through the shared loader list fragment, each row
 * showing its TIME_STAMP and PHONE_NUMBER columns.
 */
package com.torrora.android.apps.knowmylocation.eventtracker;

import android.widget.SimpleCursorAdapter;

import com.torrora.android.apps.knowmylocation.CursorLoaderListFragment;
import com.torrora.android.apps.knowmylocation.R;
import com.torrora.android.apps.knowmylocation.provider.EventTrackerProvider;

/**
 * Lists the logged events, newest first.
 */
public class EventTrackerLoaderFragment extends CursorLoaderListFragment {

	public EventTrackerLoaderFragment() {
		// The loader gives no sort order, so the provider sorts by TIME_STAMP descending.
		super(EventTrackerProvider.CONTENT_URI, EventTrackerProvider.EVENT_TRACKER_PROJECTION);
	}

	@Override
	protected SimpleCursorAdapter createAdapter() {
		// The two arrays pair by position: TIME_STAMP fills txt_etl_time and PHONE_NUMBER fills
		// txt_etl_contact.
		return new EventTrackerCursorAdapter(getActivity(),
				new String[] { "TIME_STAMP", "PHONE_NUMBER" },
				new int[] { R.id.txt_etl_time, R.id.txt_etl_contact });
	}
}
