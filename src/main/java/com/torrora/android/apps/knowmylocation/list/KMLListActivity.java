/*
 * Hosts the contact-location list: onCreate gives KMLPreferences the default SharedPreferences if
 * it has none, then places a KMLListLoaderFragment in the content area.
 */
package com.torrora.android.apps.knowmylocation.list;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrora.android.apps.knowmylocation.KMLPreferences;

public class KMLListActivity extends Activity {

	private static String TAG="KMLListActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"Entering onCreate");
		super.onCreate(savedInstanceState);
        if(!KMLPreferences.isKMLPreferencesInitialized()) {
            KMLPreferences.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        }
		FragmentManager fm = getFragmentManager();
		Fragment existingFragment = fm.findFragmentById(android.R.id.content);
		// Added only on first creation; after a configuration change the restored fragment is
		// found here and no duplicate is added.
		if(existingFragment == null) {
			KMLListLoaderFragment listFragment = new KMLListLoaderFragment();
			fm.beginTransaction().add(android.R.id.content, listFragment).commit();
		}
		Log.d(TAG,"Exiting onCreate");
	}
	
}
