/*
 * Shows the crash report that KMLExceptionHandler passes under EXTRA_NAME_ERROR_MSG. It offers two
 * handlers: sendCrashReport, which opens an email chooser with the report as the body, and
 * closeApp, which ends the process.
 */
package com.torrora.android.apps.knowmylocation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class ErrorActivity extends Activity {
	String errorMsg;
	private static final String TAG = "ErrorActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The text is kept in a field so that sendCrashReport sends exactly what is displayed.
		errorMsg = getIntent().getExtras().getString(Constants.EXTRA_NAME_ERROR_MSG);
		TextView txtErrStack = (TextView)findViewById(R.id.txt_err_stackTrace);
		txtErrStack.setText(errorMsg);
		
	}
	
	/**
	 * The single View parameter fits the signature Android needs for click handlers named in a
	 * layout.
	 */
	public void sendCrashReport(View v) {
		Log.d(TAG,"Entering - sendCrashReport");
		// A chooser is used so the user picks which mail app sends the report.
		// FLAG_ACTIVITY_NEW_TASK starts it as a separate task.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType("vnd.android.cursor.item/email");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.developerEmail)});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.errorEmailSubject));
		emailIntent.putExtra(Intent.EXTRA_TEXT, errorMsg);
		startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.chooseEmailClient)));
		Log.d(TAG,"Exiting - sendCrashReport");
	}
	public void closeApp(View v) {
		Log.d(TAG,"Entering - closeApp");
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
