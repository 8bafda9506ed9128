/*
 * An uncaught-exception handler that turns a crash into a text report. The report holds the full
 * stack trace, including each nested cause, followed by device and firmware fields from
 * android.os.Build. The handler starts ErrorActivity with the report and then kills its own
 * process. The Activity given to the constructor is used only to start ErrorActivity.
 */
package com.torrora.android.apps.knowmylocation;

import android.app.Activity;
import android.content.Intent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class KMLExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Activity myContext;
	private final String LINE_SEPARATOR = "\n";
	private static final String TAG = null;
	public KMLExceptionHandler(Activity context) {
		myContext = context;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		String stackTrace = getStackTrace(exception);		
		String brand = android.os.Build.BRAND;
		String device = android.os.Build.DEVICE;
		String model = android.os.Build.MODEL;
		String id = android.os.Build.ID;
		String product = android.os.Build.PRODUCT;
		String sdk = android.os.Build.VERSION.SDK;
		String releaseVersion = android.os.Build.VERSION.RELEASE;
		String incremental = android.os.Build.VERSION.INCREMENTAL;

		Intent intent = new Intent(myContext,ErrorActivity.class);
		StringBuilder report = new StringBuilder();

		report.append("************ CAUSE OF ERROR ************\n\n");
		report.append(stackTrace);
		report.append("\n");
		report.append("************ DEVICE INFORMATION ***********\n");
		report.append("Brand: ");
		report.append(brand);
		report.append("\n");
		report.append("Device: ");
		report.append(device);
		report.append("\n");
		report.append("Model: ");
		report.append(model);
		report.append("\n");
		report.append("Id: ");
		report.append(id);
		report.append("\n");
		report.append("Product: ");
		report.append(product);
		report.append("\n");
		report.append("\n");
		report.append("************ FIRMWARE ************\n");
		report.append("SDK: ");
		report.append(sdk);
		report.append("\n");
		report.append("Release: ");
		report.append(releaseVersion);
		report.append("\n");
		report.append("Incremental: ");
		report.append(incremental);
		report.append("\n");


		// The extra key matches the one ErrorActivity reads in onResume to display the report.
		intent.putExtra(Constants.EXTRA_NAME_ERROR_MSG, report.toString());
		intent.setAction(Constants.ACTION_KML_SHOW_ERROR);
		myContext.startActivity(intent);
		
		// The crashed process is ended once the intent has been handed to the system. System.exit
		// follows as a second way out.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
	
	/**
	 * Recurses down the getCause chain, joining each trace with a newline. For exception A caused
	 * by B, the result is trace(A), then "\n", then trace(B), and trace(B) in turn includes B's
	 * own cause, if any.
	 */
	private String getStackTrace(Throwable exception) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		exception.printStackTrace(pw);
		String errorMsg = sw.toString();
		if(exception.getCause() != null) {
			errorMsg += LINE_SEPARATOR;
			errorMsg += getStackTrace(exception.getCause());
			}
		return errorMsg;	
	}

}
