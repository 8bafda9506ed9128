/*
 * Hosts the event-tracker screen: onCreate gives the shared KMLPreferences holder the default
 * SharedPreferences if it has none, then places an EventTrackerLoaderFragment over the whole
 * content area.
 */
package com.torrora.android.apps.knowmylocation.eventtracker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torrora.android.apps.knowmylocation.KMLPreferences;

public class EventTrackerActivity extends Activity {

	private static String TAG="EventTrackerActivity";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.d(TAG,"Entering onCreate");
        super.onCreate(savedInstanceState);
        if(!KMLPreferences.isKMLPreferencesInitialized()) {
            KMLPreferences.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this));
        }
        FragmentManager fm = getFragmentManager();
        Fragment existingFragment = fm.findFragmentById(android.R.id.content);
        // The fragment is added only on first creation; after recreation the restored fragment is
        // found here, so a second copy is not stacked on top.
        if(existingFragment == null) {
            EventTrackerLoaderFragment listFragment = new EventTrackerLoaderFragment();
            fm.beginTransaction().add(android.R.id.content, listFragment).commit();
        }
        Log.d(TAG,"Leaving onCreate");

    }
}
