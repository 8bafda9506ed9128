package com.torrora.android.apps.knowmylocation.help;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.torrora.android.apps.knowmylocation.R;

/**
 * Shows the help text. Its images name drawable files, so they resolve against the app's drawables.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		WebView webView = (WebView) findViewById(R.id.webview_help);
		webView.loadDataWithBaseURL("file:///android_res/drawable/", HelpContent.htmlText,
				"text/html", "utf-8", null);
	}
}
