/*
 * Lists the sessions of the class stored in AppStorage.mCalendarCurClassBean, loading the schedule
 * off the main thread behind a progress dialog. AppStorage.getClassSchedule returns a mixed list
 * in which Date objects act as section headers and ClassBean objects are session rows; the adapter
 * chooses one of two row layouts by element type. Tapping a session stores it in
 * AppStorage.mCalendarCurClassSchduleBean and opens ExcerciseDetails for a result. A resCode that
 * comes back is forwarded unchanged to this screen's own caller. Menu choices either open a side
 * screen or finish with a resCode for the caller to handle.
 */
package com.torlatec.android.al;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlatec.android.al.beans.ClassBean;
import com.ixnetra.android.upymca.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//TODO		Optimize by moving getView heavy operations in a separate task. Also, use cache if possible
public class ExerciseSchedule extends ListActivity 
{
	/**
	 * Assigned by WebServiceTask on a background thread and null until then; the adapter that
	 * reads it is attached only after the assignment.
	 */
	ArrayList<Object> arrayList;
	ListView listView;
	/**
	 * Shown in onCreate and dismissed once loading finishes.
	 */
	ProgressDialog progressDialog;
	
	int SDK_INT= Build.VERSION.SDK_INT;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ex_schedule);
		this.setTitle(AppStorage.getCurrentBranchName());
		alignTitleCenter();
		TextView tv=(TextView)findViewById(R.id.TextView01);
		// The header text comes from the class chosen on the previous screen, which must already
		// be stored in AppStorage.
		tv.setText(AppStorage.mCalendarCurClassBean.title);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(3, 8,3, 8);
		tv.setBackgroundResource(R.drawable.grey_bg_03);
		listView=this.getListView();
		listView.setDividerHeight(0);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The click position indexes arrayList directly, which works because the adapter
				// maps list positions one to one onto its elements.
				Object ob=arrayList.get(position);
				// section headers are Dates; only class rows open the details screen
				if(ob instanceof ClassBean)
				{
					Log.d("ExcerciseSchedule","Captured list item clk at pos "+position);
					AppStorage.mCalendarCurClassSchduleBean=(ClassBean)ob;
					// Request code 1 links the result to the check in onActivityResult.
					startActivityForResult(new Intent(ExerciseSchedule.this,ExcerciseDetails.class),1);
				}
				
			}
		});
		// Shown before the task starts so it covers the whole load; doInBackground does not read
		// the argument passed to execute.
		progressDialog=ProgressDialog.show(this, null, "Loading");
		new WebServiceTask().execute("");
		
		this.getListView().setCacheColorHint(0);
	}
	private void alignTitleCenter()
    {
        // Only at API level 10 or lower; the same decor view walk as on the other screens.
        if(SDK_INT<=10)
        {
	        ViewGroup vg=(ViewGroup)getWindow().getDecorView();
	        LinearLayout bodyl=(LinearLayout)vg.getChildAt(0);
	        FrameLayout ll=(FrameLayout)bodyl.getChildAt(0);
	        TextView tv=(TextView)ll.getChildAt(0);
	        tv.setGravity(Gravity.CENTER);
        }
    }
	/**
	 * Clicks are handled by the OnItemClickListener set in onCreate; this override only calls the
	 * base class.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m)
	{
		super.onCreateOptionsMenu(m);
		// Titles double as the command keys matched in onOptionsItemSelected.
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
			// Each navigation choice finishes with RESULT_OK and its signal code under "resCode"
			// for the starting activity to interpret.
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
	/**
	 * Calls getClassSchedule on a background thread and passes the list to the UI thread through
	 * the shared arrayList field; the task's return value is not used.
	 */
	class WebServiceTask extends AsyncTask<Object, Object, Object>
	{

		@Override
		protected Object doInBackground(Object... params) {
			arrayList=AppStorage.getClassSchedule();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Created here on the UI thread, after arrayList has been assigned, so getCount never
			// reads the field before loading ends.
			listView.setAdapter(new MyAdap());
			
			progressDialog.hide();
			progressDialog.dismiss();
		}
		
	}
	/**
	 * View holder kept in each row's tag, so findViewById runs once per inflated row; both row
	 * layouts must contain TextView01 and TextView02.
	 */
	class Holder
	{
		TextView tv1,tv2;
		public Holder(View v)
		{
			tv1=(TextView)v.findViewById(R.id.TextView01);
			tv2=(TextView)v.findViewById(R.id.TextView02);
		}
	}
	class MyAdap extends BaseAdapter
	{
		
		
		
		/**
		 * Dates get type 0 and sessions type 1, so ListView recycles headers only into headers and
		 * sessions only into sessions, which keeps each recycled Holder matched to its layout.
		 */
		@Override
		public int getItemViewType(int position) {
			Object ob=arrayList.get(position);
			if(ob instanceof Date)return 0;
			else return 1;
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType can return.
			return 2;
		}
		
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v=convertView;
			LayoutInflater linf=ExerciseSchedule.this.getLayoutInflater();
			Object ob=arrayList.get(position);
			Holder h;
			if(v==null)
			{	
				
				if(ob instanceof Date){
					v=linf.inflate(R.layout.section_hdr, null,false);
				}
				else
					v=linf.inflate(R.layout.ex_sch, parent,false);
				h=new Holder(v);
				v.setTag(h);
			}
			else
				h=(Holder)v.getTag();
			
			if(ob instanceof Date)
			{
				// Date.toString starts with the three-letter weekday, so substring(0, 3) gives,
				// for example, "Tue"; the formatter below then adds the short month name, a
				// two-digit day and a four-digit year.
				h.tv1.setText(ob.toString().substring(0, 3));
				SimpleDateFormat sdf=new SimpleDateFormat("MMM dd yyyy");
				h.tv2.setText(sdf.format(ob));
			}
			else
			{
				ClassBean cb=(ClassBean)ob;
				// Session rows show the time span on top and "title - instructor" below it.
				h.tv1.setText(cb.dispDuration);
				h.tv2.setText(cb.title+" - "+cb.instructor);
			}
			return v;
		}

		@Override
		public int getCount() {
			// Counts headers and sessions together, since each is its own row.
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the details screen (request code 1) with RESULT_OK are handled; a back
		// press there returns RESULT_CANCELED and leaves this screen open.
		if(requestCode==1)
			if(resultCode==RESULT_OK)
			{
				int i=data.getIntExtra("resCode", -1);
				// getIntExtra returns -1 when no resCode is present, so only a code above -1 is
				// forwarded.
				if(i>-1)
				{
					// pass the menu choice made in the details screen back to the caller
					Intent in=new Intent();
					in.putExtra("resCode", i);
					setResult(RESULT_OK,in);
					finish();
				}
			}
		
	}
	
	
}
