package com.torlatec.android.al;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import fitnessapi.FitnessApi;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app against the web service stand-in on 127.0.0.1, with AppStorage and CalendarChart
 * cleared before each test and AsyncTasks run inline.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static String ws;

	@Before
	public void resetApp() throws Exception {
		if (ws == null) {
			ws = "http://127.0.0.1:" + new FitnessApi(new File("stubs/fitness-api/data")).start(0) + "/";
		}
		AppStorage.ws = ws;
		AppStorage.mBranchId = null;
		AppStorage.mAllLocations = null;
		AppStorage.mSportsFields = null;
		AppStorage.mSchedules = null;
		AppStorage.mPrograms = null;
		AppStorage.mCalenderProgramId = null;
		AppStorage.mCalendarMonthScheduleEmpty = false;
		AppStorage.mCalendarCurClassBean = null;
		AppStorage.mCalendarCurClassSchduleBean = null;
		AppStorage.mCurrentProgramIndex = 0;
		AppStorage.currentUserLocation = null;
		AppStorage.mapDist = -10;
		AppStorage.mCalendarTabsReference = null;
		CalendarChart.displayedDate = null;
		CalendarChart.curDate = null;
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** The location service that the app's screens read. */
	static ShadowLocationManager locations() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	static Location place(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		return l;
	}

	/** Gives the GPS provider a last known fix at that place. */
	static void fixAt(double lat, double lon) {
		locations().setLastKnownLocation(LocationManager.GPS_PROVIDER, place(lat, lon));
	}

	static <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** Starts the activity that the given one asked for last, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		return nextController(from, c).get();
	}

	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> c) {
		Intent i = shadow(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Main with that branch saved, after a tap on its row, which finishes and so stops it. */
	static Main tapSavedBranch(String id) {
		RuntimeEnvironment.getApplication().getSharedPreferences(AppStorage.prefsName, 0).edit()
				.putString(AppStorage.prefBranchId, id).commit();
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		main.get().tv1.performClick();
		return main.pause().stop().get();
	}

	/** Opens the branch screen from Main's saved-branch row. */
	static BranchAct openBranch(String id) {
		return next(tapSavedBranch(id), BranchAct.class);
	}

	static String items(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			b.append(b.length() > 0 ? "|" : "").append(lv.getAdapter().getItem(i));
		}
		return b.toString();
	}

	static void clickRow(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** Picks the item of that title from the activity's own options menu. */
	static void choose(Activity a, String title) {
		RoboMenu m = new RoboMenu(a);
		a.onCreateOptionsMenu(m);
		for (int i = 0; i < m.size(); i++) {
			if (m.getItem(i).getTitle().equals(title)) {
				a.onOptionsItemSelected(m.getItem(i));
				return;
			}
		}
		org.junit.Assert.fail("no menu item " + title);
	}

	/** The activity's shadow, also for a TabActivity, whose shadow here is the plain one. */
	static ShadowActivity shadow(Activity a) {
		return Shadow.extract(a);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String lastDialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
