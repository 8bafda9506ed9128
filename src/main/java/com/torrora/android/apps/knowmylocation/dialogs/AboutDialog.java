package com.torrora.android.apps.knowmylocation.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.torrora.android.apps.knowmylocation.R;

/**
 * Shows the developer and version. The layout is inflated with the activity's inflater, so its
 * contact button's onClick reaches the activity's openEmailClient.
 */
public class AboutDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_about, null));
		builder.setTitle(R.string.aboutKML);
		builder.setPositiveButton(R.string.Ok, null);
		return builder.create();
	}
}
