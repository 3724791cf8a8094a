/*
 * Shows the classes scheduled on CalendarChart.curDate as rows by time, each row holding one
 * button per class. LoadTask does the loading: its argument picks a reload (0), the previous day
 * (-1) or the next day (1). It fetches through CalendarChart, then on the UI thread swaps
 * listObjects, refreshes the heading and adapter, records the loaded day in dt, and shows an alert
 * for an empty day. onResume compares dt with curDate so changes made elsewhere cause a reload.
 * Tapping a class stores it in AppStorage and opens ExcerciseDetails, whose result is routed as in
 * CalendarClass.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torlatec.android.al.beans.ClassBean;
import com.ixnetra.android.upymca.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class CalendarDay extends ListActivity {

	TextView tv;
	/**
	 * Each entry is one time slot, with "time" shown as text and "array" holding an ArrayList of
	 * ClassBean; MyAdapter reads it by position, so its size must equal the adapter's count.
	 */
	ArrayList<Hashtable<String, Object>> listObjects;
	ProgressDialog progressDialog;
	/**
	 * Set to now on the first resume and to curDate after each load; onResume compares it with
	 * curDate to decide whether to reload.
	 */
	Date dt;

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// The first resume, or a cleared curDate, always loads; curDate defaults to today.
			if (dt == null || CalendarChart.curDate == null) {
				
				if (CalendarChart.curDate == null) 
					CalendarChart.curDate = new Date();
				
				dt = new Date();

				new LoadTask().execute(0);
				
			} else {

				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();

				c1.setTime(dt);
				c2.setTime(CalendarChart.curDate);

				// reload only when the selected day changed since the last load
				if (c1.get(Calendar.DAY_OF_YEAR) != c2
						.get(Calendar.DAY_OF_YEAR) || c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR))
					new LoadTask().execute(0);
				
			}
		} catch (Exception e) {
			// If the comparison throws, the list is reloaded anyway.
			e.printStackTrace();
			new LoadTask().execute(0);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_day_lay);
		setTitle(AppStorage.getCurrentBranchName());
		tv = (TextView) findViewById(R.id.TextView02);

		tv.setText(CalendarChart.getDayString());

		tv.setTypeface(null, Typeface.BOLD);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(6, 8, 6, 8);
		tv.setBackgroundResource(R.drawable.grey_bg_03);
		tv.setGravity(Gravity.CENTER);

		// This synchronous fetch fills listObjects, but no adapter is set until a LoadTask
		// finishes, so the list stays empty until onResume's task completes.
		listObjects = CalendarChart.getCurrentDaySchedule();

		Log.d("calDay", listObjects.toString());

		getListView().setCacheColorHint(0);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);

		// Every dialog id gets the same alert; only id 1 is ever shown (from onPostExecute), and
		// Ok dismisses id 1.
		Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Alert")
				.setMessage(
						"Class schedule has not been updated for this day")
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dismissDialog(1);
							}
						});

		return builder.create();
	}
	
	
	
	public void controlCalendar(View v) {

		// Button01 steps to the previous day and Button02 to the next; other views do nothing.
		if (v.getId() == R.id.Button01) {

			new LoadTask().execute(-1);
		} else if (v.getId() == R.id.Button02) {

			new LoadTask().execute(1);
		}
	}

	class LoadTask extends AsyncTask<Integer, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Kept in the activity field so onPostExecute can dismiss it.
			progressDialog = ProgressDialog.show(CalendarDay.this, null,
					"Loading");
		}

		@Override
		protected Object doInBackground(Integer... params) {
			// 0 reloads curDate as it stands, while -1 and 1 move curDate first. Any other value
			// leaves listObjects as it was. The shown adapter keeps reading listObjects until
			// onPostExecute replaces it on the UI thread.
			int i = params[0];
			ArrayList<Hashtable<String, Object>> l = listObjects;

			if (i == 0) {
				l = CalendarChart.getCurrentDaySchedule();
			} else if (i == -1) {
				l = CalendarChart.getPreviousDaySchedule();
			} else if (i == 1) {
				l = CalendarChart.getNextDaySchedule();
			}

			return l;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			listObjects = (ArrayList<Hashtable<String, Object>>) result;
			tv.setText(CalendarChart.getDayString());

			// The String array only sets the adapter's count to listObjects.size(); its null
			// entries are never shown because getView reads listObjects.
			setListAdapter(new MyAdapter(CalendarDay.this,
					android.R.layout.simple_list_item_1, new String[listObjects
							.size()]));

			// dt now refers to the same Date as curDate, so the next onResume finds the same day
			// and skips reloading unless another screen has assigned curDate.
			dt = CalendarChart.curDate;
			
			Log.d("calDay", listObjects.toString());
			progressDialog.dismiss();

			// An empty day shows dialog 1 after the progress dialog is closed.
			if (listObjects.size() == 0)
				showDialog(1);
		}
	}

	class MyAdapter extends ArrayAdapter<String> {

		public MyAdapter(Context context, int textViewResourceId,
				String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder h = null;

			View v = convertView;
			if (v == null) {
				v = getLayoutInflater().inflate(R.layout.calendar_day, null);
				h = new Holder(v);
				v.setTag(h);
			} else {
				h = (Holder) v.getTag();
			}

			Hashtable<String, Object> hashtable = listObjects.get(position);
			h.tv.setText("" + hashtable.get("time"));

			// A recycled row still holds the buttons from its earlier position, so they are
			// removed before this slot's classes are added.
			h.ll.removeAllViews();

			ArrayList<ClassBean> arrayList = (ArrayList<ClassBean>) hashtable
					.get("array");

			for (ClassBean cBean : arrayList) {
				
				Button bt1 = new Button(CalendarDay.this);
				
				// Html.fromHtml shows the title in bold with dispDuration on a second line.
				bt1.setText(Html.fromHtml("<b>" + cBean.title + "</b><br> "+cBean.dispDuration));
				bt1.setTextColor(Color.WHITE);
				
				// A final copy lets the anonymous listener capture this iteration's bean.
				final ClassBean cb = cBean;
				

				bt1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The chosen class reaches ExcerciseDetails through this static field, set
						// before the activity starts.
						AppStorage.mCalendarCurClassSchduleBean = cb;

						Intent it = new Intent(CalendarDay.this,
								ExcerciseDetails.class);
						startActivityForResult(it, 1);
					}
				});

				bt1.setBackgroundResource(R.drawable.time_class_bg);
				
				bt1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_arrow_03, 0);
				bt1.setPadding(7, 3, 3, 3);
				bt1.setGravity(Gravity.LEFT);
				
				
				h.ll.addView(bt1,
						new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT));
			}

			return v;
		}

	}

	/**
	 * Caches the time TextView and the button container so recycled rows skip findViewById.
	 */
	class Holder {
		TextView tv;
		LinearLayout ll;

		public Holder(View v) {
			tv = (TextView) v.findViewById(R.id.TextView01);
			ll = (LinearLayout) v.findViewById(R.id.LinearLayout01);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Routing matches CalendarClass: only request 1 with RESULT_OK and a resCode of 0 or more
		// is acted on.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			int i = data.getIntExtra("resCode", -1);

			if (i > -1) {

				switch (i) {
				case AppStorage.SIG_HOME:
					finish();
					
					break;
					
				case AppStorage.SIG_TIME:
					AppStorage.mCalendarTabsReference.getTabHost().setCurrentTab(0);
					break;
					
				case AppStorage.SIG_CLASS:
					AppStorage.mCalendarTabsReference.getTabHost().setCurrentTab(1);
					break;

				case AppStorage.SIG_MONTH:
					AppStorage.mCalendarTabsReference.getTabHost().setCurrentTab(2);
					break;
					
				case AppStorage.SIG_TODAY:
					// A new curDate on a different day from dt makes the next onResume reload
					// today's schedule.
					CalendarChart.curDate = new Date();
					
					AppStorage.mCalendarTabsReference.getTabHost().setCurrentTab(0);
					break;
				}
			}

		}
	}
}
