package com.torrora.android.apps.knowmylocation;

import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

/**
 * List fragment that loads all rows of a provider's content URI with a CursorLoader into its cursor
 * adapter. The loader watches the URI, so a row deleted through the provider leaves the list.
 */
public abstract class CursorLoaderListFragment extends ListFragment
		implements LoaderManager.LoaderCallbacks<Cursor> {
	private final Uri contentUri;
	private final String[] projection;
	private SimpleCursorAdapter adapter;

	protected CursorLoaderListFragment(Uri contentUri, String[] projection) {
		this.contentUri = contentUri;
		this.projection = projection;
	}

	protected abstract SimpleCursorAdapter createAdapter();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = createAdapter();
		setListAdapter(adapter);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), contentUri, projection, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
