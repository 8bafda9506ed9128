/*
 * Binds the contact preferences provider's rows through the shared loader list fragment to an
 * AutoRespondCursorAdapter, each row showing its CONTACT_ID column.
 */
package com.torrora.android.apps.knowmylocation.autorespondlist;

import android.widget.SimpleCursorAdapter;

import com.torrora.android.apps.knowmylocation.CursorLoaderListFragment;
import com.torrora.android.apps.knowmylocation.R;
import com.torrora.android.apps.knowmylocation.provider.ContactPreferencesProvider;

/**
 * Lists the contacts whose location requests are answered automatically.
 */
public class AutoRespondListLoaderFragment extends CursorLoaderListFragment {

	public AutoRespondListLoaderFragment() {
		// The loader passes no sort order, so the provider's default of highest _id first applies.
		super(ContactPreferencesProvider.CONTENT_URI,
				ContactPreferencesProvider.CONTACT_PREFERENCES_PROJECTION);
	}

	@Override
	protected SimpleCursorAdapter createAdapter() {
		// Columns and view ids pair by position: CONTACT_ID fills txt_arl_contact.
		return new AutoRespondCursorAdapter(getActivity(), new String[] { "CONTACT_ID" },
				new int[] { R.id.txt_arl_contact });
	}
}
