/*
 * Lists the classes from AppStorage.getAvailableClassList under a "Class List" header, titled with
 * the current branch name. Tapping a row stores the chosen ClassBean in
 * AppStorage.mCalendarCurClassBean and opens ExerciseSchedule for a result. The "resCode" sent
 * back either finishes this screen or switches the calendar tab host to tab 0, 1 or 2. SIG_TODAY
 * also resets CalendarChart.curDate to now first.
 */
package com.torlatec.android.al;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torlatec.android.al.beans.ClassBean;
import com.ixnetra.android.upymca.R;

import java.util.ArrayList;
import java.util.Date;

public class CalendarClass extends ListActivity {

	/**
	 * Holds the same list the adapter shows, so a row position in onListItemClick indexes it
	 * directly.
	 */
	ArrayList<ClassBean> s;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		s = AppStorage.getAvailableClassList();

		setContentView(R.layout.ex_schedule);
		TextView tv = (TextView) findViewById(R.id.TextView01);
		setTitle(AppStorage.getCurrentBranchName());
		
		tv.setText("Class List");
		tv.setTypeface(null, Typeface.BOLD);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(3, 8, 3, 8);
		tv.setBackgroundResource(R.drawable.grey_bg_03);
		
		getListView().setDividerHeight(0);
		getListView().setCacheColorHint(0);

		// ArrayAdapter puts each ClassBean's toString text into TextView01 of calendar_class_row.
		ListAdapter adapter = new ArrayAdapter<ClassBean>(this,
				R.layout.calendar_class_row, R.id.TextView01, s);

		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		TextView tv = (TextView) v.findViewById(R.id.TextView01);

		if (tv != null) {
			// The bean is handed over through a static AppStorage field, not Intent extras, so it
			// must be set before ExerciseSchedule starts.
			AppStorage.mCalendarCurClassBean = s.get(position);

			Intent in = new Intent(this, ExerciseSchedule.class);
			startActivityForResult(in, 1);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with RESULT_OK is handled; a missing resCode reads as -1 and is
		// ignored.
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
					// Resetting curDate before the tab switch means screens that read it later,
					// such as CalendarDay in onResume, see today.
					CalendarChart.curDate = new Date();
					
					AppStorage.mCalendarTabsReference.getTabHost().setCurrentTab(0);
					break;
				}
			}

		}
	}

}
