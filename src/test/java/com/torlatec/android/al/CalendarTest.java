/*
 * Robolectric tests of a branch's calendar: the Time (CalendarDay), Class (CalendarClass) and
 * Month (CalendarGrid) tabs, plus the class-schedule and details screens those tabs start for
 * results. Each test sets CalendarChart's static current and displayed dates to Monday, 4 January
 * 2027 before the tabs are created, so the shown days and months are fixed. The helper result()
 * carries a child's result code and intent back by hand to the activity that started it.
 */
package com.torlatec.android.al;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnetra.android.upymca.R;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CalendarTest extends AppTest {

	/** Opens a branch's first schedule with the calendar on Monday, January 4 2027. */
	static CalendarTabs openCalendar(String branch) {
		BranchAct b = openBranch(branch);
		// Set after the branch opens but before the row click, so the tabs that the click creates
		// show this day; both fields point to the same Date.
		CalendarChart.curDate = new GregorianCalendar(2027, 0, 4).getTime();
		CalendarChart.displayedDate = CalendarChart.curDate;
		// Row 0 is the branch's first schedule.
		clickRow(b.getListView(), 0);
		return next(b, CalendarTabs.class);
	}

	static Activity tab(CalendarTabs tabs, int i) {
		// setCurrentTab creates or resumes that tab's activity, and idle runs the main looper so
		// its work is done before the activity is returned.
		tabs.getTabHost().setCurrentTab(i);
		idle();
		return tabs.getLocalActivityManager().getCurrentActivity();
	}

	static void result(Activity from, Activity to, Intent sent) {
		// sent must be the intent the receiver started for a result, because Robolectric matches
		// it to that request's code.
		shadowOf(to).receiveResult(sent, shadow(from).getResultCode(), shadow(from).getResultIntent());
		idle();
	}

	@Test
	public void tabsAreTimeClassMonthAndTodayReturnsToTimeTab() {
		CalendarTabs tabs = openCalendar("1");
		String titles = "";
		for (int i = 0; i < 3; i++) {
			// Each tab indicator is a RelativeLayout whose second child holds the label.
			titles += ((TextView) ((RelativeLayout) tabs.getTabWidget().getChildAt(i)).getChildAt(1)).getText() + " ";
		}
		assertEquals("Time Class Month ", titles);
		assertEquals("Downtown Branch", tabs.getTitle().toString());
		tab(tabs, 2);
		choose(tabs, "Today");
		idle();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		// Today switches back to the Time tab and resets curDate to the real current day.
		assertEquals(new Date().getDate(), CalendarChart.curDate.getDate());
		choose(tabs, "Home");
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void dayScheduleGroupsByStartTimeAndStepsDays() {
		CalendarTabs tabs = openCalendar("1");
		CalendarDay day = (CalendarDay) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("Monday, Jan 04 2027", text(day, R.id.TextView02));
		ListView lv = day.getListView();
		// On 4 January one start-time group holds two classes, Spin then Zumba, both at 09:00 AM.
		assertEquals(1, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("09:00 AM", text(row, R.id.TextView01));
		ViewGroup classes = (ViewGroup) row.findViewById(R.id.LinearLayout01);
		assertEquals("Spin\n09:00 AM - 09:45 AM", ((TextView) classes.getChildAt(0)).getText().toString());
		// Tapping the second class stores it as the current session and starts the details screen
		// for a result.
		classes.getChildAt(1).performClick();
		assertEquals("Zumba", AppStorage.mCalendarCurClassSchduleBean.title);
		assertEquals(ExcerciseDetails.class.getName(), shadowOf(day).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Button02 moves one day on; 5 January has no classes, so the list empties and a dialog
		// shows.
		click(day.findViewById(R.id.Button02));
		assertEquals("Tuesday, Jan 05 2027", text(day, R.id.TextView02));
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals("Class schedule has not been updated for this day",
				lastDialog());
		click(day.findViewById(R.id.Button01));
		click(day.findViewById(R.id.Button01));
		// Two steps back from 5 January give Sunday, 3 January.
		assertEquals("Sunday, Jan 03 2027", text(day, R.id.TextView02));
	}

	@Test
	public void classListOpensClassScheduleAndMenuTravelsBackToTabs() {
		CalendarTabs tabs = openCalendar("1");
		CalendarClass cls = (CalendarClass) tab(tabs, 1);
		// The Class tab lists the program's classes by title, in this order.
		assertEquals("Zumba|Spin|Yoga|Pilates|Stretch|Boxing", items(cls.getListView()));
		clickRow(cls.getListView(), 0);
		// The intent is peeked and not removed, so next() can still take it and result() can match
		// it later.
		Intent sent = shadowOf(cls).peekNextStartedActivityForResult().intent;
		ExerciseSchedule es = next(cls, ExerciseSchedule.class);
		assertEquals("Zumba", text(es, R.id.TextView01));
		ListView lv = es.getListView();
		// Rows alternate a weekday header and a session, so at least six rows are at least three
		// pairs; Zumba sessions fall on Mon or Fri.
		assertTrue(lv.getAdapter().getCount() >= 6);
		View header = lv.getAdapter().getView(0, null, lv);
		assertTrue(text(header, R.id.TextView01).matches("Mon|Fri"));
		View session = lv.getAdapter().getView(1, null, lv);
		assertTrue(text(session, R.id.TextView01).matches("(09:00 AM - 10:00 AM|05:00 PM - 06:00 PM)"));
		// A session row's second line is the title and the instructor, joined by " - ".
		assertEquals("Zumba - Ana Ruiz", text(session, R.id.TextView02));
		lv.performItemClick(session, 1, 1);
		assertEquals(ExcerciseDetails.class.getName(), shadowOf(es).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Month sets a result that, once CalendarClass receives it, switches the tabs to tab 2.
		choose(es, "Month");
		result(es, cls, sent);
		assertEquals(2, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void classDetailsListTimeInstructorRoomDescriptionAndLevel() {
		CalendarTabs tabs = openCalendar("1");
		CalendarDay day = (CalendarDay) tabs.getLocalActivityManager().getCurrentActivity();
		ListView lv = day.getListView();
		((ViewGroup) lv.getAdapter().getView(0, null, lv).findViewById(R.id.LinearLayout01)).getChildAt(1).performClick();
		Intent sent = shadowOf(day).peekNextStartedActivityForResult().intent;
		ExcerciseDetails d = next(day, ExcerciseDetails.class);
		assertEquals("Zumba", text(d, R.id.TextView01));
		// The details date is the short weekday, month, day and year.
		assertEquals("Mon Jan 04 2027", text(d, R.id.TextView02));
		ListView rows = d.getListView();
		String shown = "";
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			shown += ((TextView) rows.getAdapter().getView(i, null, rows)).getText() + "|";
		}
		// Each row is a label over a value; Zumba has a choreography level, so there are five
		// rows, while Spin gets four in RulesTest.
		assertEquals("Time\n09:00 AM - 10:00 AM|Instructor\nAna Ruiz|Room Name\nStudio A|"
				+ "Description\nDance fitness to Latin music.|Choreography Level\nBeginner|", shown);
		// The Class tab is shown first, so a later return to tab 0 can only come from the Time
		// choice.
		tab(tabs, 1);
		choose(d, "Time");
		result(d, day, sent);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
	}

	@Test
	public void monthGridMarksScheduledDaysAndOpensTheDay() {
		CalendarTabs tabs = openCalendar("1");
		CalendarGrid grid = (CalendarGrid) tab(tabs, 2);
		assertEquals("January 2027", text(grid, R.id.TextView02));
		GridView gv = grid.gv;
		// The grid has 49 cells: seven weekday headers, then six weeks of seven days.
		assertEquals(49, gv.getAdapter().getCount());
		assertEquals("Sun", ((TextView) gv.getAdapter().getView(0, null, gv)).getText().toString());
		// 1 January 2027 is a Friday, so cells 7 to 11 are 27 to 31 December, and 4 January is
		// cell 7 + 5 + 3 = 15.
		View dec27 = gv.getAdapter().getView(7, null, gv), jan4 = gv.getAdapter().getView(15, null, gv),
				jan5 = gv.getAdapter().getView(16, null, gv);
		assertEquals("27", ((TextView) dec27).getText().toString());
		// Days of other months get day_dis, days with classes get day_a (4 January), and days
		// without classes get day_ina (5 January).
		assertEquals(R.drawable.day_dis, shadowOf(dec27.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.day_a, shadowOf(jan4.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.day_ina, shadowOf(jan5.getBackground()).getCreatedFromResId());
		// Tapping a day switches to the Time tab and makes that day current.
		click(jan4);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals("Monday, Jan 04 2027", CalendarChart.getDayString());
		click(grid.findViewById(R.id.Button02));
		assertEquals("February 2027", text(grid, R.id.TextView02));
	}

	@Test
	public void monthWithoutClassesShowsNotUpdatedDialog() {
		// Branch 2's first schedule has no classes in December 2026, so the dialog shows when the
		// grid moves back to it.
		CalendarGrid grid = (CalendarGrid) tab(openCalendar("2"), 2);
		click(grid.findViewById(R.id.Button01));
		assertEquals("December 2026", text(grid, R.id.TextView02));
		assertEquals("Class schedule has not been updated for this month",
				lastDialog());
	}
}
