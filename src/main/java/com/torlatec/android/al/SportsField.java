/*
 * Shows the sports fields of the current branch as a list, each row with a weather icon, a status
 * icon and HTML text, and opens a maps route from the user to a tapped field. UITask shows a
 * progress dialog, fills the shared sports array from AppStorage and installs MyAdapter, whose
 * rows read that array by position. handleLocation keeps AppStorage.currentUserLocation up to date
 * through a location listener, and row clicks need that location. Without a location, a click
 * shows an alert dialog instead.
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
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.torlatec.android.al.beans.SportsFieldBean;
import com.ixnetra.android.upymca.R;

public class SportsField extends ListActivity {

	/**
	 * Read once per instance. API level 10 is the cutoff for centering the title and for also
	 * requesting network-provider updates.
	 */
	int SDK_INT = android.os.Build.VERSION.SDK_INT; 
	
	/**
	 * Filled by UITask.onPostExecute and null until then. MyAdapter and onListItemClick both index
	 * it by list position, so its order must match the adapter's rows.
	 */
	SportsFieldBean sports[];
	
	/**
	 * Each handleLocation call creates a new listener, and onStop removes it through the manager
	 * field.
	 */
	LocationListener locationListener ;
	LocationManager locationManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sports);
		 // TextView01 in the sports layout serves as the header; it is looked up after
		 // setContentView, otherwise findViewById would return null.
		 TextView tv = (TextView) findViewById(R.id.TextView01);
		 setTitle( AppStorage.getCurrentBranchName());
		 alignTitleCenter();
		 tv.setText("Sports Field Status");
		 tv.setTypeface(null,Typeface.BOLD);
		 tv.setTextColor(Color.BLACK);
		 tv.setGravity(Gravity.CENTER);
		 tv.setPadding(3, 8, 3, 8);
		 
		 tv.setBackgroundResource(R.drawable.grey_bg_03);
		 
		 
		 // The task starts before location handling, and its progress dialog covers the wait. The
		 // list is filled later, on the UI thread, in onPostExecute.
		 new UITask().execute("");
		 handleLocation();
		 // A cache color hint of 0 (transparent) lets the row background show while the list
		 // scrolls.
		 getListView().setCacheColorHint(0);
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Set by the location listener or seeded from last known fixes; it is null when no
		// provider has produced a location yet.
		Location l1 = AppStorage.currentUserLocation ;
		if ( l1 != null ){
			Log.d(getClass().getName(),"click activated . Cur location not null");
			   // Builds a maps URL with saddr set to the user's latitude,longitude and daddr set
			   // to the field's lat,lng strings, for example saddr=40.1,-75.2&daddr=40.3,-75.0.
			   // ACTION_VIEW lets the system pick an app that handles it.
			   Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 

		                Uri.parse("http://maps.google.com/maps?saddr="
		                        + l1.getLatitude()
		                        + ","
		                        + l1.getLongitude()
		                        + "&daddr="
		                        + sports[position].lat + ","   
		                        + sports[position].lng)); 

		        startActivity(intent);
		}else{
			Log.d(getClass().getName(),"l is null");
		 // Id 10 is the only id onCreateDialog builds a dialog for.
		 showDialog( 10);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
// Returned for any id other than 10, so showDialog with another id creates nothing.
Dialog d = null;
		if ( id == 10){
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		        builder.setTitle("Alert")
		        .setMessage("Location Manager  could not get your current location")
		       
		                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) {
		                       // dismissDialog keeps the dialog managed by the activity, so a
		                       // later showDialog(10) reuses it without calling onCreateDialog
		                       // again.
		                       dismissDialog(10);
		                    }
		                });
		        return builder.create();
		}
	 
	        return d;
	}	
	// Centers the title bar text on older platform versions
	private void alignTitleCenter() {
		 if ( SDK_INT <= 10){
		  // Assumes the decor view's first child is a LinearLayout, whose first child is a
		  // FrameLayout, whose first child is the title TextView. A different hierarchy would
		  // throw ClassCastException, so this runs only at API level 10 or lower.
		  ViewGroup  root = (ViewGroup ) this. getWindow(). getDecorView();
		  LinearLayout layoutChild = (LinearLayout ) root. getChildAt(0);
		 FrameLayout topChild = (FrameLayout ) layoutChild. getChildAt(0);
		  TextView title = (TextView ) topChild. getChildAt(0);
		 title.setGravity(Gravity. CENTER );
		 }
		 }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        // The titles double as command keys, because onOptionsItemSelected compares them by exact
        // string.
        menu.add("Home").setIcon(R.drawable.home_icon_03);
        menu.add("Website").setIcon(R.drawable.website_icon_03);
        menu.add("Hours").setIcon(R.drawable.hours_icon_06);
        menu.add("Settings").setIcon(R.drawable.settings_icon_05);
        return true ;
    }
	  public boolean onOptionsItemSelected(MenuItem item) {
		  super.onOptionsItemSelected(item);
		// The cast to String holds for the plain strings added in onCreateOptionsMenu. Home
		// finishes this activity instead of starting one, which returns to the screen beneath it.
		String t = (String) item.getTitle();
		if ( t.equals("Website")){
		Intent i = new Intent(this , Website.class)	;
		startActivity(i);
		}else 	if ( t.equals("Hours")){
			startActivity(new Intent(this , Hours.class));
			
		}else 	if ( t.equals("Settings")){
			startActivity(new Intent(this , AppSettings.class)	);
			
		}	else 	if ( t.equals("Home")){
			finish();
			
		}
		return true;
	   }
	
	 /**
	  * Maps the four known weather strings to icons. Any other value, such as "sunny" in lower
	  * case, returns 0, so the weather image gets no drawable resource. st must not be null.
	  */
	 private int getImageForWeatherString(String st){
		 int ref= 0;
		 if ( st.equals("Sunny")){
			 ref = R.drawable.sun_icon_06;
		 }else if ( st.equals("Rainy")){
			 ref = R.drawable.clouds_icon_03 ;
		 }else if ( st.equals("Snowy")){
			 ref = R.drawable.snowy ;
		 }else if ( st.equals("Mechanical Failure")){
			 ref = R.drawable.mech_failure ;
		 }
		 return ref;
	 }
	 
	 
	 /**
	  * Called from both onCreate and onRestart, so each call creates and registers a fresh
	  * listener.
	  */
	 void handleLocation(){
		 
locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		 // seed the user location with the last known fixes
		
		Location ll =  locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
 		 // getLastKnownLocation returns null when a provider has no fix, so null can reach
 		 // initUserLocationFromPrev. The GPS fix is offered first and the network fix second.
 		 AppStorage.initUserLocationFromPrev(ll);
		 ll =  locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
 		 AppStorage.initUserLocationFromPrev(ll);
		 // Each update overwrites AppStorage.currentUserLocation, the value onListItemClick reads
		 // when a row is tapped.
		 locationListener = new LocationListener() {
		 	     public void onLocationChanged(Location location) {
		 	    	 Log.d("SportsField","chaging location " + location.getLatitude() + " " + location.getLongitude());
		 	    	AppStorage.currentUserLocation = location ;
		 	     }

		 	     public void onStatusChanged(String provider, int status, Bundle extras) {}

		 	     public void onProviderEnabled(String provider) {}

		 	     public void onProviderDisabled(String provider) {}
		 	 }; 
		 	 // Register the listener with the Location Manager to receive location updates
		 	
		 	 locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 300, locationListener);
		 	 // GPS updates arrive at most every 30000 ms and only after 300 m of movement. The
		 	 // network provider gets the same settings only at API level 10 or lower; on newer
		 	 // levels, its only contribution is the last-known seed.
		 	 if ( SDK_INT <= 10)
		 	locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30000, 300, locationListener);
	

}
	 
	 @Override
	protected void onRestart() {
		 super.onRestart();
		 handleLocation();
	}

	 @Override
	protected void onStop() {
		 super.onStop();
		
		 // Updates are removed here and registered again when the activity restarts.
		 if ( locationManager != null )
		locationManager.removeUpdates(locationListener);
	}
	 
	  /**
	   * Stored as the row's tag, so a recycled row skips its three findViewById lookups.
	   */
	  class Holder {
		public TextView tv ;
		public ImageView im1 ;
		public ImageView im2 ; 
		public Holder(View v){
			tv  = (TextView) v.findViewById(R.id.TextView01);
			 im1 = (ImageView) v.findViewById(R.id.ImageView01);
			 im2 = (ImageView) v.findViewById(R.id.ImageView02);
		}
	}
	 
	/**
	 * Backed by a String array of nulls whose only role is the row count. The data for each row
	 * comes from sports at the same position.
	 */
	class MyAdapter extends   ArrayAdapter<String> {
		
		public MyAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SportsFieldBean  sb = sports[position];
			// A row is inflated from sports_row only when no recycled view is offered. Rows use
			// that layout rather than the layout id passed to the constructor.
			if (convertView == null) {
				LayoutInflater inflater = getLayoutInflater();
				 convertView = inflater.inflate(
						R.layout.sports_row, parent, false);
				Holder h = new Holder(convertView);
				convertView.setTag(h);
			}
			 
			 
		Holder h = (Holder) convertView.getTag();
		
		TextView tv  = h.tv;
		 ImageView im1  = h.im1;
		ImageView im2 = h.im2;
			
                          
              String wthr = sb.weather ;
             
             im1.setImageResource(getImageForWeatherString(wthr));	
 
	        // Status "1" shows the right icon; any other value, including "0" or an empty string,
	        // shows the delete icon. status must not be null.
	        if ( sb.status.equals("1")){
	        	im2.setImageResource(R.drawable.right_icon_10);	
	        	 
	        }else{
	        	im2.setImageResource(R.drawable.delete_icon_06);	
	        	 
	        }
			
			
			// Html.fromHtml renders the built string's tags as bold, line breaks and small text.
			tv.setText(Html.fromHtml(getTextViewString(position)));
			 
			return convertView;
		}
		
		/**
		 * Field values are inserted without escaping, so any markup they contain is rendered too.
		 * For example, name Oak Park gives "<b>Oak Park</b><br/>" followed by the address lines
		 * and the date text from AppStorage.
		 */
		private String getTextViewString(int pos ){
			SportsFieldBean  sb = sports[pos];
			String str = "<b>" 
			+ sb.name + "</b><br/>"
			+ sb.addressLine + "<br/>" 
			+  sb.city + " " +  sb.state + " " + sb.zipcode + "<br/>"
			+ " <small>Last Updated:<br/>" + AppStorage.getDateStringFromString(sb.lastUpdate)+ "</small>" ;
			
			return str ;
		}
	}

	 /**
	  * doInBackground does no work, so the data is fetched in onPostExecute on the UI thread while
	  * the progress dialog is still showing.
	  */
	 class UITask extends AsyncTask<Object, Object, Object>	{
		 
			ProgressDialog progressDialog ;

			public UITask() {
				super();
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(SportsField.this, null, "Loading...");
			}

			@Override
			protected Object doInBackground(Object... arg0) {
				
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Called before mSportsFields is read, so the array is refreshed first.
				AppStorage.getSportsFiledStatus();
				sports = AppStorage.mSportsFields ;
				getListView().setDividerHeight(0);
				// With a null or empty result no adapter is set, so the list stays empty and no
				// row click can occur.
				if ( sports != null && sports.length > 0){
				setListAdapter(new MyAdapter(SportsField.this, android.R.layout.simple_list_item_1,  new String[sports.length]));

				}
				// Dismissed in every case, including when no fields came back.
				progressDialog.dismiss();
				
			}
			
		}

}
