package com.torrora.android.apps.knowmylocation;

import android.content.SharedPreferences;

/**
 * Static holder for app settings. The date and name formats are cached on first read. The
 * auto-respond and deny-SMS flags are read live on every call.
 */
public class KMLPreferences
{
	private static String dateFormat = null;
	/**
	 * -1 means not yet read, so a stored value of -1 would be re-read on every call.
	 */
	private static int nameFormat = -1;
	/**
	 * This is the default shared preference object
	 */
	private static SharedPreferences sharedPreferences = null;

	/**
	 * Sets the shared preference
	 * 
	 * @param sharedPreferences
	 */
	public static void setSharedPreferences(SharedPreferences sharedPreferences)
	{
		KMLPreferences.sharedPreferences = sharedPreferences;
	}

	/**
	 * Denotes whether the shared preference is initialized
	 * 
	 * @return boolean indicating true or false
	 */
	public static boolean isKMLPreferencesInitialized()
	{
		return ((sharedPreferences != null));
	}

	/**
	 * It is used to get date format
	 * @return gets the date format
	 */
	public static String getDateFormat()
	{
		// Once cached, later changes to the stored preference are not seen until resetPreferences
		// is called.
		if (dateFormat == null)
		{
			if (sharedPreferences != null)
			{
				dateFormat = sharedPreferences.getString(Constants.PREF_KEY_DATE_FORMAT,
						Constants.PREF_KEY_DATE_FORMAT_DEFAULT_VALUE);
			} else
			{
				dateFormat = Constants.PREF_KEY_DATE_FORMAT_DEFAULT_VALUE;
			}
		}

		return dateFormat;
	}

	public static int getNameFormat()
	{
		if (nameFormat == -1)
		{
			if (sharedPreferences != null)
			{
				String nameFormatStr = sharedPreferences.getString(Constants.PREF_KEY_NAME_FORMAT, Constants.PREF_KEY_NAME_FORMAT_DEFAULT_VALUE);
				// Integer.valueOf throws NumberFormatException if the stored string is not
				// numeric.
				nameFormat = Integer.valueOf(nameFormatStr);
			} else
			{
				nameFormat = Integer.valueOf(Constants.PREF_KEY_NAME_FORMAT_DEFAULT_VALUE);
			}
		}
		return nameFormat;
	}
	
	public static boolean isGlobalAutoRespondOff()
	{
		// Returns false while uninitialized, so auto-respond counts as on.
		return (sharedPreferences != null ? sharedPreferences.getBoolean(Constants.PREF_KEY_AUTO_RESPOND_OFF, false) : false);
	}
	
	public static boolean sendRequestDenySMS()
	{
		return (sharedPreferences != null ? sharedPreferences.getBoolean(Constants.PREF_KEY_SEND_REQUEST_DENY_SMS, false) : false);
	}
	public static void resetPreferences()
	{
		// Clear the cached values so they are re-read on next access.
		dateFormat = null;
		nameFormat = -1;
	}
}
