/*
 * Titles the activity with the current branch's name and loads that branch's website address into
 * the layout's web view, reading both from AppStorage.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.ixnetra.android.upymca.R;

/**
 * Shows the current branch's website in a web view.
 */
public class Website extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_vw);
		setTitle(AppStorage.getCurrentBranchName());
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.loadUrl(AppStorage.getCurrentBranch().website);
	}
}
