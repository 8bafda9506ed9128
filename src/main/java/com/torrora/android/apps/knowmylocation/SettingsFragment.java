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
		SharedPreferences preff = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		preff.registerOnSharedPreferenceChangeListener(this);
		updateDateFormatSettings(preff);
		updateNameFormatSettings(preff);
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
			
		if (key.equals("pref_dateFormat"))
			updateDateFormatSettings(sharePref);
		
		if (key.equals("pref_nameFormat"))
			updateNameFormatSettings(sharePref);
		
		KMLPreferences.resetPreferences();
		
		Log.d(TAG, "Exiting - onSharedPreferenceChanged");
	}
	
	private void updateDateFormatSettings (SharedPreferences sharePref)
	{
		Log.d(TAG, "Entering - updateDateFormatSettings");
		// update the summary
		ListPreference dfList = (ListPreference) findPreference("pref_dateFormat");
			
		if (dfList != null)
		{
			String dateFormat = sharePref.getString("pref_dateFormat", "dd-MMM-yyyy HH:mm:ss a");
			dfList.setSummary(dateFormat);
		}
		
		Log.d(TAG, "Exiting - updateDateFormatSettings");
	}
		
	private void updateNameFormatSettings (SharedPreferences sharePref)
	{
		Log.d(TAG, "Entering - updateDateFormatSettings");
		// update the summary
		ListPreference nameFormatList = (ListPreference) findPreference("pref_nameFormat");
			
		if (nameFormatList != null)
		{
			String nameFormat = sharePref.getString("pref_nameFormat", "1");
			nameFormatList.setSummary(nameFormatList.getEntries()
													[nameFormatList.findIndexOfValue(nameFormat)]);
		}
		
		Log.d(TAG, "Exiting - updateDateFormatSettings");
	}
}
