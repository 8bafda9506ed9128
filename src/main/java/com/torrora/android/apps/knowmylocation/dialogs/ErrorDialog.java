package com.torrora.android.apps.knowmylocation.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ErrorDialog extends DialogFragment  {

	private Dialog mDialog = null;
	
	/* Sets the dialog to be returned. Before using this, ensure that an instance is created from
	 * this class.
	 */
	public void setDialog(Dialog dialog) {
		mDialog = dialog;
		
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Returns whatever setDialog stored. A fragment restored without it shows no dialog of its
		// own; its activity shows a new one.
		if (mDialog == null)
			setShowsDialog(false);
		return mDialog;
	}

}
