/*
 * Lists branches from AppStorage.mAllLocations, filtered by distance from
 * AppStorage.currentUserLocation, inside the list tab of MapTabs. ListTask only carries a range
 * choice (0 nearest, 5, 10, 20 for all) through a background step. Its onPostExecute builds the
 * rows, sets the parent's title and records the choice in AppStorage.mapDist. On resume the last
 * choice is reloaded, or 10 miles after MapTabs resets mapDist to -10; with no fix, onCreate lists
 * everything. Tapping a branch row saves its id, flags MapTabs.isBranchSelected and finishes,
 * which lets MapTabs return its result.
 */
package com.torlatec.android.al;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlatec.android.al.beans.LocationBean;
import com.ixnetra.android.upymca.R;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;

public class MapList extends ListActivity {

	/**
	 * Beans in the same order as the shown rows, so a clicked position maps to its branch; each
	 * loader rebuilds this together with the adapter.
	 */
	ArrayList<LocationBean> locs;
	LocationManager locationManager;
	LocationListener locationListener;
	ProgressDialog progressDialog;
	int SDK_INT = Build.VERSION.SDK_INT;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("");
		setContentView(R.layout.map_list);
		ListView lv = getListView();
		lv.setCacheColorHint(0);
		lv.setDividerHeight(0);
		lv.setBackgroundColor(Color.WHITE);
		// Empty placeholder adapter until ListTask installs the real one.
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv.setAdapter(a);
		locs = new ArrayList<LocationBean>();
		// Without a fix, onCreate lists every location and onResume starts no task; with a fix
		// only onResume starts one.
		if (AppStorage.currentUserLocation == null) {
			new ListTask().execute(20);
		}
	}

	protected void onResume() {
		super.onResume();
		if (AppStorage.currentUserLocation != null) {
			// -10 is what MapTabs.onCreate stores, so each fresh MapTabs opens at 10 miles; later
			// resumes repeat the last range.
			if (AppStorage.mapDist == -10) {
				new ListTask().execute(10);
			} else {
				new ListTask().execute(AppStorage.mapDist);
			}
		}
	}

	class ListTask extends AsyncTask<Integer, Object, Integer> {

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(MapList.this, null, "Loading...");
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// No work is done here: the argument is handed back so onPostExecute builds the list
			// on the UI thread, e.g. execute(5) gives result 5 and the 5-mile list.
			int par = params[0];
			Log.d("ML", " param is " + par);
			return par;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A value other than 0, 5, 10 or 20 loads nothing but is still stored in mapDist and
			// closes the dialog.
			switch (result) {
			case 0:
				loadNearestLoaction();
				// The title goes to the hosting MapTabs, whose title bar is the one shown.
				getParent().setTitle("Nearest YMCA");
				break;
			case 5:
				loadLoactionsByDistance(5);
				getParent().setTitle(locs.size() + " YMCA's within 5 miles");
				break;
			case 10:
				loadLoactionsByDistance(10);
				getParent().setTitle(locs.size() + " YMCA's within 10 miles");
				break;
			case 20:
				loadAllLocations();
				getParent().setTitle(locs.size() + " YMCA's within 20 miles and above");
				break;
			}
			// Saved so onResume can rebuild the same range.
			AppStorage.mapDist = result;
			progressDialog.dismiss();
		}
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		TextView tvv = (TextView) v.findViewById(R.id.TextView01);

		String content = tvv.getText().toString();
		// The placeholder from addDefaultRowIfEmpty holds "No locations" and has no bean in locs,
		// so tapping it selects nothing.
		if (!content.contains("No locations")) {
			AppStorage.mBranchId = locs.get(position).branchId;
			AppStorage.storePrefs(this);
			Log.d("ML 85", "calling finish");
			((MapTabs)getParent()).isBranchSelected=true;
			finish();
		}
	}

	/**
	 * onOptionsItemSelected tells the items apart by title, so these strings must stay in step
	 * with it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("Nearest").setIcon(R.drawable.nearby_location);
		menu.add("5 miles");
		menu.add("10 miles");
		menu.add("20 miles");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The full list needs no fix, so 20 miles loads at once; without a fix, dialog 10 is still
		// shown for every item, this one included.
		if (item.getTitle().equals("20 miles")) {
			new ListTask().execute(20);
		}
		if (AppStorage.currentUserLocation == null) {
			showDialog(10);
		} else {
			if (item.getTitle().equals("Nearest")) {
				new ListTask().execute(0);
			} else if (item.getTitle().equals("5 miles")) {
				new ListTask().execute(5);
			} else if (item.getTitle().equals("10 miles")) {
				new ListTask().execute(10);
			}
		}
		return true;
	}

	/**
	 * Seeds AppStorage with the last GPS and then network fix, shows dialog 1 when GPS is off, and
	 * registers a listener storing each new fix; onStop removes it.
	 */
	void handleLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		AppStorage.initUserLocationFromPrev(locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER));
		AppStorage
				.initUserLocationFromPrev(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showDialog(1);
		}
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
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 300, locationListener);
		if (SDK_INT <= 10) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 300,
					locationListener);
		}
	}

	protected void onStop() {
		super.onStop();
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	public void loadLoactionsByDistance(float iDistance) {
		LocationBean[] allLocations = AppStorage.mAllLocations;
		int lat[] = new int[allLocations.length], lon[] = new int[allLocations.length];
		String branchName[] = new String[allLocations.length];
		for (int i = 0; i < allLocations.length; i++) {
			Double latValue = Double.parseDouble(allLocations[i].lat);
			Double lonValue = Double.parseDouble(allLocations[i].lon);
			// The cast truncates to microdegrees, e.g. 40.7128 becomes 40712800; GeoPoint holds
			// these, and dividing by 1E6 restores degrees to six places.
			lat[i] = (int) (latValue * 1E6);
			lon[i] = (int) (lonValue * 1E6);
			branchName[i] = allLocations[i].branchName;
		}
		ArrayList<String> locations = new ArrayList<String>();
		locs.clear();
		for (int i = 0; i < lat.length; i++) {
			GeoPoint p = new GeoPoint(lat[i], lon[i]);
			double frmlt = p.getLatitudeE6() / 1E6, frmlng = p.getLongitudeE6() / 1E6;
			// distanceBetween writes the distance in metres to res[0], with bearings after it.
			float res[] = new float[10];
			try {
				Location.distanceBetween(frmlt, frmlng, AppStorage.currentUserLocation.getLatitude(),
						AppStorage.currentUserLocation.getLongitude(), res);
			} catch (NullPointerException e) {
				// Without a current location the call throws NullPointerException and dialog 10 is
				// requested for each location.
				showDialog(10);
			}
			// Miles to metres: 5 miles gives 8046.72 m, and a branch exactly that far is left out
			// because the test is strict.
			float distanceInMeters = iDistance * 1609.344f;
			if (res[0] < distanceInMeters) {
				locations.add(branchName[i]);
				locs.add(allLocations[i]);
			}
		}
		// Adds a "No locations within N miles" row when nothing passed, leaving locs empty.
		addDefaultRowIfEmpty(locations, "No locations within " + (int) iDistance + " miles");
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, R.layout.calendar_class_row, R.id.TextView01,locations);
		setListAdapter(a);
	}

	public void loadNearestLoaction() {
		LocationBean[] allLocations = AppStorage.mAllLocations;
		int lat[] = new int[allLocations.length], lon[] = new int[allLocations.length];
		String branchName[] = new String[allLocations.length];
		for (int i = 0; i < allLocations.length; i++) {
			Double latValue = Double.parseDouble(allLocations[i].lat);
			Double lonValue = Double.parseDouble(allLocations[i].lon);
			lat[i] = (int) (latValue * 1E6);
			lon[i] = (int) (lonValue * 1E6);
			branchName[i] = allLocations[i].branchName;
		}
		// Starting at Float.MAX_VALUE makes the first distance the first minimum; the strict test
		// keeps the earliest of equal distances.
		float nearestDist = Float.MAX_VALUE;
		int nearestV = 0;
		ArrayList<String> locations = new ArrayList<String>();
		locs.clear();
		for (int i = 0; i < lat.length; i++) {
			GeoPoint p = new GeoPoint(lat[i], lon[i]);
			double frmlt = p.getLatitudeE6() / 1E6, frmlng = p.getLongitudeE6() / 1E6;
			float res[] = new float[10];
			try {
				Location.distanceBetween(frmlt, frmlng, AppStorage.currentUserLocation.getLatitude(),
						AppStorage.currentUserLocation.getLongitude(), res);
			} catch (NullPointerException e) {
				showDialog(10);
			}
			if (res[0] < nearestDist) {
				nearestDist = res[0];
				nearestV = i;
			}
		}
		locations.add(branchName[nearestV]);
		locs.add(allLocations[nearestV]);
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, R.layout.calendar_class_row, R.id.TextView01,locations);
		setListAdapter(a);
	}

	public void loadAllLocations() {
		// A copy, not the list from Arrays.asList itself: that list is fixed-size over the array,
		// and the other loaders later call locs.clear().
		locs = new ArrayList<LocationBean>(Arrays.asList(AppStorage.mAllLocations));
		ArrayList<String> al = new ArrayList<String>();
		for (LocationBean lb : locs) {
			al.add(lb.branchName);
		}
		ArrayAdapter<String> a = new ArrayAdapter<String>(this, R.layout.calendar_class_row,R.id.TextView01, al);
		setListAdapter(a);
	}

	private void addDefaultRowIfEmpty(ArrayList<String> al, String string) {
		if (al.size() < 1) {
			al.add(string);
		}
	}

	/**
	 * Id 1 is the GPS-off alert and id 10 the missing-location alert; its Ok falls back to the
	 * full 20-mile list.
	 */
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		if (id == 1) {
			AlertDialog.Builder bldr = new AlertDialog.Builder(this);
			bldr.setTitle("Alert").setMessage("Your GPS is not enabled currently")
					.setPositiveButton("Change Settings", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent myIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(myIntent);
						}
					}).setNegativeButton("Continue", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dismissDialog(1);
						}
					});
			return bldr.create();
		} else if (id == 10) {
			AlertDialog.Builder bldr = new AlertDialog.Builder(this);
			bldr.setTitle("Alert").setMessage("Location Manger failed to get your current location")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The title check skips a reload when the full list is already
							// showing, e.g. after choosing 20 miles without a fix.
							if (!getParent().getTitle().toString().contains("20 miles")) {
								new ListTask().execute(20);
							}
							dismissDialog(10);
						}
					});
			return bldr.create();
		}
		return null;
	}
}
