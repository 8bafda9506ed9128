/*
 * Shows the app's settings screen from the preferences XML resource and keeps the summaries of the
 * date-format and name-format lists in step with their stored values. The fragment registers
 * itself on the default shared preferences in onCreate and unregisters in onDestroy, so change
 * callbacks arrive only while it exists. On creation and on every change it also calls
 * KMLPreferences.resetPreferences.
 */
package com.torrora.android.apps.knowmylocation;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;

public class SettingsFragment extends PreferenceFragment 
							  implements SharedPreferences.OnSharedPreferenceChangeListener
{
	private static final String TAG ="SettingsFragment";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.d(TAG, "Entering - onCreate");
		
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		// The summaries are set once here because the change listener fires only on later edits,
		// not for values already stored.
		updateDateFormatSettings(sharedPreferences);
		updateNameFormatSettings(sharedPreferences);
		KMLPreferences.resetPreferences();
		Log.d(TAG, "Exiting - onCreate");
	}
	
	@Override
	public void onDestroy()
	{
		PreferenceManager.getDefaultSharedPreferences(this.getActivity())
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharePref,
			String key) 
	{
		Log.d(TAG, "Entering - onSharedPreferenceChanged");
			
		// The two key checks are independent; a change to any other key skips both and only
		// reaches the reset below.
		if (key.equals(Constants.PREF_KEY_DATE_FORMAT))
			updateDateFormatSettings(sharePref);
		
		if (key.equals(Constants.PREF_KEY_NAME_FORMAT))
			updateNameFormatSettings(sharePref);
		
		KMLPreferences.resetPreferences();
		
		Log.d(TAG, "Exiting - onSharedPreferenceChanged");
	}
	
	private void updateDateFormatSettings (SharedPreferences sharePref)
	{
		Log.d(TAG, "Entering - updateDateFormatSettings");
		// update the summary
		ListPreference dfList = (ListPreference) findPreference(Constants.PREF_KEY_DATE_FORMAT);
			
		if (dfList != null)
		{
			// The date summary shows the stored value as is, or the default value when nothing is
			// stored yet.
			String dateFormat = sharePref.getString(Constants.PREF_KEY_DATE_FORMAT, Constants.PREF_KEY_DATE_FORMAT_DEFAULT_VALUE);
			dfList.setSummary(dateFormat);
		}
		
		Log.d(TAG, "Exiting - updateDateFormatSettings");
	}
		
	private void updateNameFormatSettings (SharedPreferences sharePref)
	{
		Log.d(TAG, "Entering - updateNameFormatSettings");
		// update the summary
		ListPreference nameFormatList = (ListPreference) findPreference(Constants.PREF_KEY_NAME_FORMAT);
			
		if (nameFormatList != null)
		{
			String nameFormat = sharePref.getString(Constants.PREF_KEY_NAME_FORMAT, Constants.PREF_KEY_NAME_FORMAT_DEFAULT_VALUE);
			// The summary shows the display entry, not the stored value, found by the value's
			// position in the list's values.
			nameFormatList.setSummary(nameFormatList.getEntries()
													[nameFormatList.findIndexOfValue(nameFormat)]);
		}
		
		Log.d(TAG, "Exiting - updateNameFormatSettings");
	}
}
