/*
 * Map tab that plots branch pins from AppStorage.mAllLocations in one of four modes: the single
 * nearest branch, branches within 5 miles, within 10 miles, or every branch (mode 20). Radio
 * clicks and onResume start a MapTask whose mode passes through doInBackground unchanged;
 * onPostExecute then runs the matching loader, sets the parent MapTabs title with the pin count,
 * saves the mode in AppStorage.mapDist and adds a my-location overlay. handleLocation seeds
 * AppStorage.currentUserLocation from last known fixes and keeps it updated by a listener; onStop
 * turns off the listener and overlay, and onRestart turns them back on. Dialog 1 handles GPS being
 * off and dialog 10 handles having no fix.
 */
package com.torlatec.android.al;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.torlatec.android.al.beans.LocationBean;
import com.ixnetra.android.upymca.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.List;

public class BranchesMap extends MapActivity {
	MapTabs mapTabs;
	MapView mapView;
	MapController mc;
	LocationManager locationManager;
	LocationListener locationListener;
	ProgressDialog progressDialog;
	RadioGroup radioGroup;
	MyLocationOverlay locationOverlay;
	int SDK_INT = Build.VERSION.SDK_INT;
	/**
	 * Coordinates are kept in microdegrees for GeoPoint; for example "42.5" becomes 42500000.
	 */
	int[] lat, lon;
	String[] branchName;
	/**
	 * No routes are drawn on this map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// This activity must run inside MapTabs; titles and back presses are forwarded to it.
		mapTabs = (MapTabs)getParent();
		
		setContentView(R.layout.branch_map);
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup1);
		radioGroup.check(R.id.radio2);
		mapView = (MapView) findViewById(R.id.mapview);
		mapView.setBuiltInZoomControls(true);
		LocationBean[] locs = AppStorage.mAllLocations;
		lat = new int[ locs.length];
		lon = new int[ locs.length];
		branchName = new String[locs.length];
		mc = mapView.getController();
		// Arrays must be filled before handleLocation, which centers the map on lat[0] and lon[0];
		// non-numeric strings throw NumberFormatException.
		for (int i = 0; i < locs.length; i++) {
			Double d1 = Double.parseDouble( locs[i].lat);
			Double d2 = Double.parseDouble( locs[i].lon);
			lat[i] = (int)(d1 * 1E6);
			lon[i] = (int) (d2 * 1E6);
			branchName[i] = locs[i].branchName;
		}
		setTitle( "");
		handleLocation();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A mode is only applied once a fix exists; mapDist of -10 means none has been chosen yet,
		// so 10 miles is used.
		if(AppStorage.currentUserLocation != null) {
			// Check if how far locations need to zoomed in map
			if(AppStorage.mapDist == -10) {
				new MapTask().execute(new Integer[]{10});	
			}
			else {
				new MapTask().execute(new Integer[]{AppStorage.mapDist});
			}
		}
		
	}
	private void loadAllLocations() {
		LocationBean[] locs = AppStorage.mAllLocations;
		lat = new int[ locs.length];
		lon = new int[ locs.length];
		branchName = new String[locs.length];
		for (int i = 0; i < locs.length; i++) {
			Double d1 = Double.parseDouble( locs[i].lat);
			Double d2 = Double.parseDouble( locs[i].lon);
			lat[i] = (int)(d1 * 1E6);
			lon[i] = (int) (d2 * 1E6);
			branchName[i] = locs[i].branchName;
		}
		// Clearing drops every overlay, including the previous my-location overlay, which MapTask
		// re-adds afterwards.
		List <Overlay> mapOverlays = mapView.getOverlays();
    	mapOverlays.clear();
		Drawable drawable = this.getResources().getDrawable(R.drawable.pin);
		BranchIO itemizedoverlay = new BranchIO(drawable, this);
		for ( int i = 0; i < lat.length; i++) {
			GeoPoint point = new GeoPoint( lat[i], lon[i]);
	       	OverlayItem overlayitem = new OverlayItem(point, branchName[i], locs[i].branchId);
	    	itemizedoverlay.addOverlay(overlayitem);
	    	// The same BranchIO is added once per pin, so the overlay list size equals the pin
	    	// count that MapTask puts in the title before the my-location overlay is added.
	    	mapOverlays.add(itemizedoverlay);
		}
		mc = mapView.getController();
		int len =  lat.length -1;
		// Centers on the last location in the array.
		GeoPoint point = new GeoPoint(lat[len], lon[len]);
		mc.setCenter(point);
		mc.setZoom(9);
		radioGroup.check(R.id.radio3);
	}
	
	public void loadLoactionsByDistance( float iDistance) {
		LocationBean[] locs = AppStorage.mAllLocations;
		lat = new int[ locs.length];
		lon = new int[ locs.length];
		branchName = new String[locs.length];
		for (int i = 0; i < locs.length; i++) {
			Double d1 = Double.parseDouble( locs[i].lat);
			Double d2 = Double.parseDouble( locs[i].lon);
			lat[i] = (int)(d1 * 1E6);
			lon[i] = (int) (d2 * 1E6);
			branchName[i] = locs[i].branchName;
		}
		List <Overlay> mapOverlays = mapView.getOverlays();
    	mapOverlays.clear();
		Drawable drawable = this.getResources().getDrawable(R.drawable.pin);
		BranchIO itemizedoverlay = new BranchIO(drawable, this);
		
		for ( int i = 0; i < lat.length; i++) {
			GeoPoint point = new GeoPoint( lat[i], lon[i]);
			// Converts back from microdegrees to degrees for Location.distanceBetween.
			double frmlt = point.getLatitudeE6() / 1E6;
			double frmlng = point.getLongitudeE6() / 1E6;
			float[] results = new float[10];
			try {
			// distanceBetween writes the metres between the branch and the user into results[0];
			// with no stored fix it throws and dialog 10 is shown instead.
			Location.distanceBetween(frmlt,
					frmlng, 
					AppStorage.currentUserLocation.getLatitude(), AppStorage.currentUserLocation.getLongitude(),
					results);
			} catch (NullPointerException e) {
				showDialog(10);
			}
			// Miles to metres: 5 miles is 8046.72 m and 10 miles is 16093.44 m.
			float distanceInMeters = iDistance *1609.344f;
			if (results[0] < distanceInMeters) {
		       	OverlayItem overlayitem = new OverlayItem(point, branchName[i], locs[i].branchId);
		    	itemizedoverlay.addOverlay(overlayitem);
		    	mapOverlays.add(itemizedoverlay);
		       	// The center follows every matched pin, so the map ends on the last match; with no
		       	// match the center stays where it was.
		       	mc.setCenter(point);
			}
		}
		mc = mapView.getController();
		mc.setZoom(9);
		// Keeps the radio buttons in step when the mode comes from onResume: 10 selects radio2 and
		// 5 selects radio1.
		if( iDistance == 10) {
			radioGroup.check(R.id.radio2);
		}else if(iDistance == 5) {
			radioGroup.check(R.id.radio1);
		}
		
	}
	
	public void addMyLocOverlay(){
		// The overlay it replaces stops taking fixes.
		if (locationOverlay != null) {
			locationOverlay.disableMyLocation();
			locationOverlay.disableCompass();
		}
		locationOverlay = new MyLocOverlay(this, mapView);
		mapView.getOverlays().add(locationOverlay);
		locationOverlay.enableMyLocation();
		locationOverlay.enableCompass();
	}
	public void loadNearestLoaction() {
		LocationBean[] locs = AppStorage.mAllLocations;
		lat = new int[ locs.length];
		lon = new int[ locs.length];
		branchName = new String[locs.length];
		for (int i = 0; i < locs.length; i++) {
			Double d1 = Double.parseDouble( locs[i].lat);
			Double d2 = Double.parseDouble( locs[i].lon);
			lat[i] = (int)(d1 * 1E6);
			lon[i] = (int) (d2 * 1E6);
			branchName[i] = locs[i].branchName;
		}
		List <Overlay> mapOverlays = mapView.getOverlays();
    	mapOverlays.clear();
		Drawable drawable = this.getResources().getDrawable(R.drawable.pin);
		BranchIO itemizedoverlay = new BranchIO(drawable, this);
		int nearestV = 0;
		// Starting at Float.MAX_VALUE lets the first distance win; because the test is strict,
		// ties keep the earlier index.
		float dist = Float.MAX_VALUE;
		for (int i = 0; i < lat.length; i++) {
			GeoPoint point = new GeoPoint(lat[i], lon[i]);
			double frmlt = point.getLatitudeE6() / 1E6;
			double frmlng = point.getLongitudeE6() / 1E6;
			float[] results = new float[10];
			try {
			Location.distanceBetween(frmlt, frmlng,
					AppStorage.currentUserLocation.getLatitude(),
					AppStorage.currentUserLocation.getLongitude(), results);
			} catch (NullPointerException e) {
				showDialog(10);
			}

			if (results[0] < dist) {
				dist = results[0];
				nearestV = i;
			}

		}
		GeoPoint point = new GeoPoint(lat[nearestV], lon[nearestV]);
		OverlayItem overlayitem = new OverlayItem(point,
				branchName[nearestV], locs[nearestV].branchId);
		itemizedoverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedoverlay);
		mc = mapView.getController();
		mc.setCenter(point);
		mc.setZoom(9);
		radioGroup.check(R.id.radio0);
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		AlertDialog dialog = null;
		// The Continue button clicks radio3, which goes through radioButtonClk: without a fix that
		// shows dialog 10, otherwise it runs mode 20.
		if ( id == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Alert").setMessage( "Your GPS is not enabled currently").setPositiveButton("Change Settings",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(myIntent);
							
						}

					}).setNegativeButton("Continue",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dismissDialog(1);
							findViewById(R.id.radio3).performClick();
							
						}
					});
			dialog=builder.create();
			
		}else if ( id == 10) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Alert").setMessage( "Location Manger failed to get your current location").setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Mode 20 needs no user location, so it is used as the fallback unless
							// the parent title already says it is showing.
							if(!getParent().getTitle().toString().contains("20 miles")) {
								new MapTask().execute(new Integer[]{20});
							}
							dismissDialog(10);
							
						}

					});
			dialog=builder.create();
			
		}
		
		return dialog;
	}
	void handleLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Last known fixes fill the shared location only when nothing is stored yet, and GPS is
		// tried before network.
		if( AppStorage.currentUserLocation == null)
		 AppStorage.currentUserLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		
		if( AppStorage.currentUserLocation == null)
		 AppStorage.currentUserLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		// When GPS is off, dialog 1 offers the location settings screen.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			//Here to show location enable alert dialog
			showDialog(1);
		} else {
			if( AppStorage.currentUserLocation == null) {
				showDialog(10);
			}else {
				mc = mapView.getController();
				// With a fix, the map first centers on the first branch, not on the user.
				GeoPoint point = new GeoPoint(lat[0], lon[0]);
				mc.setCenter(point);
				mc.setZoom(9);
			}
		}
		locationListener = new LocationListener(){
			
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
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		
		// Same 30 s and 300 m limits as in BranchAct; network updates are added only on API 10 and
		// below.
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 30000, 300, locationListener);
		if( SDK_INT <= 10)
			locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 30000, 300, locationListener);

		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The parent MapTabs also gets the back press after this activity handles it.
		mapTabs.onBackPressed();
		
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reuses the listener built in handleLocation, which onStop unregistered.
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 30000, 300, locationListener);
		if( SDK_INT <= 10)
			locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 30000, 300, locationListener);
		if (locationOverlay != null) {
			locationOverlay.enableMyLocation();
			locationOverlay.enableCompass();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		if( locationManager != null)
			locationManager.removeUpdates(locationListener);
		if (locationOverlay != null) {
			locationOverlay.disableMyLocation();
			locationOverlay.disableCompass();
		}
	}
	public void radioButtonClk( View view) {
		// Without a fix no task runs; radio3 is checked so the buttons show the all-branches
		// choice.
		if( AppStorage.currentUserLocation == null) {
			showDialog(10);
			radioGroup.check(R.id.radio3);
			return;
		}
		switch (view.getId()) {
		case R.id.radio0:
			new MapTask().execute(0);
			break;
		case R.id.radio1:
			new MapTask().execute(5);
			break;
		case R.id.radio2:

			new MapTask().execute(10);
			break;
		case R.id.radio3:
			new MapTask().execute(20);
			break;

		}
		
	}
	
	
	class MapTask extends AsyncTask<Integer, Object, Integer>{


		@Override
		protected Integer doInBackground(Integer... params) {
			// The mode is passed through unchanged; all map work happens later in onPostExecute on
			// the main thread.
			int par = params[0];
			return par;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			Log.d("&&&&&&&&&&&&&&&&&&&", "result is  "+result);
			// Radio clicks and the dialog only pass 0, 5, 10 or 20; any other value leaves the
			// pins unchanged but is still stored below.
			switch (result) {
			case 0:
				loadNearestLoaction();
				mapTabs.setTitle("Nearest YMCA");
				break;
			case 5:
				loadLoactionsByDistance( 5);
				mapTabs.setTitle(mapView.getOverlays().size()+" YMCA's within 5 miles");
				break;
				

			case 10:
				loadLoactionsByDistance( 10);
				mapTabs.setTitle(mapView.getOverlays().size()+" YMCA's within 10 miles");
				break;
				
			case 20:
				loadAllLocations();
				mapTabs.setTitle(mapView.getOverlays().size()+" YMCA's within 20 miles and above");
				break;
			}
			// Saved so that onResume applies the same mode again.
			AppStorage.mapDist = result;
			addMyLocOverlay();
			mapView.postInvalidate();
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show( BranchesMap.this, null, "Loading");
			// The dialog can be cancelled by the user; onPostExecute still calls dismiss.
			progressDialog.setCancelable(true);
		}
		
	}
}
