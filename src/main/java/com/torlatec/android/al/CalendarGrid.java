/*
 * Shows a month calendar in a GridView. Its first seven cells are weekday headings, followed by
 * the DayCell list from CalendarChart.getAllDays. Button01 and Button02 start CalendarLoadTask,
 * which moves CalendarChart.displayedDate back or forward a month in the background and pads the
 * new list. It then replaces the adapter and month heading on the UI thread, with an alert when
 * AppStorage flags an empty month schedule. Tapping a scheduled day sets CalendarChart.curDate to
 * that day of the shown month and switches the tab host to tab 0.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torlatec.android.al.beans.DayCell;
import com.ixnetra.android.upymca.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarGrid extends Activity {

	GridView gv;

	TextView monthTV;
	ViewFlipper vf;
	ProgressDialog progressDialog;

	CalendarChart calendarChart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.calendar_grid);

		gv = (GridView) findViewById(R.id.GridView01);
		monthTV = (TextView) findViewById(R.id.TextView02);
		vf = (ViewFlipper) findViewById(R.id.ViewFlipper01);
		// The first month is built synchronously, and the empty-month check is not made here.
		ArrayList<DayCell> objs = CalendarChart.getAllDays();

		padd(objs);

		gv.setAdapter(new MyAdapter(this, android.R.layout.simple_list_item_1,
				objs));

		monthTV.setText(CalendarChart.getDateString());
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);

		Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Alert")
				.setMessage(
						"Class schedule has not been updated for this month")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(1);
					}
				});

		return builder.create();
	}

	// seven placeholder cells for the weekday header row
	public void padd(ArrayList<DayCell> objs) {
		// Each insert goes to index 0, so the list ends up starting -7, -6 … -1; getView never
		// shows these numbers because positions 0 to 6 print weekday names.
		objs.add(0, new DayCell(-1, true, false));
		objs.add(0, new DayCell(-2, true, false));
		objs.add(0, new DayCell(-3, true, false));
		objs.add(0, new DayCell(-4, true, false));
		objs.add(0, new DayCell(-5, true, false));
		objs.add(0, new DayCell(-6, true, false));
		objs.add(0, new DayCell(-7, true, false));
	}

	public void controlCalendar(View v) {

		switch (v.getId()) {

		case R.id.Button01:

			// false moves to the previous month and true to the next, as doInBackground decides.
			new CalendarLoadTask().execute(false);

			break;

		case R.id.Button02:

			new CalendarLoadTask().execute(true);

			break;
		}
	}

	class CalendarLoadTask extends AsyncTask<Boolean, Object, Object> {

		/**
		 * Filled in doInBackground and read in onPostExecute, which runs after it on the UI
		 * thread.
		 */
		ArrayList<DayCell> objs = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = ProgressDialog.show(CalendarGrid.this, null,
					"Loading");
		}

		@Override
		protected Object doInBackground(Boolean... params) {

			boolean bl = params[0];

			if (bl) {
				objs = CalendarChart.getNextMonthDays();
			} else {
				objs = CalendarChart.getPrevMonthDays();
			}

			// Padding is needed here too, because each getAllDays call returns a fresh list
			// without header cells.
			padd(objs);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			gv.setAdapter(new MyAdapter(CalendarGrid.this,
					android.R.layout.simple_list_item_1, objs));

			monthTV.setText(CalendarChart.getDateString());

			progressDialog.dismiss();
			
			// Only reads the flag from AppStorage, after the new month has loaded; dialog 1 is the
			// month alert built in onCreateDialog.
			if(AppStorage.mCalendarMonthScheduleEmpty) showDialog(1);
		}
	}

	class MyAdapter extends ArrayAdapter<DayCell> {

		Context ctx;

		ArrayList<DayCell> al;

		public MyAdapter(Context context, int textViewResourceId,
				List<DayCell> objects) {
			super(context, textViewResourceId, objects);
			ctx = context;

			// Kept as an ArrayList so getView and the click listener can index cells by position.
			al = (ArrayList) objects;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			TextView tv;

			// Positions 0 to 6 always get a new heading view, e.g. position 3 shows "Wed".
			if (position < 7) {
				String[] ss = { "Sun", "Mon", "Tue", "Wed", "Thur", "Fri",
						"Sat" };

				tv = new TextView(CalendarGrid.this);
				tv.setGravity(Gravity.CENTER);

				tv.setText(ss[position]);
			} else {

				if (convertView == null) {

					tv = new TextView(CalendarGrid.this);
					tv.setGravity(Gravity.CENTER);
				} else {

					tv = (TextView) convertView;
				}

				final DayCell cell = al.get(position);

				// Active scheduled days use day_a, active unscheduled days use day_ina, and
				// neighbouring-month cells use day_dis.
				if (cell.active) {
					if (cell.hasSchedule) {
						tv.setBackgroundResource(R.drawable.day_a);
					} else {
						tv.setBackgroundResource(R.drawable.day_ina);
					}
				} else {

					tv.setBackgroundResource(R.drawable.day_dis);
				}

				tv.setText("" + al.get(position).i);
				tv.setPadding(5, 8, 5, 8);
				tv.setTypeface(null, Typeface.BOLD);
				
				// Set again on each bind, which replaces the listener of a recycled view so it
				// matches this position's cell.
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Only scheduled days respond; cells from neighbouring months are built
						// with hasSchedule false, so taps on them do nothing.
						if (cell.hasSchedule) {
							Calendar calendar = Calendar.getInstance();

							if (CalendarChart.displayedDate == null ) CalendarChart.displayedDate = new Date();
								
							calendar.setTime(CalendarChart.displayedDate );
							// The tapped number is applied to displayedDate's month, so tapping 15
							// gives day 15 of the shown month, keeping displayedDate's time of
							// day.
							calendar.set(Calendar.DAY_OF_MONTH, al.get(position).i);

							CalendarChart.curDate = calendar.getTime();
							
							 // curDate is set before the switch, so tab 0 finds the new day when
							 // it reads curDate.
							 AppStorage.mCalendarTabsReference.getTabHost().setCurrentTab(0);
						}
					}
				});
			}

			return tv;
		}

	}
}
