/*
 * Tells the user that a location request was rejected, showing the contact name, phone number and
 * photo. createDialog builds a dialog with only an OK button and keeps it in a field. onResume
 * then finds the views in that dialog and fills them from the fragment arguments. A missing name
 * shows "not available". If no photo is found, the image view is left as the layout sets it.
 */
package com.torrora.android.apps.knowmylocation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrora.android.apps.knowmylocation.Constants;
import com.torrora.android.apps.knowmylocation.ContactHandler;
import com.torrora.android.apps.knowmylocation.R;

public class RequestRejectDialog extends DialogFragment {
	/**
	 * Set in createDialog and used in onResume, so the dialog must be created before the fragment
	 * resumes.
	 */
	AlertDialog dialog;
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog();
		
	}
	
	@Override
    public void onResume() {
		super.onResume();
		TextView txtContact = (TextView) dialog.findViewById(R.id.txt_drrej_contactName);
		TextView txtPhoneNum = (TextView) dialog.findViewById(R.id.txt_drrej_phoneNum);
		ImageView imgContactPhoto = (ImageView) dialog.findViewById(R.id.img_drrej_contact);
		
		String contactName = getArguments().getString(Constants.EXTRA_NAME_CONTACT_NAME);
		String phoneNumber = getArguments().getString(Constants.EXTRA_NAME_PHONE_NUMBER);
		
		if (contactName == null) {
			contactName = getResources().getString(R.string.notAvailable);
		}
		
		txtContact.setText(contactName);
		// The number is read from the arguments a second time here. It is the same value used for
		// the photo lookup.
		txtPhoneNum.setText(getArguments().getString(Constants.EXTRA_NAME_PHONE_NUMBER));
		
		
		//try to load and set the contact photo
		Bitmap contactPhoto = ContactHandler.loadContactPhotoFromPhoneNumber(getActivity(), phoneNumber);
		if (contactPhoto != null) {
			imgContactPhoto.setImageBitmap(contactPhoto);
		}
	}
	
	private AlertDialog createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Get the layout inflater
	    LayoutInflater inflater = getActivity().getLayoutInflater();
	    View dialogView = inflater.inflate(R.layout.dialog_req_reject, null);
	    
	    // Inflate and set the layout for the dialog
	 	// Pass null as the parent view because its going in the dialog layout
	    builder.setView(dialogView);
	 	// A null listener means OK only closes the dialog. No SMS or database work follows.
	 	builder.setPositiveButton(R.string.Ok, null);
	 	builder.setTitle(getResources().getString(R.string.reqReject));
	 	dialog = builder.create();
	 	return dialog;
		
	}
}
