/*
 * An activity that acts on its intent action. It either checks whether Google Play services are
 * available and shows the library's error dialog, or asks the user to open the system location
 * settings. Both dialogs are wrapped in ErrorDialog and shown under TAG_SHOW_ERROR. Each button or
 * dismissal finishes the activity, so it closes once the user answers. Because the checks run in
 * onStart, they run again each time the activity becomes visible.
 */
package com.torrora.android.apps.knowmylocation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.torrora.android.apps.knowmylocation.dialogs.ErrorDialog;

public class GooglePlayFragment extends FragmentActivity {
	private static final String TAG = "GooglePlayFragment";
	
	@Override
	protected void onStart() {
		super.onStart();
		// The two actions are tested separately. An intent with any other action shows nothing and
		// leaves the activity open.
		if(getIntent().getAction().equals(Constants.ACTION_KML_FIX_GOOGLE_PLAY_SETTINGS))
			fixGooglePlayService();
		if(getIntent().getAction().equals(Constants.ACTION_KML_ENABLE_LOCATION_SERVICES))
			enableGoogleLocationService();
	}
	
	private void enableGoogleLocationService() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_enable_location_service);
		builder.setMessage(R.string.enable_location_service_msg);
		builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// This opens the system screen for switching location providers on. The activity
				// finishes right away, so returning from settings does not land back here.
				Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
				GooglePlayFragment.this.finish();
			}
		});
		
		builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				GooglePlayFragment.this.finish();
			}
		});
		
		AlertDialog alert = builder.create();
		if(alert != null){
			ErrorDialog errorFragment = new ErrorDialog();
			errorFragment.setDialog(alert);
			errorFragment.show(getSupportFragmentManager(),Constants.TAG_SHOW_ERROR);
		}
	}
	
	/**
	 * Returns true only when Play services report SUCCESS. Otherwise getErrorDialog, with request
	 * code 0, supplies a dialog for the error. When it supplies null, nothing is shown and the
	 * activity stays open.
	 */
	private boolean  fixGooglePlayService() {
		boolean result = false;
		int servicesAvail = GooglePlayServicesUtil.
				isGooglePlayServicesAvailable(this);
		Dialog errorResult = null;
		if(servicesAvail == ConnectionResult.SUCCESS) {
			Log.d(TAG,"Google play Service available");
			result = true;
		} else {
			errorResult = GooglePlayServicesUtil
					.getErrorDialog(servicesAvail, this, 0);
			if(errorResult != null) {
				// Finishing on dismiss closes the activity however the user leaves the dialog,
				// whether by button, back key or an outside tap.
				errorResult.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						GooglePlayFragment.this.finish();
						
					}
				});
				ErrorDialog errorFragment = new ErrorDialog();
				errorFragment.setDialog(errorResult);
				errorFragment.show(getSupportFragmentManager(),Constants.TAG_SHOW_ERROR);
			}
		}
		return result;
	}
}
