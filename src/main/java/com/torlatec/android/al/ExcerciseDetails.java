/*
 * Shows the details of one scheduled class, read from AppStorage.mCalendarCurClassSchduleBean,
 * which must be set before this screen starts. The title and the weekday and date go into two
 * header text views. Time, instructor, room, description and an optional choreography level become
 * HTML-formatted rows that the inner adapter renders. Menu choices other than Website, Hours and
 * Settings finish the screen with RESULT_OK and an AppStorage signal code under the "resCode"
 * extra, leaving navigation to the activity that launched it.
 */
package com.torlatec.android.al;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlatec.android.al.beans.ClassBean;
import com.ixnetra.android.upymca.R;

import java.util.ArrayList;

public class ExcerciseDetails extends ListActivity{
	int SDK_INT= Build.VERSION.SDK_INT;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ex_details_lay);
		this.setTitle(AppStorage.getCurrentBranchName());
		alignTitleCenter();
		// R.id.LinearLayout02 is the header container; the two title views are looked up inside it
		// rather than across the whole layout.
		LinearLayout ll=(LinearLayout)this.findViewById(R.id.LinearLayout02);
		ll.setBackgroundResource(R.drawable.grey_bg_03);
		
		TextView tv1=(TextView)ll.findViewById(R.id.TextView01);
		TextView tv2=(TextView)ll.findViewById(R.id.TextView02);
		// Read straight from shared static storage, not from the launching Intent, so it reflects
		// whichever class was stored last.
		ClassBean cBean=AppStorage.mCalendarCurClassSchduleBean;
		tv1.setText(cBean.title);
		tv2.setText(cBean.dispWeekDay+" "+cBean.dispDate);
		tv1.setTextColor(Color.BLACK);
		tv2.setTextColor(Color.BLACK);
		
		ListView listView=getListView();
		// Zero divider height and a transparent cache colour hint (0) let the rows sit on the
		// background with no separators and no dark fill while scrolling.
		listView.setDividerHeight(0);
		listView.setCacheColorHint(0);
		// Each entry is an HTML snippet made of a bold label, a line break, then the value; for
		// example, "<b>Instructor</b><br/>" plus the name shows the bold label above the name once
		// getView parses it.
		String str[]= {"<b>Time</b><br/>"+cBean.dispDuration,"<b>Instructor</b><br/>"+cBean.instructor,"<b>Room Name</b><br/>"+cBean.roomName,"<b>Description</b><br/>"+cBean.desc};
		ArrayList<String> arrayList=new ArrayList<String>();
		for(String s: str)
		{
			arrayList.add(s);
		}
		// The choreography row is appended last, and only when the level is not an empty string,
		// so the list has either four or five rows.
		if(!cBean.choreographyLevel.equals(""))
		{
			arrayList.add("<b>Choreography Level</b><br/>"+cBean.choreographyLevel);
		}
		listView.setAdapter(new MyAdap(this,R.layout.ex_details_row, arrayList));
		
	}
	/**
	 * Renders every row from the ex_details_row layout, whose root must be a TextView because
	 * getView casts the row view to TextView.
	 */
	class MyAdap extends ArrayAdapter<String>
	{
		/**
		 * Keeps the list passed in, so getView can read the raw HTML string for each position.
		 */
		ArrayList<String> ob;
		public MyAdap(Context context, int textViewResourceId,ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			ob=objects;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			TextView v;
			// Reuses a recycled row when the list offers one; a new row is inflated with
			// attachToRoot false because the ListView attaches it itself.
			if (convertView==null)
			{
				LayoutInflater linf=getLayoutInflater();
				convertView=linf.inflate(R.layout.ex_details_row, parent,false);
			}
			v=(TextView)convertView;
			// Parsed on every bind, so a recycled view always shows the markup for its new
			// position.
			v.setText(Html.fromHtml(ob.get(position)));
			return convertView;
		}
	}
	
	private void alignTitleCenter()
    {
        // Same title centring as the other screens: it applies only at API level 10 or lower and
        // relies on that decor view hierarchy.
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
		// These titles must match the strings tested in onOptionsItemSelected.
		m.add("Today").setIcon(R.drawable.today_bw);
		m.add("Time").setIcon(R.drawable.time_bw);
		m.add("Class").setIcon(R.drawable.clas_bw);
		m.add("Month").setIcon(R.drawable.month_bw);
		m.add("Home").setIcon(R.drawable.home_icon_03);
		m.add("Website").setIcon(R.drawable.website_icon_03);
		m.add("Hours").setIcon(R.drawable.hours_icon_06);
		m.add("Settings").setIcon(R.drawable.settings_icon_05);
		return true;	
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem mi)
	{
		super.onOptionsItemSelected(mi);
		String t=(String) mi.getTitle();
		// Website, Hours and Settings open a screen on top of this one and leave it running.
		if (t.equals("Website"))
		{
			Intent i=new Intent(this, Website.class);
			startActivity(i);
		}
		else if (t.equals("Hours"))
		{
			startActivity(new Intent(this,Hours.class));
		}
		else if (t.equals("Settings"))
		{
			startActivity(new Intent(this,AppSettings.class));
		}
		else if (t.equals("Home"))
		{
			// Home and the view choices do not navigate from here: each stores its AppStorage
			// signal code under "resCode", sets RESULT_OK and finishes, and the caller's
			// onActivityResult acts on the code.
			Intent in=new Intent();
			in.putExtra("resCode", AppStorage.SIG_HOME);
			setResult(RESULT_OK,in);
			finish();
		}
		else if (t.equals("Time")){
			Intent in=new Intent();
			in.putExtra("resCode", AppStorage.SIG_TIME);
			setResult(RESULT_OK,in);
			finish();
		}
		else if (t.equals("Class")){
			Intent in=new Intent();
			in.putExtra("resCode", AppStorage.SIG_CLASS);
			setResult(RESULT_OK,in);
			finish();
		}
		else if (t.equals("Month")){
			Intent in=new Intent();
			in.putExtra("resCode", AppStorage.SIG_MONTH);
			setResult(RESULT_OK,in);
			finish();
		}
		else if (t.equals("Today")){
			Intent in=new Intent();
			in.putExtra("resCode", AppStorage.SIG_TODAY);
			setResult(RESULT_OK,in);
			finish();
		}
		return true;	
	}
	
	
	
	
	
}
