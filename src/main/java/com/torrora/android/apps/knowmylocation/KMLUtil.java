package com.torrora.android.apps.knowmylocation;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * Returns true only for ConnectionResult.SUCCESS. Missing, disabled or outdated Play services all
 * yield false.
 */
public class KMLUtil
{
	
	/**
	 * Denotes whether google play services are installed properly.
	 * @param context
	 * @return true if google play services are available
	 */
	 public static boolean googlePlayServicesConnected(Context context)
	{
	    int resultCode =
	            GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
	    
	    
	    return (resultCode == ConnectionResult.SUCCESS);
	}
	 
}
