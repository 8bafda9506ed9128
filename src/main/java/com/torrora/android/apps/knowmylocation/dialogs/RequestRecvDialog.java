/*
 * Asks the user whether to answer an incoming location request from a phone number. "Allow" sends
 * the current location by SMS. If the auto-respond box is ticked, it first saves an auto-respond
 * preference for the matching contact. "Deny" sends a rejection SMS. createDialog builds the
 * dialog, and onResume fills in the name, number and photo and picks up the checkbox that the
 * Allow handler reads.
 */
package com.torrora.android.apps.knowmylocation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrora.android.apps.knowmylocation.Constants;
import com.torrora.android.apps.knowmylocation.ContactHandler;
import com.torrora.android.apps.knowmylocation.R;
import com.torrora.android.apps.knowmylocation.SMSHandler;
import com.torrora.android.apps.knowmylocation.provider.ContactPreferencesDao;
import com.torrora.android.apps.knowmylocation.provider.ContactPreferencesObj;

public class RequestRecvDialog extends DialogFragment {
	AlertDialog dialog;
	Uri geoUri;
	Bundle mapsBundle;
	/**
	 * Assigned in onResume, which is why the Allow handler checks it for null before reading it.
	 */
	CheckBox chkAutoRespond;
	private static final String TAG = "RequestRecvDialog";
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return createDialog();
		
	}
	
	@Override
    public void onResume() {
		super.onResume();
		TextView txtContact = (TextView) dialog.findViewById(R.id.txt_drr_contactName);
		TextView txtPhoneNum = (TextView) dialog.findViewById(R.id.txt_drr_phoneNum);
		ImageView imgContactPhoto = (ImageView) dialog.findViewById(R.id.img_drr_contact);
		chkAutoRespond = (CheckBox) dialog.findViewById(R.id.chk_drr_auto_respond);
		
		String contactName = getArguments().getString(Constants.EXTRA_NAME_CONTACT_NAME);
		String phoneNumber = getArguments().getString(Constants.EXTRA_NAME_PHONE_NUMBER);
		
		// A request from a number with no contact name cannot be saved as an auto-respond entry,
		// so the box is cleared and disabled.
		if (contactName == null) {
			contactName = getResources().getString(R.string.notAvailable);
			chkAutoRespond.setChecked(false);
			chkAutoRespond.setEnabled(false);
		}
		
		txtContact.setText(contactName);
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
	    View dialogView = inflater.inflate(R.layout.dialog_req_recv, null);
	    
	    // Inflate and set the layout for the dialog

	    builder.setView(dialogView);
	 	builder.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
	 		public void onClick(DialogInterface dialog, int id) {
	 			
	 			String phoneNumber = getArguments().getString(Constants.EXTRA_NAME_PHONE_NUMBER);
	 			// The contact id is looked up again from the number when the button is pressed. It
	 			// is used only for the preference row, never for the SMS.
	 			String contactId = ContactHandler.getContactIDFromNumber(getActivity(), 
	 					phoneNumber);
	 			
	 			if (chkAutoRespond != null && chkAutoRespond.isChecked()) {
	 				ContactPreferencesDao dao = new ContactPreferencesDao(getActivity());
	 				// A preference is saved only when the box is ticked, the number resolves to a
	 				// non-empty contact id, and that contact has no entry yet. This keeps repeated
	 				// "Allow" presses from adding duplicate rows.
	 				if (contactId != null && contactId.length() > 0 && 
	 						!dao.isAlreadyPresent(contactId)) {
		 				//save to database
	 					ContactPreferencesObj prefObj = new ContactPreferencesObj();
		 				prefObj.setContactId(contactId);
		 				prefObj.setAutoRespond(true);
		 				dao.insert(prefObj);
		 				Log.d(TAG, "Saved contact auto respond flag");
	 				}
	 			}
	 			// The location SMS is sent whether or not the preference was saved.
	 			SMSHandler.sendCurrentLocationSMS(getActivity(), phoneNumber);
	 		}
	 		
	 	});
	 	builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
	 		public void onClick(DialogInterface dialog, int id) {
	 			String phoneNumber = getArguments().getString(Constants.EXTRA_NAME_PHONE_NUMBER);
	 			// The rejection is sent to the number from the arguments. No preference is
	 			// touched.
	 			SMSHandler.sendRejectLocRequestSMS(getActivity(), phoneNumber);
	 		}
	 	});
	 	builder.setTitle(getResources().getString(R.string.reqRecv));
	 	dialog = builder.create();
	 	return dialog;
		
	}
}
