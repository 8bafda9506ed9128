package com.torrora.android.apps.knowmylocation.autorespondlist;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the auto-respond list, opened from the settings screen.
 */
public class AutoRespondListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity gets its fragment back from the framework.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, new AutoRespondListLoaderFragment()).commit();
		}
	}
}
