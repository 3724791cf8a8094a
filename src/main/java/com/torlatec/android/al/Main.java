/*
 * Runs the home screen. It reads the saved branch id from preferences, starts location tracking
 * into AppStorage.currentUserLocation, and runs StartUp to check the network and load every
 * location off the UI thread. When StartUp succeeds it adds two rows: the saved branch (tv1), if
 * its id matches a loaded location, and then the find row (tv2). Tapping tv1 opens BranchAct.
 * Tapping tv2 opens MapTabs for a result, and a selected branch there also leads to BranchAct.
 * onStop saves preferences and drops location updates, and onRestart requests them again.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetra.android.upymca.R;

public class Main extends Activity implements View.OnClickListener {

	/**
	 * tv1 shows the saved branch name and tv2 opens the map tabs; neither is in layout until
	 * StartUp's onPostExecute adds it.
	 */
	TextView tv2,tv1;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog.
	 */
	public final int NO_INTERNET = 1,NO_GPS = 2;
	/**
	 * Request code for MapTabs, checked again in onActivityResult.
	 */
	int ACT_NEW_LOC = 1;
	int SDK_INT = Build.VERSION.SDK_INT;
	LinearLayout layout;
	LocationListener locationListener;
	LocationManager locationManager;
	ProgressDialog progressDialog;
	
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        layout = (LinearLayout) findViewById(R.id.LinearLayout01);
        tv2=getInflatedView("Find Your YMCA");
	    tv2.setOnClickListener(this);
	    tv1=getInflatedView("");
	    tv1.setOnClickListener(this);
        // Null when no branch has been saved; StartUp then adds only the find row.
        AppStorage.mBranchId=getSharedPreferences(AppStorage.prefsName, Context.MODE_PRIVATE).getString(AppStorage.prefBranchId, null);
        handleLocation();
        new StartUp().execute("");
    }
    
	void handleLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS last fix first, then the network one; getLastKnownLocation returns null for a
		// provider with no fix.
		AppStorage.initUserLocationFromPrev(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		AppStorage.initUserLocationFromPrev(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		// The GPS dialog only warns; the listener below is registered whether or not GPS is on.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showDialog(NO_GPS);
		}
		// Each new fix from either provider replaces AppStorage.currentUserLocation; provider and
		// status changes are ignored.
		locationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				AppStorage.currentUserLocation = location;
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
		};
		// Updates come at most every 30000 ms and 300 m. onStop removes them and onRestart asks again.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 300, locationListener);
		// Network updates are requested only on SDK 10 and below; newer versions get GPS updates
		// alone.
		if (SDK_INT<=10){
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 300, locationListener);
		}
	}

	protected void onRestart() {
		super.onRestart();
		// Reuses the listener built in handleLocation, so onCreate must have run before this.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 300, locationListener);
		if (SDK_INT<=10){
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 300, locationListener);
		}
	}

	protected void onStop() {
		super.onStop();
		AppStorage.storePrefs(this);
		if (locationManager!=null){
			locationManager.removeUpdates(locationListener);
		}
	}

	
	/**
	 * tv1 leaves for the branch screen at once; tv2 waits for MapTabs to report whether a branch
	 * was picked.
	 */
	public void onClick(View v) {
		if (v == tv1) {
			Log.d("Main", "branch on click activated");
			startActivity(new Intent(this, BranchAct.class));
			// Finishing removes this screen from the back stack, so Back from BranchAct does not
			// return here.
			finish();
		} else if (v == tv2) {
			Log.d("Main", "clicked - new location ");
			Intent in=new Intent(this,MapTabs.class);
			startActivityForResult(in, ACT_NEW_LOC);
			
		}
	}
	protected void onResume() {
		super.onResume();
	
		// The name is refreshed only when tv1 is the layout's first child, which holds once
		// StartUp has added it; with no children getChildAt gives null and nothing changes.
		TextView view = (TextView) layout.getChildAt(0);
		if (view == tv1) {
			view.setText(AppStorage.getCurrentBranchName());
		}
		if (progressDialog!=null){
			progressDialog.hide();
		}
	}


	/**
	 * MapTabs returns RESULT_OK with selected=true after a list row is tapped; a cancel or
	 * selected=false leaves this screen as it is.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACT_NEW_LOC) {
			if (resultCode == RESULT_OK) {
				if (data.getBooleanExtra("selected", false)) {
					Log.d("Main", "selected true");
					startActivity(new Intent(this, BranchAct.class));
					finish();
				} else {
					Log.d("Main", "selected false");
				}
			} else {
				Log.d("Main", "res code");
			}
		}
	}

	private TextView getInflatedView(String text) {
		// Inflated with no parent, so the row is not shown until addView attaches it.
		final TextView tv = (TextView) getLayoutInflater().inflate(R.layout.blue_row, null);
		tv.setText(text);
		return tv;
	}

	/**
	 * The NO_INTERNET button closes the activity; NO_GPS offers location settings or carries on;
	 * unknown ids yield null.
	 */
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		switch (id) {
		case NO_INTERNET:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("No internet connection");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			return builder.create();
		case NO_GPS:
			AlertDialog.Builder bldr = new AlertDialog.Builder(this);
			bldr.setTitle("Alert").setMessage("Your GPS is not enabled currently")
					.setPositiveButton("Change Settings", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(myIntent);
						}
					}).setNegativeButton("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dismissDialog(NO_GPS);
						}
					});
			return bldr.create();
		default:
			return null;
		}
	}

	private void pushRegister() {
		Log.d("MAin","push register executing");
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); 
		registrationIntent.putExtra("sender", "push-sender@example.com");
		startService(registrationIntent);
	}
	private void pushUnRegister() {
		Log.d("MAin","push unregister executing");
		Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
		unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); 
		startService(unregIntent);
	}
	/**
	 * doInBackground returns 0 on success and -1 in three cases: no connected network,
	 * getAllLocations leaving mAllLocations null, or any exception. Each -1 path also publishes
	 * -1, so the dialog is shown on the UI thread.
	 */
	class StartUp extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			int x=0;
			try {
				ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);	                
				NetworkInfo ni=cm.getActiveNetworkInfo();
				if ((ni != null) && ni.isConnected()) {
					// Locations are fetched only when mAllLocations is still null; an array loaded
					// earlier is reused.
					if (AppStorage.mAllLocations == null) {
						AppStorage.getAllLocations();
						if (AppStorage.mAllLocations == null) {
							Log.d("Main", "No net connection - can't read webservice");
							publishProgress(-1);
							x=-1;
						}
					}
				} else {
					Log.d("Main", "No net connection");
					publishProgress(-1);
					x=-1;
				}
			} catch (Exception e) {
				publishProgress(-1);
				x=-1;
			}
			return x;
		}

		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			// The boxed Integer comes back as Object; joining it to "" and parsing recovers the
			// int, e.g. -1.
			int x=Integer.parseInt(""+values[0]);
			if (x == -1) {
				showDialog(NO_INTERNET);
			}
		}
		
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			int x=Integer.parseInt(""+result);
			// On -1 no rows are added, so only the dialog is left to act on.
			if (x != -1) {
				if (x==0){
					if (AppStorage.mBranchId != null) {
						Log.d("Main", "Preference branchId" + AppStorage.mBranchId);
						int i = 0;
						String bId = null;
						// Linear search for the saved id: with 3 locations and no match the loop
						// ends with i=3, and tv1 is not added.
						for (i = 0; i < AppStorage.mAllLocations.length; i++) {
							bId = AppStorage.mAllLocations[i].branchId;
							if (bId.equals(AppStorage.mBranchId)) break;
						}
						if (i < AppStorage.mAllLocations.length) {
							String branchName = AppStorage.mAllLocations[i].branchName;
							tv1.setText(branchName);
							layout.addView(tv1);
						}
					}
				}
				// Added after tv1, so a found saved branch is always the first row.
				layout.addView(tv2);
			}
		}
	}
    
}
