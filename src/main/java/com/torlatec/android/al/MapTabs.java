/*
 * Hosts two tabs, a map (BranchesMap) and a list (MapList), and is started by Main for a result.
 * onCreate resets AppStorage.mapDist to -10 so MapList opens at its default range. When a child
 * finishes, finishFromChild ends this screen with RESULT_OK and selected=true if MapList set
 * isBranchSelected, else with RESULT_CANCELED.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnetra.android.upymca.R;

public class MapTabs extends TabActivity {

	SharedPreferences preferences;
	boolean isBranchSelected = false;
	int SDK_INT = Build.VERSION.SDK_INT;
	public static int mapDist;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_tabs);
		AppStorage.mapDist = -10;
		alignTitleCenter();
		TabHost tabHost = getTabHost();

		TabHost.TabSpec tabSpec = tabHost.newTabSpec("map").setIndicator("Map View",
				getResources().getDrawable(R.drawable.map)).setContent(new Intent(this, BranchesMap.class));
		tabHost.addTab(tabSpec);

		tabSpec = tabHost.newTabSpec("list").setIndicator("List View", getResources().getDrawable(R.drawable.list)).setContent(
				new Intent(this, MapList.class));
		tabHost.addTab(tabSpec);

		getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tabs);
		getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tabs);

		// Each indicator is cast to RelativeLayout and its second child to TextView to whiten the
		// label, which relies on the platform's indicator layout.
		RelativeLayout rl = (RelativeLayout) getTabWidget().getChildAt(0);
		TextView tv = (TextView) rl.getChildAt(1);
		tv.setTextColor(Color.WHITE);

		RelativeLayout rl1 = (RelativeLayout) getTabWidget().getChildAt(1);
		TextView tv1 = (TextView) rl1.getChildAt(1);
		tv1.setTextColor(Color.WHITE);
	}

	private void alignTitleCenter() {
		// On SDK 10 and below the title view is reached through the decor view's first children
		// and centred; the casts assume that view tree.
		if (SDK_INT <= 10) {
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			LinearLayout root = (LinearLayout) decorView.getChildAt(0);
			FrameLayout titleContainer = (FrameLayout) root.getChildAt(0);
			TextView title = (TextView) titleContainer.getChildAt(0);
			title.setGravity(Gravity.CENTER);
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		if (isBranchSelected) {
			Intent n = new Intent();
			n.putExtra("selected", true);
			setResult(RESULT_OK, n);
			finish();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

}
