/*
 * Shows a settings screen whose spinner lists every branch name from AppStorage.mAllLocations, in
 * array order, and preselects the branch whose id matches AppStorage.mBranchId. It reads the
 * shared static array, so getAllLocations must have filled it before this activity is created.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixnetra.android.upymca.R;

import java.util.ArrayList;

public class AppSettings extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		Spinner sp = (Spinner) findViewById(R.id.Spinner01);
		
		ArrayList<String> branches = new ArrayList<String>();

		// Stays 0 when no branch is current or none matches, so the first branch is then
		// preselected; list positions equal array indices.
		int index=0;
		String curbranch = AppStorage.getCurrentBranchName();
		for (int i = 0; i < AppStorage.mAllLocations.length; i++) {
			String str1 = AppStorage.mAllLocations[i].branchName;
			branches.add(str1);
			if(str1.equals(curbranch))
				index=i;
		}

		ArrayAdapter<String> adap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, branches);
		adap.setDropDownViewResource(android.R.layout.simple_spinner_item);

		sp.setAdapter(adap);
		sp.setSelection(index);
		
	}
}
