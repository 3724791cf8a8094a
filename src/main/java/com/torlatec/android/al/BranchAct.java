/*
 * Shows the current branch's schedules as a list, followed by two fixed rows for facility status
 * and programs, and opens the matching screen when a row is tapped. UITask brackets loadUI with a
 * progress dialog; loadUI builds the rows from AppStorage, which is also where the branch id,
 * locations and user location are shared with other screens. An options menu opens the website,
 * hours, settings, a location picker whose result triggers a reload, or turn-by-turn directions in
 * Google Maps. handleLocation seeds AppStorage.currentUserLocation from last known fixes and
 * registers a listener that keeps overwriting it; onStop removes that listener and onRestart
 * registers it again.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlatec.android.al.beans.LocationBean;
import com.torlatec.android.al.beans.ScheduleBean;
import com.ixnetra.android.upymca.R;

import java.util.ArrayList;

public class BranchAct extends ListActivity {
	ListView lv;
	ProgressDialog pDialog;
	ProgressDialog progressDialog;
	/**
	 * Index-aligned with the list: row positions 0 to sch.length-1 are schedules, so
	 * onListItemClick can index this array by position.
	 */
	ScheduleBean[] sch;
	LocationListener locationListener;
	LocationManager locationManager;
	/**
	 * Read once per instance; the API 10 and below checks gate the title-centering code and the
	 * extra network-provider registration.
	 */
	int SDK_INT = Build.VERSION.SDK_INT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.branch1);
		
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.community);
		lv = getListView();
		lv.setCacheColorHint(0);
		// UITask does no background work, so loadUI still runs on the main thread, in
		// onPostExecute, after the progress dialog is shown.
		new UITask().execute("");
		handleLocation();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CalendarChart.displayedDate = null;
		CalendarChart.curDate = null;
	}

	public void loadUI() {
		setTitle( AppStorage.getCurrentBranchName());
		alignTitleCenter();
		ArrayList <String> al = new ArrayList <String>();
		// Called only for its effect of filling AppStorage.mSchedules; any return value is
		// ignored.
		AppStorage.getAvailableSchedules();
		sch = AppStorage.mSchedules;
		if(sch != null) {
			for (ScheduleBean sb: sch) {
				al.add(sb.title);
			}
		}else {
			Log.d("BA", "Schedules returned null ");
			
		}
		// The fixed rows go after the schedules, so with 3 schedules positions 0 to 2 are
		// schedules, 3 is Facility Status and 4 is Programs & Events.
		al.add("Facility Status");
		al.add("Programs & Events");
		lv.setBackgroundColor(Color.WHITE);
		lv.setCacheColorHint(0);
		lv.setDividerHeight(0);
		setListAdapter(new ArrayAdapter <String> (this, R.layout.calendar_class_row, R.id.TextView01, al));
	}
	
	private void alignTitleCenter() {
		// The casts rely on the pre-API 11 window layout: decor view, then a LinearLayout, then a
		// FrameLayout whose first child is the title TextView.
		if(SDK_INT <= 10){
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		    LinearLayout root = (LinearLayout) decorView.getChildAt(0);
		    FrameLayout titleContainer = (FrameLayout) root.getChildAt(0);
		    TextView titleText = (TextView) titleContainer.getChildAt(0);
		    titleText.setGravity(Gravity.CENTER);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Log.d("BranchAct", "position = "+position );
		TextView tv = (TextView)v.findViewById(R.id.TextView01);
		// Rows are routed by their text, not their position; only rows that match neither fixed
		// label reach the schedule branch.
		if( tv.getText().equals("Facility Status")){
			Log.d("BranchAct", "Sports filed clicked" );
			startActivity( new Intent(this, SportsField.class));
		}else if ( tv.getText().toString().equals("Programs & Events")){
			Log.d("BranchAct", "Prgs & evnts  clicked" );
			startActivity( new Intent(this, ProgramsEvents.class));
		}else {
			// position is a valid sch index here because schedule rows come before the two fixed
			// rows.
			AppStorage.mCalenderProgramId = sch[position].id;
			Log.d("BA", "curent id = "+sch[position].id);
			
			startActivity( new Intent( this, CalendarTabs.class));
			
		}
		
	}
    	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("New Location").setIcon(android.R.drawable.ic_menu_add);
		menu.add("Get directions").setIcon(R.drawable.conpass_icon_03);
		menu.add("Website").setIcon(R.drawable.website_icon_03);
		menu.add("Hours").setIcon(R.drawable.hours_icon_06);
		menu.add("Settings").setIcon(R.drawable.settings_icon_05);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		String t = (String) item.getTitle();
		
		if( t.equals("Website")){
			Intent i = new Intent(this, Website.class);
			startActivity(i);
		}
		else if( t.equals("Hours")){
			startActivity( new Intent(this, Hours.class));			
		}
		else if ( t.equals("New Location")) {
			// Request code 0 is what onActivityResult checks for before reloading.
			startActivityForResult(new Intent(this, MapTabs.class ), 0);			
		}
		else if(t.equals("Get directions")) {
			LocationBean[] loc = AppStorage.mAllLocations;
			
			int i;
			// Linear search for the location whose branchId matches the current branch; when
			// nothing matches, i ends at loc.length and no directions are launched.
			for( i = 0; i < loc.length; i++) {
			if(AppStorage.mBranchId.equals(loc[i].branchId)) {
				break;
			}
			}
			
			Location l = AppStorage.currentUserLocation;
			
			// Without any fix, dialog 10 reports the failure and the menu event is consumed.
			if(l == null) {
				showDialog(10);
				return true;
			}
			
			if(  i < loc.length) {
				// Builds a maps URL with saddr set to the user's latitude,longitude and daddr set
				// to the branch's stored lat,lon strings.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
					    Uri.parse("http://maps.google.com/maps?saddr="+l.getLatitude()+","+l.getLongitude()+"&daddr="+loc[i].lat+","+loc[i].lon));
					startActivity(intent);
			}
			
		}
		else if( t.equals("Settings")) {
			startActivity( new Intent(this, AppSettings.class));
		}
		
		// Every menu item, including unrecognised titles, is reported as handled.
		return true;
	}
	void handleLocation() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		AppStorage.initUserLocationFromPrev(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));

		AppStorage.initUserLocationFromPrev(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));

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
		// minTime is 30000 ms and minDistance 300 m, so a new fix arrives at most about every 30 s
		// and only after moving 300 m.
		locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 30000, 300, locationListener);
		if(SDK_INT <= 10){
			locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 30000, 300, locationListener);
		}
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop removed the listener, so it must be registered again here; this also builds a
		// fresh listener and replaces the field.
		handleLocation();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The listener is registered in onCreate and on every restart, and removed on every stop.
		if(locationManager != null)
			locationManager.removeUpdates(locationListener);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		AlertDialog dialog = null;
		// Only id 10 builds a dialog; any other id returns null.
		if ( id == 10) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Alert").setMessage( "Location Manger failed to get your current location").setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dismissDialog(10);
							
						}

					});
			dialog=builder.create();
			
		}
		
		return dialog;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if( requestCode == 0) {
			if( resultCode == RESULT_OK) {
				// The picker reports a choice through the "selected" extra; only then is the list
				// rebuilt from AppStorage, so the new branch's title and schedules appear.
				if(data.getBooleanExtra("selected",false)) {
					Log.d("BA", "selected true");
					new UITask().execute("");
				}else {
					Log.d("BA", "selected false");
				}
				
			}
		}
	}
	
	class UITask extends AsyncTask<Object, Object, Object>{

		@Override
		protected Object doInBackground(Object... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			loadUI();
			// progressDialog is assigned in onPreExecute, which AsyncTask runs before
			// onPostExecute on the same thread.
			progressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show( BranchAct.this, null, "Loading ...");
		}
		
	}
	
}
