/*
 * Lists stored contact locations through the shared loader list fragment and opens the map for a
 * tapped row. A click reads the details of that row through ContactLocDetailsDao, puts them into a
 * bundle and starts KMLMaps with them under the show-map action.
 */
package com.torrora.android.apps.knowmylocation.list;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.torrora.android.apps.knowmylocation.Constants;
import com.torrora.android.apps.knowmylocation.CursorLoaderListFragment;
import com.torrora.android.apps.knowmylocation.R;
import com.torrora.android.apps.knowmylocation.maps.KMLMaps;
import com.torrora.android.apps.knowmylocation.provider.ContactLocDetailsDao;
import com.torrora.android.apps.knowmylocation.provider.ContactLocDetailsProvider;

/**
 * Lists the received contact locations; a tap on a row shows that location on the map.
 */
public class KMLListLoaderFragment extends CursorLoaderListFragment {

	public KMLListLoaderFragment() {
		super(ContactLocDetailsProvider.CONTENT_URI,
				ContactLocDetailsProvider.CONTACT_LOCATION_DETAILS_PROJECTION);
	}

	@Override
	protected SimpleCursorAdapter createAdapter() {
		// TIME_STAMP fills txt_cll_time and PHONE_NUMBER fills txt_cll_contact, paired by array
		// position.
		return new KMLListCursorAdapter(getActivity(),
				new String[] { ContactLocDetailsProvider.TIME_STAMP, ContactLocDetailsProvider.PHONE_NUMBER },
				new int[] { R.id.txt_cll_time, R.id.txt_cll_contact });
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Intent mapsIntent = new Intent(getActivity(), KMLMaps.class);
		mapsIntent.setAction(Constants.ACTION_KML_SHOW_MAP);
		// A cursor adapter reports the row's _id as the id, so the DAO looks up exactly the tapped
		// location.
		mapsIntent.putExtras(new ContactLocDetailsDao(getActivity()).getContactLocByIdAsBundle(id));
		startActivity(mapsIntent);
	}
}
