/*
 * Puts a SettingsFragment into the activity's content area, where it is the only content.
 */
package com.torrora.android.apps.knowmylocation;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the app settings of SettingsFragment.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a first start: a recreated activity gets its fragment back from the framework.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
