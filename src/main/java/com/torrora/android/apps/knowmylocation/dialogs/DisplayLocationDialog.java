/*
 * Shows the details of a received location: contact name, phone number, time, latitude, longitude
 * and provider, plus a contact photo when one is found. onCreateDialog builds the AlertDialog and
 * keeps it in a field. onResume then fills its views from the fragment arguments, so the dialog
 * must exist before onResume runs. onResume also stores the arguments bundle, and the "view on
 * map" button later passes that bundle to the map activity with a show-map action.
 */
package com.torrora.android.apps.knowmylocation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrora.android.apps.knowmylocation.Constants;
import com.torrora.android.apps.knowmylocation.ContactHandler;
import com.torrora.android.apps.knowmylocation.DateUtil;
import com.torrora.android.apps.knowmylocation.R;
import com.torrora.android.apps.knowmylocation.maps.KMLMaps;

public class DisplayLocationDialog extends DialogFragment {
	/**
	 * Set in createDialog and read in onResume to find the views inside the inflated layout.
	 */
	AlertDialog dialog;
	Uri geoUri;
	/**
	 * The same bundle as the fragment arguments. It is filled in onResume, so a button press can
	 * only see it after the dialog has resumed.
	 */
	Bundle mapsBundle;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog();
		
	}
	
	@Override
    public void onResume() {
		super.onResume();
		TextView txtContact = (TextView) dialog.findViewById(R.id.txt_dld_contactName);
		TextView txtPhoneNum = (TextView) dialog.findViewById(R.id.txt_dld_phoneNum);
		TextView txtLkl = (TextView) dialog.findViewById(R.id.txt_dld_lkl);
		TextView txtLocLat = (TextView) dialog.findViewById(R.id.txt_dld_locLat);
		TextView txtLocLon = (TextView) dialog.findViewById(R.id.txt_dld_locLon);
		TextView txtLocProvUsed = (TextView) dialog.findViewById(R.id.txt_dld_provUsed);
		TextView txtNotes = (TextView) dialog.findViewById(R.id.txtNote);
		ImageView imgContactPhoto = (ImageView) dialog.findViewById(R.id.img_dld_contact);
		
		String contactName = getArguments().getString(Constants.EXTRA_NAME_CONTACT_NAME);
		String phoneNumber = getArguments().getString(Constants.EXTRA_NAME_PHONE_NUMBER);
		
		// A missing name falls back to the "not available" string. The phone number is shown as
		// given.
		if (contactName == null) {
			contactName = getResources().getString(R.string.notAvailable);
		}
		
		txtContact.setText(contactName);
		txtPhoneNum.setText(phoneNumber);
		
		// A missing time reads as 0 from the bundle, so any value that is not positive shows "not
		// available" instead of a date.
		if (getArguments().getLong(Constants.EXTRA_NAME_LOC_TIME) > 0) {
			txtLkl.setText(DateUtil.getDate( getArguments().getLong(Constants.EXTRA_NAME_LOC_TIME)));
		} else {
			txtLkl.setText(getResources().getString(R.string.notAvailable));
		}
		// A missing latitude or longitude reads as 0.0 and is shown as "0.0".
		txtLocLat.setText( String.valueOf( getArguments().getDouble(Constants.EXTRA_NAME_LOC_LAT)));
		txtLocLon.setText(String.valueOf( getArguments().getDouble(Constants.EXTRA_NAME_LOC_LON)));
		// The default string is used when the provider key is absent or holds null.
		txtLocProvUsed.setText(getArguments().getString(Constants.EXTRA_NAME_LOC_PROVIDER_TYPE, 
				getResources().getString(R.string.notAvailable)));
		
		// The note is hidden only for the GPS provider, compared without regard to case. Any other
		// provider, or none (null never matches), shows the note. INVISIBLE still keeps the note's
		// space in the layout.
		if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(
				getArguments().getString(Constants.EXTRA_NAME_LOC_PROVIDER_TYPE))) {
			txtNotes.setVisibility(View.INVISIBLE);
		} else {
			txtNotes.setVisibility(View.VISIBLE);
		}
		
		
		//try to load and set the contact photo
		Bitmap contactPhoto = ContactHandler.loadContactPhotoFromPhoneNumber(getActivity(), phoneNumber);
		if (contactPhoto != null) {
			imgContactPhoto.setImageBitmap(contactPhoto);
		}
		// Built as "geo:lat,lon?z=20". For example, lat 12.5 and lon 77.25 give
		// "geo:12.5,77.25?z=20".
		String geoUriString = "geo:" + String.valueOf(getArguments().getDouble(Constants.EXTRA_NAME_LOC_LAT)) 
				+ "," + String.valueOf( getArguments().getDouble(Constants.EXTRA_NAME_LOC_LON)) 
				+ "?z=20";
		
		this.geoUri = Uri.parse(geoUriString);
		this.mapsBundle = getArguments();
	}
	
	private AlertDialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Get the layout inflater
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    // The layout is inflated with no parent because the dialog supplies its own container.
	    View dialogView = inflater.inflate(R.layout.dialog_loc_details, null);
	    
	    // Inflate and set the layout for the dialog
	 	// Pass null as the parent view because its going in the dialog layout
	    builder.setView(dialogView);
	 	builder.setPositiveButton(R.string.viewOnMap, new DialogInterface.OnClickListener() {
	 		public void onClick(DialogInterface dialog, int id) {
	 			Intent mapsIntent = new Intent(getActivity(), KMLMaps.class);
	 			mapsIntent.setAction(Constants.ACTION_KML_SHOW_MAP);
	 			// The whole arguments bundle is forwarded, so the map activity receives the same
	 			// extras keys this dialog reads.
	 			mapsIntent.putExtras(mapsBundle);
	 			startActivity(mapsIntent);
	 		}
	 		
	 	});
	 	builder.setNegativeButton(R.string.Cancel, null);
	 	builder.setTitle(getResources().getString(R.string.locDetails));
	 	dialog = builder.create();
	 	return dialog;
		
	}
}
