/*
 * Builds the month grid and the day schedules from two shared static dates. displayedDate picks
 * the month shown in the grid, and curDate picks the single day whose schedule is listed.
 * getAllDays turns displayedDate's month into a list of DayCell padded to whole weeks, and marks
 * the days found in AppStorage's month schedule; the previous and next month methods shift
 * displayedDate and then rebuild. The day methods work the same way on curDate, formatted as
 * yyyy-MM-dd for AppStorage.getDaySchedule. Other screens also assign both dates directly.
 */
package com.torlatec.android.al;

import android.util.Log;

import com.torlatec.android.al.beans.DayCell;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class CalendarChart {

	/**
	 * Any date inside the month to show; getAllDays uses only its month and year, and CalendarGrid
	 * combines it with a tapped day number to set curDate.
	 */
	public static Date displayedDate;
	/**
	 * The day whose heading and schedule are shown; CalendarDay, CalendarClass and CalendarGrid
	 * all assign it.
	 */
	public static Date curDate;

	public static ArrayList<DayCell> getAllDays() {
		if (displayedDate == null)
			displayedDate = new Date();
		
		if (curDate == null)
			curDate = new Date();
		
		Log.d("CalChart", "" + displayedDate);

		Calendar cal = Calendar.getInstance();
		cal.setTime(displayedDate);

		// Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 value passed to
		// getMonthSchedule, e.g. March gives 3.
		int mnth = cal.get(Calendar.MONTH) + 1;
		int yr = cal.get(Calendar.YEAR);

		Log.d("CalChart", mnth + "," + yr);
		// Day numbers come back as strings and are matched with i + "", so "5" marks day 5 but a
		// padded "05" would not match.
		ArrayList<String> scheduledDays = AppStorage.getMonthSchedule(mnth, yr);

		ArrayList<DayCell> al = new ArrayList<DayCell>();

		Calendar c = Calendar.getInstance();
		c.setTime(displayedDate);
		// Moving to the first of the month makes dayOfWeek the weekday of day 1, with Sunday as 1
		// and Saturday as 7.
		c.set(Calendar.DAY_OF_MONTH, 1);

		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

		// Steps back a month only to read its length, then forward again so c is back on day 1 of
		// the displayed month for the later calls.
		c.add(Calendar.MONTH, -1);
		int dayOfMonthPrev = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.add(Calendar.MONTH, +1);

		// trailing days of the previous month fill the first week
		for (int j = 1; j < dayOfWeek; j++) {
			// Inserting at index 0 while counting down keeps these days ascending; e.g. day 1 on a
			// Wednesday (4) after a 30-day month inserts 28, 29, 30, all inactive and unscheduled.
			al.add(0, new DayCell(dayOfMonthPrev, false, false));
			dayOfMonthPrev--;
		}

		int maxDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		boolean sch;
		// Every day of the displayed month becomes an active cell, scheduled only if its number is
		// in scheduledDays.
		for (int i = 1; i <= maxDays; i++) {
			sch = false;
			if (scheduledDays.contains(i + ""))
				sch = true;

			al.add(new DayCell(i, true, sch));
		}

		c.set(Calendar.DAY_OF_MONTH, maxDays);
		// The weekday of the last day, plus one, starts the fill up to 7; e.g. a Thursday (5) adds
		// cells 1 and 2, and a Saturday adds none.
		dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

		// leading days of the next month fill the last week
		dayOfWeek++;
		int cnt = 1;
		for (int i = dayOfWeek; i <= 7; i++) {
			al.add(new DayCell(cnt, false, false));
			cnt++;
		}
		
		System.out.println("printing from getAlldays "+ al);

		return al;
	}

	/**
	 * Calendar.add clamps the day when it moves back a month, e.g. 31 March becomes the last day
	 * of February; only month and year matter to getAllDays.
	 */
	public static ArrayList<DayCell> getPrevMonthDays() {
		Calendar cl = Calendar.getInstance();

		if (displayedDate == null)
			displayedDate = new Date();

		cl.setTime(displayedDate);

		cl.add(Calendar.MONTH, -1);
		displayedDate = cl.getTime();

		return getAllDays();
	}

	/**
	 * Same as getPrevMonthDays but one month forward, with the same day clamping, and then the
	 * grid is rebuilt.
	 */
	public static ArrayList<DayCell> getNextMonthDays() {
		Calendar cl = Calendar.getInstance();

		if (displayedDate == null)
			displayedDate = new Date();

		cl.setTime(displayedDate);

		cl.add(Calendar.MONTH, 1);
		displayedDate = cl.getTime();

		return getAllDays();
	}

	public static String getDateString() {
		
		Calendar cl = Calendar.getInstance();

		if (displayedDate == null)
			displayedDate = new Date();

		cl.setTime(displayedDate);

		String[] months = { "January", "February", "March", "April", "May",
				"June", "July", "August", "September", "October", "November",
				"December" };

		// Calendar.MONTH (0 to 11) indexes the names directly, e.g. 2 gives "March" followed by
		// the year.
		String stt = months[cl.get(Calendar.MONTH)] + " "
				+ cl.get(Calendar.YEAR);

		return stt;
	}

	public static String getDayString() {

		if (curDate == null)
			curDate = new Date();
		
		// Full weekday name, short month, two-digit day and four-digit year, with names taken from
		// the default locale.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE, MMM dd yyyy");
		
		return simpleDateFormat.format(curDate);
	}

	public static ArrayList<Hashtable<String, Object>> getCurrentDaySchedule() {
			// The yyyy-MM-dd string is the lookup key; curDate is not defaulted here, but
			// CalendarDay calls getDayString first, and that method sets it.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			
			ArrayList<Hashtable<String, Object>> al = AppStorage.getDaySchedule(simpleDateFormat.format(curDate));
			Log.d("CChart", al.toString());
		return al;
		
	}

	/**
	 * Moving back one day rolls across month and year ends, and curDate changes before the reload,
	 * so getCurrentDaySchedule reads the new day.
	 */
	public static ArrayList<Hashtable<String, Object>> getPreviousDaySchedule() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		
		curDate = calendar.getTime();
		
		return getCurrentDaySchedule();
	}

	/**
	 * Same as getPreviousDaySchedule but one day forward.
	 */
	public static ArrayList<Hashtable<String, Object>> getNextDaySchedule() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		
		curDate = calendar.getTime();
		
		return getCurrentDaySchedule();
	}
}
