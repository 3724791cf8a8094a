/*
 * Shows the current branch's address, phone number and opening hours from
 * AppStorage.getCurrentBranch() as HTML-formatted text. Tapping the address opens a directions URL
 * from AppStorage.currentUserLocation to the branch coordinates, or shows alert dialog 10 when no
 * location is known. Tapping the phone number starts a call to the branch. The options menu opens
 * Website or AppSettings, and Home closes the screen.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlatec.android.al.beans.LocationBean;
import com.ixnetra.android.upymca.R;

public class Hours extends Activity implements OnClickListener
{
	/**
	 * Read once in onCreate and reused by the click handler for coordinates and the phone number.
	 */
	LocationBean lb;
	/**
	 * Kept as fields so onClick can compare the clicked view's id with theirs.
	 */
	TextView tv1, tv2;
	int SDK_INT= Build.VERSION.SDK_INT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hours);
		
		this.setTitle(AppStorage.getCurrentBranchName());
		tv1=(TextView)findViewById(R.id.TextView01);
		tv2=(TextView)findViewById(R.id.TextView02);
		TextView tv3=(TextView)findViewById(R.id.TextView03);
		lb=AppStorage.getCurrentBranch();
		// Stored CRLF line breaks become HTML breaks because Html.fromHtml collapses raw newlines
		// into spaces; for example, "Mon 6-9\r\nTue 6-9" displays as two lines.
		String hou=lb.timings.replace("\r\n", "<br/>");
		Log.d("Hours", hou);
		// The address shows as a bold label, the street line, then "city, state zip".
		tv1.setText(Html.fromHtml("<b>Address :</b><br/>" + lb.addressLine +
				"<br/>"+lb.city+", "+lb.state+" "+lb.zipCode));

		
		tv2.setText(Html.fromHtml("<b>Phone :</b><br/>"+lb.contactNo));
		tv3.setText(Html.fromHtml("<b>Hours :</b><br/>"+hou));
		
		// Only the address and phone views respond to taps; the hours view does not.
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		
		alignTitleCenter();
	}
	
	private void alignTitleCenter()
    {
        // Same title centring as the other screens, applied only at API level 10 or lower.
        if(SDK_INT<=10)
        {
	        ViewGroup vg=(ViewGroup)getWindow().getDecorView();
	        LinearLayout bodyl=(LinearLayout)vg.getChildAt(0);
	        FrameLayout ll=(FrameLayout)bodyl.getChildAt(0);
	        TextView tv=(TextView)ll.getChildAt(0);
	        tv.setGravity(Gravity.CENTER);
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu m)
	{
		super.onCreateOptionsMenu(m);
		// Titles are matched as strings in onOptionsItemSelected.
		m.add("Home").setIcon(R.drawable.home_icon_03);
		m.add("Website").setIcon(R.drawable.website_icon_03);
		m.add("Settings").setIcon(R.drawable.settings_icon_05);
		return true;	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi)
	{
		super.onOptionsItemSelected(mi);
		String t=(String) mi.getTitle();
		if (t.equals("Website"))
		{
			Intent i=new Intent(this, Website.class);
			startActivity(i);
		}
		else if (t.equals("Settings"))
		{
			startActivity(new Intent(this,AppSettings.class));
		}
		else if (t.equals("Home"))
		{
			finish();
		}
		return true;	
	}

	@Override
	public void onClick(View v)
	{
		// Dispatches by view id, so tv1 and tv2 need distinct ids in the hours layout.
		if(v.getId()==tv1.getId())
		{
			Location l=AppStorage.currentUserLocation;
			// Directions need the user's last known position; without it, the alert tells the user
			// the location could not be found.
			if(l!=null)
			{
				
				Log.d(getClass().getName(),"click activated . Cur location not null");
				// directions from the user's position to the branch
				String ad= "http://maps.google.com/maps?saddr="+l.getLatitude()+","+l.getLongitude()+
						"&daddr="+lb.lat+","+lb.lon;
				// ACTION_VIEW on the URL lets the system pick an app that can open it.
				Intent intent=new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(ad));
				startActivity(intent);
			}
			else {
				Log.d(getClass().getName(), "l is null");
				showDialog(10);
			}
		
		}
		else if (v.getId()==tv2.getId())
		{
			// ACTION_CALL places the call directly instead of opening the dialer, and the platform
			// requires the CALL_PHONE permission for it.
			Intent intent=new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:"+lb.contactNo));
			startActivity(intent);
		}
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dialog=null;
		// Id 10 is the only dialog this screen builds; any other id returns null.
		if(id==10)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Alert")
			.setMessage("Location Manager  could not get your current location")
			.setPositiveButton("Ok", new DialogInterface.OnClickListener()
			{
				
			  @Override
			  public void onClick(DialogInterface dialog, int which) 
			  {
				// dismissDialog keeps the managed dialog cached, so later showDialog(10) calls
				// reuse it without running onCreateDialog again.
				dismissDialog(10);
			  }
			});
		    dialog=builder.create();
		}
		return dialog;
	}
	
	
}
