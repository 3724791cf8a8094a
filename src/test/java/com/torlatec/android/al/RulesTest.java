/*
 * Tests of the rules beneath the screens, calling AppStorage, CalendarChart and ImageDownloader
 * directly after setting the static branch and program ids they read. They cover month grids, day
 * and class schedules, empty or failed answers, list filters, field icons, and detail rows. They
 * also carry menu results back through the calendar screens and load images.
 */
package com.torlatec.android.al;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixnetra.android.upymca.R;
import com.torlatec.android.al.beans.ClassBean;
import com.torlatec.android.al.beans.DayCell;
import com.torlatec.android.al.util.ImageDownloader;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RulesTest extends AppTest {

	/**
	 * Each cell prints its day number plus "-" for a day of another month, "*" for a day with
	 * classes, and nothing for a day without classes.
	 */
	static String cells(ArrayList<DayCell> days) {
		StringBuilder b = new StringBuilder();
		for (DayCell c : days) {
			b.append(c.i).append(c.active ? (c.hasSchedule ? "*" : "") : "-").append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void monthGridPadsWithNeighbourMonthsAndMarksScheduledDays() {
		AppStorage.mBranchId = "1";
		AppStorage.mCalenderProgramId = "11";
		CalendarChart.displayedDate = new GregorianCalendar(2027, 0, 15).getTime();
		// January 2027 starts on a Friday, so five December days pad the first week; 5 + 31 + 6 =
		// 42 cells, ending on 6 February.
		assertEquals("27- 28- 29- 30- 31- 1* 2* 3 4* 5 6* 7 8* 9* 10 11* 12 13* 14 15* 16* 17 18* 19 20* 21 22* 23* "
				+ "24 25* 26 27* 28 29* 30* 31 1- 2- 3- 4- 5- 6-", cells(CalendarChart.getAllDays()));
		// getPrevMonthDays moves displayedDate back a month before building cells, so
		// getDateString then names December.
		String dec = cells(CalendarChart.getPrevMonthDays());
		assertEquals("December 2026", CalendarChart.getDateString());
		// December 2026 starts on a Tuesday and ends on a Thursday, so 2 + 31 + 2 = 35 cells, five
		// weeks instead of six.
		assertTrue(dec, dec.startsWith("29- 30- 1 2* 3 4* 5* 6 7* ") && dec.endsWith(" 31 1- 2-"));
		// The first call returns to January and the second moves on to February.
		CalendarChart.getNextMonthDays();
		String feb = cells(CalendarChart.getNextMonthDays());
		assertEquals("February 2027", CalendarChart.getDateString());
		// February 2027 starts on a Monday and ends on a Sunday, so 1 + 28 + 6 = 35 cells.
		assertTrue(feb, feb.startsWith("31- 1* 2 3* ") && feb.endsWith(" 28 1- 2- 3- 4- 5- 6-"));
	}

	@Test
	public void daySchedulesGroupByStartTimeInTimeThenTitleOrder() {
		AppStorage.mBranchId = "1";
		AppStorage.mCalenderProgramId = "11";
		// The date is in year-month-day form, and each group holds a "time" and an "array" of the
		// classes starting then.
		ArrayList<Hashtable<String, Object>> day = AppStorage.getDaySchedule("2027-01-09");
		assertEquals(2, day.size());
		assertEquals("08:00 AM", day.get(0).get("time"));
		assertEquals("[Stretch]", day.get(0).get("array").toString());
		assertEquals("10:00 AM", day.get(1).get("time"));
		// Groups are ordered by time, and classes within a group by title, so Boxing comes before
		// Pilates.
		assertEquals("[Boxing, Pilates]", day.get(1).get("array").toString());
		assertEquals(0, AppStorage.getDaySchedule("2027-01-10").size());
		// Points the service at port 1, where nothing should answer; the failed fetch gives an
		// empty list and no exception.
		AppStorage.ws = "http://127.0.0.1:1/";
		assertEquals(0, AppStorage.getDaySchedule("2027-01-09").size());
	}

	@Test
	public void classScheduleAlternatesDatesWithTheirClassesInDateOrder() {
		AppStorage.mBranchId = "1";
		AppStorage.mCalenderProgramId = "11";
		AppStorage.mCalendarCurClassBean = new ClassBean("101", "Zumba");
		// The list alternates a Date and that date's session of the class whose id is in
		// mCalendarCurClassBean.
		ArrayList<Object> s = AppStorage.getClassSchedule();
		// Eight entries make four date and session pairs.
		assertEquals(8, s.size());
		Date last = new Date(0);
		for (int i = 0; i < s.size(); i += 2) {
			Date d = (Date) s.get(i);
			assertTrue(d.after(last));
			last = d;
			ClassBean cb = (ClassBean) s.get(i + 1);
			// dispWeekDay matches the first three letters of Date.toString, the short weekday.
			assertEquals(d.toString().substring(0, 3), cb.dispWeekDay);
			assertTrue(cb.dispDuration, cb.dispDuration.matches("09:00 AM - 10:00 AM|05:00 PM - 06:00 PM"));
		}
	}

	@Test
	public void falseSuccessEmptiesMonthAndLeavesProgramsNull() {
		AppStorage.mBranchId = "2";
		AppStorage.mCalenderProgramId = "21";
		// Branch 2's program 21 answers without success, so the list is empty and the empty flag
		// is set.
		assertEquals(0, AppStorage.getMonthSchedule(1, 2027).size());
		assertTrue(AppStorage.mCalendarMonthScheduleEmpty);
		AppStorage.mBranchId = "1";
		AppStorage.mCalenderProgramId = "11";
		assertEquals(18, AppStorage.getMonthSchedule(1, 2027).size());
		// A successful fetch of 18 sessions clears the flag again, so the flag reflects the latest
		// fetch only.
		assertFalse(AppStorage.mCalendarMonthScheduleEmpty);
		AppStorage.mBranchId = "3";
		AppStorage.getProgramsAndEvents();
		// With no events, mPrograms stays null and is not set to an empty list.
		assertNull(AppStorage.mPrograms);
	}

	@Test
	public void unknownBranchAndBadDateGiveNull() {
		// Loads the branch list so the lookups below search real data, not a null list.
		AppStorage.getAllLocations();
		AppStorage.mBranchId = "5";
		assertNull(AppStorage.getCurrentBranchName());
		assertNull(AppStorage.getCurrentBranch());
		// A year-month-day input also gives null, so the method does not take that form.
		assertNull(AppStorage.getDateStringFromString("2026-12-01"));
	}

	@Test
	public void listFiltersNearestNoneWithinAndAllWithoutAFix() {
		// No fixAt is called, so the list has no position and shows every branch.
		MapTabs tabs = MapTest.openMap(start(Main.class));
		tabs.getTabHost().setCurrentTab(1);
		idle();
		MapList list = (MapList) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("Downtown Branch|Midtown Branch|Southside Branch|Lakeside Branch", items(list.getListView()));
		// Setting currentUserLocation directly feeds the next filter; this point lies closest to
		// Lakeside.
		AppStorage.currentUserLocation = place(41.06, -73.53);
		choose(list, "Nearest");
		idle();
		assertEquals("Lakeside Branch", items(list.getListView()));
		assertEquals("Nearest YMCA", tabs.getTitle().toString());
		AppStorage.currentUserLocation = place(42.0, -75.0);
		choose(list, "5 miles");
		idle();
		// When no branch is in range, one placeholder row takes the list's place.
		assertEquals("No locations within 5 miles", items(list.getListView()));
		clickRow(list.getListView(), 0);
		// Tapping the placeholder neither saves a branch nor finishes the list.
		assertFalse(list.isFinishing());
	}

	@Test
	public void fieldIconsFollowWeatherAndState() {
		AppStorage.mBranchId = "1";
		AppStorage.getAllLocations();
		// SportsField started directly reads mBranchId, set above, so no branch screen is needed.
		SportsField s = start(SportsField.class);
		ListView lv = s.getListView();
		// The expected icons by row index: weather on the left, field state on the right.
		int[] weather = { R.drawable.sun_icon_06, R.drawable.clouds_icon_03, R.drawable.snowy, R.drawable.mech_failure };
		int[] state = { R.drawable.right_icon_10, R.drawable.delete_icon_06, R.drawable.right_icon_10, R.drawable.delete_icon_06 };
		for (int i = 0; i < 4; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(weather[i], BranchTest.icon(row, R.id.ImageView01));
			assertEquals(state[i], BranchTest.icon(row, R.id.ImageView02));
		}
		clickRow(lv, 0);
		// Without a GPS position, tapping a field shows this dialog instead of giving directions.
		assertEquals("Location Manager  could not get your current location", lastDialog());
	}

	@Test
	public void detailsWithoutChoreographyLevelHaveFourRows() {
		CalendarDay day = (CalendarDay) CalendarTest.openCalendar("1").getLocalActivityManager().getCurrentActivity();
		ListView lv = day.getListView();
		((ViewGroup) lv.getAdapter().getView(0, null, lv).findViewById(R.id.LinearLayout01)).getChildAt(0).performClick();
		ExcerciseDetails d = next(day, ExcerciseDetails.class);
		assertEquals("Spin", text(d, R.id.TextView01));
		// Spin has no choreography level, so its details have four rows instead of five.
		assertEquals(4, d.getListView().getAdapter().getCount());
	}

	/** Picks a menu choice on a session's details and carries it back through the class schedule. */
	static CalendarTabs detailsChoice(String choice) {
		CalendarTabs tabs = CalendarTest.openCalendar("1");
		CalendarClass cls = (CalendarClass) CalendarTest.tab(tabs, 1);
		clickRow(cls.getListView(), 0);
		Intent toSchedule = shadowOf(cls).peekNextStartedActivityForResult().intent;
		ExerciseSchedule es = next(cls, ExerciseSchedule.class);
		// Position 1 is the first session row, and the view passed is null.
		es.getListView().performItemClick(null, 1, 1);
		Intent toDetails = shadowOf(es).peekNextStartedActivityForResult().intent;
		ExcerciseDetails d = next(es, ExcerciseDetails.class);
		choose(d, choice);
		CalendarTest.result(d, es, toDetails);
		// Any of these choices ends the class schedule, which passes the choice on to
		// CalendarClass.
		assertTrue(es.isFinishing());
		CalendarTest.result(es, cls, toSchedule);
		return tabs;
	}

	@Test
	public void detailsMenuChoicesTravelBackToTheTabs() {
		assertEquals(1, detailsChoice("Class").getTabHost().getCurrentTab());
		CalendarTabs tabs = detailsChoice("Today");
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(new Date().getDate(), CalendarChart.curDate.getDate());
		// Home closes the whole calendar, so the tab activity ends up finishing.
		assertTrue(detailsChoice("Home").isFinishing());
	}

	@Test
	public void imageDownloaderShowsTheImageOrNothing() throws Exception {
		ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
		new ImageDownloader(RuntimeEnvironment.getApplication(), iv).execute(new URL("file:missing.png"));
		idle();
		// A missing file leaves the view without a drawable and raises nothing.
		assertNull(iv.getDrawable());
		new ImageDownloader(RuntimeEnvironment.getApplication(), iv)
				.execute(new File("src/main/res/drawable/pin.png").toURI().toURL());
		idle();
		// A width of 20 shows that the decoded pin bitmap was set on the view.
		assertEquals(20, iv.getDrawable().getIntrinsicWidth());
	}
}
