/*
 * Holds app-wide state in static fields and fills it from a JSON web service. Each fetch method
 * builds a query URL from ws, a Method_Name and the association, branch or program ids, and reads
 * the whole response through readWebService. It then parses the response's data array into beans,
 * which it either stores in a static array or returns as a list. Branch requests depend on
 * mBranchId, and calendar requests on mCalenderProgramId; getClassSchedule also needs
 * mCalendarCurClassBean. getCurrentBranch and getCurrentBranchName search mAllLocations, so
 * getAllLocations must run first. Failures print a stack trace and leave arrays unchanged, partly
 * filled or null, or return empty lists.
 */
package com.torlatec.android.al;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.torlatec.android.al.beans.ClassBean;
import com.torlatec.android.al.beans.LocationBean;
import com.torlatec.android.al.beans.ProgramBean;
import com.torlatec.android.al.beans.ScheduleBean;
import com.torlatec.android.al.beans.SportsFieldBean;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Scanner;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStorage {

	public static final String mAssocId = "1.0";
	/**
	 * Branch id sent with every branch request and saved by storePrefs; while it is null,
	 * getCurrentBranch and getCurrentBranchName return null.
	 */
	public static String mBranchId;
	public static String mUdId = "800A17D6-B7EF-50D4-8934-7595FCEFF8B9";

	/**
	 * Every request URL is this base plus a query string whose Method_Name selects the service
	 * call.
	 */
	public static String ws = "http://www.fitnessapi.example/services/index.php";

	// all locations from server
	public static LocationBean[] mAllLocations;
	public static SportsFieldBean[] mSportsFields;
	public static ScheduleBean[] mSchedules;
	public static ProgramBean[] mPrograms;

	/**
	 * Program id sent by getMonthSchedule, getAvailableClassList, getClassSchedule and
	 * getDaySchedule; set it before calling any of them.
	 */
	public static String mCalenderProgramId;
	/**
	 * Written by getMonthSchedule: true after a failed or unsuccessful month request, false after
	 * a successful one, even if its data array is empty.
	 */
	public static boolean mCalendarMonthScheduleEmpty = false;
	/**
	 * getClassSchedule reads mCalendarCurClassBean.id while building its URL, so that field must
	 * be non-null first.
	 */
	public static ClassBean mCalendarCurClassBean, mCalendarCurClassSchduleBean;

	public static final int SIG_HOME = 0, SIG_TIME = 1, SIG_CLASS = 2,
			SIG_MONTH = 3, SIG_TODAY = 4;

	public static int mCurrentProgramIndex;

	public static Location currentUserLocation;
	public static int mapDist = -10;
	public static CalendarTabs mCalendarTabsReference;

	//pref
	public static final String prefsName="com.riktamtech.android.upymca";
	public static final String prefBranchId="branchId";
	public static final String prefAssocId="assocId";
	
	/**
	 * Replaces mAllLocations with one LocationBean per element of the data array, in server order.
	 * Only JSONException is caught; a failure after the new array is allocated leaves the slots
	 * not yet reached empty.
	 */
	public static void getAllLocations() {

		String url = ws
				+ "?Method_Name=GetAllLocations&Ud_Id=" + mUdId + "&Assoc_Id=" + mAssocId;

		String s = readWebService(url);
		Log.d("AppStorage", " " + s);

		try {
			JSONObject json = new JSONObject(s);

			
			JSONArray jarr = json.getJSONArray("data");
			mAllLocations = new LocationBean[jarr.length()];
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json1 = jarr.getJSONObject(i);

				mAllLocations[i] = new LocationBean(
						json1.getString("Location_Id"),
						json1.getString("name"),
						json1.getString("latitude"),
						json1.getString("longitude"),
						json1.getString("assoc_id"),
						json1.getString("Address"),
						json1.getString("branch_city"),json1.getString("branch_state"),json1.getString("contact_number"),
						json1.getString("timings"),json1.getString("website_url"),json1.getString("zip_code")
						);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills mSchedules with id and title pairs for the current branch; any exception is printed
	 * and swallowed.
	 */
	public static void getAvailableSchedules() {
		String url = ws
				+ "?Method_Name=GetAvailableSchedules&Branch_Id=" + mBranchId
				+ "&Assoc_Id=" + mAssocId;
		Log.d("AppStorage", url);
		String s = readWebService(url);
		Log.d("AppStorage", " " + s);

		try {
			JSONArray jarr = new JSONObject(s).getJSONArray("data");
			mSchedules = new ScheduleBean[jarr.length()];
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.getJSONObject(i);
				mSchedules[i] = new ScheduleBean(json
						.getString("id"), json
						.getString("title")
				);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Performs blocking network I/O on the calling thread and holds the whole body in memory as
	 * one string.
	 */
	private static String readWebService(String urlString) {
		try {
			String s = "";
			URL url = new URL(urlString);
			Scanner sc = new Scanner(url.openConnection().getInputStream());
			while (sc.hasNext()) {
				// Lines are joined with no separator, so a multi-line body arrives as a single
				// line; JSON treats line breaks between tokens as whitespace anyway.
				s += sc.nextLine();
			}
			sc.close();

			return s;

		} catch (Exception e) {
			e.printStackTrace();
			// Null stands for any failure, such as a malformed URL or an I/O error; callers hand
			// the result straight to the JSON parser.
			return null;
		}

	}

	/**
	 * Linear search of mAllLocations by branchId; the loop breaks on the first match, so l below
	 * the length means found. Returns null when mBranchId is null or matches no location.
	 */
	public static String getCurrentBranchName() {

		if (mBranchId != null) {

			int l = 0;
			for (l = 0; l < AppStorage.mAllLocations.length; l++) {
				String bId = AppStorage.mAllLocations[l].branchId;
				if (bId.equals(AppStorage.mBranchId)) {
					break;
				}
			}
			if (l < AppStorage.mAllLocations.length) {
				return AppStorage.mAllLocations[l].branchName;
			}
		}
		return null;
	}
	/**
	 * Same search as getCurrentBranchName, but returns the whole LocationBean instead of its name.
	 */
	public static LocationBean getCurrentBranch() {

		if (mBranchId != null) {

			int l = 0;
			for (l = 0; l < AppStorage.mAllLocations.length; l++) {
				String bId = AppStorage.mAllLocations[l].branchId;
				if (bId.equals(AppStorage.mBranchId)) {
					break;
				}
			}
			if (l < AppStorage.mAllLocations.length) {
				return AppStorage.mAllLocations[l];
			}
		}
		return null;
	}

	/**
	 * Rebuilds mSportsFields with one SportsFieldBean per venue. Every listed key must be present,
	 * or getString throws and the catch leaves the remaining slots empty.
	 */
	public static void getSportsFiledStatus() {
		String url = ws
				+ "?Method_Name=GetSportsFieldStatus&Assoc_Id=" + mAssocId
				+ "&Branch_Id=" + mBranchId;
		Log.d("AppStorage", url);
		String s = readWebService(url);
		Log.d("AppStorage", " " + s);
		try {
			JSONArray jarr = new JSONObject(s).getJSONArray("data");
			mSportsFields = new SportsFieldBean[jarr.length()];
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject json = jarr.getJSONObject(i);
				mSportsFields[i] = new SportsFieldBean(
						json.getString("venue_name"), json
								.getString("address"), json
								.getString("city"), json
								.getString("state"), json
								.getString("zip_code"), json
								.getString("updated_at"),
						json.getString("latitude"), json
								.getString("longitude"),
						json.getString("weather_condition"),
						json.getString("status"));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Persists only mBranchId, under prefBranchId in the private file prefsName; commit writes
	 * synchronously before returning.
	 */
	public static void storePrefs(Context act) {
		SharedPreferences prefs=act.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor edt =prefs.edit();
		edt.putString(prefBranchId, mBranchId);
		edt.commit();
	}

	/**
	 * Reformats a server timestamp: a time of 18:05:00 comes out starting 06:05 PM, followed by
	 * the full month name, day and year. Returns null when the input does not start with the
	 * yyyy-MM-dd HH:mm:ss pattern.
	 */
	public static String getDateStringFromString(String stringtime) {

		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d;
		try {
			d = fmt.parse(stringtime);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		SimpleDateFormat prnt = new SimpleDateFormat("hh:mm a MMMM dd yyyy");
		return prnt.format(d);
	}
	
	/**
	 * Sets mPrograms to one ProgramBean per event when the success flag is true, and to null when
	 * it is false or anything throws, so readers must null-check it.
	 */
	public static void getProgramsAndEvents() {

		String url = ws + "?Method_Name=GetAllEvents&Branch_Id=" + mBranchId
				+ "&Assoc_Id=" + mAssocId;
		Log.d("AppStorage", url);
		String s = readWebService(url);
		Log.d("AppStorage", " " + s);
		try {

			// The response text is parsed twice, once for the flag and again for the data array.
			if (new JSONObject(s).getBoolean("success")) {
				JSONArray jarr = new JSONObject(s).getJSONArray("data");

				mPrograms = new ProgramBean[jarr.length()];
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject json = jarr.getJSONObject(i);

					mPrograms[i] = new ProgramBean(json.getString("id"),
							json.getString("branch_id"), json
									.getString("detailed_description"), json
									.getString("start_time"), json
									.getString("end_time"),
							json.getString("item"),
							json.getString("title"),
							json.getString("sub_title"),
							json.getString("is_image"));

				}
			} else {
				mPrograms = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			mPrograms = null;
		}

	}

	/**
	 * Returns the month's data array as strings, with month and year sent exactly as given.
	 * Failure yields an empty list with mCalendarMonthScheduleEmpty set to true, which tells it
	 * apart from a successful but empty month.
	 */
	public static ArrayList<String> getMonthSchedule(int month, int year) {
		Log.d("AppStorage", "month=" + month + "  year=  " + year);
		String url = ws + "?Program_Id=" + mCalenderProgramId + "&Year=" + year
				+ "&Method_Name=GetScheduleAvailabilityForMonth&Assoc_Id="
				+ mAssocId + "&Month=" + month + "&Branch_Id=" + mBranchId;
		Log.d("AppStorage", url);
		String s = readWebService(url);
		Log.d("AppStorage", " " + s);

		ArrayList<String> al = new ArrayList<String>();

		try {

			JSONObject json = new JSONObject(s);
			if (json.getBoolean("success")) {
				mCalendarMonthScheduleEmpty = false;
				JSONArray jarr = json.getJSONArray("data");

				for (int i = 0; i < jarr.length(); i++) {
					al.add(jarr.getString(i));
				}
			} else {
				mCalendarMonthScheduleEmpty = true;
			}
		} catch (Exception e) {
			mCalendarMonthScheduleEmpty = true;
			e.printStackTrace();
		}

		return al;

	}

	/**
	 * Returns id and name ClassBeans for the current program. An unsuccessful response yields an
	 * empty list, while an exception part-way keeps the beans added before it.
	 */
	public static ArrayList<ClassBean> getAvailableClassList() {
		String url = ws + "?Program_Id=" + mCalenderProgramId + "&Assoc_Id="
				+ mAssocId + "&Method_Name=GetAvailableClassList&Branch_Id="
				+ mBranchId;
		Log.d("AppStorage", url);
		String s = readWebService(url);
		Log.d("AppStorage", " " + s);

		ArrayList<ClassBean> al = new ArrayList<ClassBean>();

		try {

			JSONObject json = new JSONObject(s);
			if (json.getBoolean("success")) {
				JSONArray jarr = json.getJSONArray("data");
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject json1 = jarr.getJSONObject(i);

					al.add(new ClassBean(json1.getString("id"),
							json1.getString("name")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return al;
	}

	/**
	 * Returns a flat list in which each Date is followed by that day's ClassBeans. Display fields
	 * are filled on each bean as it is grouped.
	 */
	public static ArrayList<Object> getClassSchedule() {

		ArrayList<ClassBean> al = new ArrayList<ClassBean>();

		String url = ws + "?Program_Id=" + mCalenderProgramId + "&Assoc_Id="
				+ mAssocId + "&Method_Name=GetClassSchedule&Class_Id="
				+ mCalendarCurClassBean.id + "&Branch_Id=" + mBranchId;
		Log.d("AppStorage", url);
		String s = readWebService(url);
		Log.d("AppStorage", " " + s);

		// An exception part-way keeps the classes already parsed, and they are still grouped
		// below.
		try {

			JSONObject json = new JSONObject(s);
			if (json.getBoolean("success")) {
				JSONArray jarr = json.getJSONArray("data");

				for (int i = 0; i < jarr.length(); i++) {
					JSONObject json1 = jarr.getJSONObject(i);

					al.add(new ClassBean(json1.getString("id"),
							json1.getString("ClassName"),
							json1.getString("date"),
							json1.getString("class_start_time"),
							json1.getString("class_end_time"),
							json1.getString("Instructor"),
							json1.getString("Room_Name"),
							json1.getString("description"),
							json1.getString("choreography_level"),
							json1.getString("program_id")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// group the classes by date
		Hashtable<Date, ArrayList<ClassBean>> map = new Hashtable<Date, ArrayList<ClassBean>>();
		Iterator<ClassBean> iterator = al.iterator();
		while (iterator.hasNext()) {
			ClassBean cb = iterator.next();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				// A class whose date or times fail to parse is skipped, because it reaches the map
				// only after every parse has succeeded.
				Date dt = format.parse(cb.date);
				SimpleDateFormat sFormat = new SimpleDateFormat("MMM dd yyyy");
				cb.dispDate = sFormat.format(dt);
				// Date.toString begins with the three-letter weekday, such as Tue.
				cb.dispWeekDay = dt.toString().substring(0, 3);

				// Times are converted from 24-hour to 12-hour form: a start of 18:30:00 becomes
				// 06:30 PM.
				SimpleDateFormat sFormat1 = new SimpleDateFormat("HH:mm:ss");
				Date from = sFormat1.parse(cb.startTime);
				Date to = sFormat1.parse(cb.endTime);
				SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");

				cb.dispDuration = fmt.format(from) + " - " + fmt.format(to);

				// Dates parsed from the same yyyy-MM-dd string are equal, so each day gets one
				// list, holding its classes in server order.
				if (map.containsKey(dt)) {
					map.get(dt).add(cb);
				} else {
					ArrayList<ClassBean> bs = new ArrayList<ClassBean>();
					bs.add(cb);
					map.put(dt, bs);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// flatten to: date, its classes, next date, its classes, ...
		ArrayList<Object> al1 = new ArrayList<Object>();

		Vector<Date> v = new Vector<Date>(map.keySet());

		// Sorting the keys puts the days in ascending order, since Hashtable iteration order is
		// unspecified.
		Collections.sort(v);

		// Two classes on one day and one class on the next give [day1, c1, c2, day2, c3]; callers
		// tell headers from rows by type.
		for (Date d : v) {
			al1.add(d);
			Iterator<ClassBean> it = map.get(d).iterator();
			while (it.hasNext()) {
				ClassBean cb = it.next();
				al1.add(cb);
			}
		}

		return al1;

	}

	// returns one Hashtable per start time: "time" holds the formatted
	// start time, "array" the classes starting then, sorted by title
	public static ArrayList<Hashtable<String, Object>> getDaySchedule(
			String dateString) {

		// Display fields are set on each bean just as in getClassSchedule.
		ArrayList<ClassBean> al = new ArrayList<ClassBean>();

		String url = ws + "?Program_Id=" + mCalenderProgramId + "&Date="
				+ dateString + "&Method_Name=GetScheduleForDay&Assoc_Id="
				+ mAssocId + "&Branch_Id=" + mBranchId;
		Log.d("AppStorage", url);
		String s = readWebService(url);
		Log.d("AppStorage", " " + s);

		try {

			JSONObject json = new JSONObject(s);
			if (json.getBoolean("success")) {
				JSONArray jarr = json.getJSONArray("data");

				for (int i = 0; i < jarr.length(); i++) {
					JSONObject json1 = jarr.getJSONObject(i);

					al.add(new ClassBean(json1.getString("id"),
							json1.getString("ClassName"),
							json1.getString("date"),
							json1.getString("class_start_time"),
							json1.getString("class_end_time"),
							json1.getString("Instructor"),
							json1.getString("Room_Name"),
							json1.getString("description"),
							json1.getString("choreography_level"),
							json1.getString("program_id")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike getClassSchedule, any exception here discards everything parsed so far and
			// returns an empty list.
			return new ArrayList<Hashtable<String, Object>>();
		}

		// group the classes by start time
		Hashtable<Date, ArrayList<ClassBean>> map = new Hashtable<Date, ArrayList<ClassBean>>();
		Iterator<ClassBean> iterator = al.iterator();
		while (iterator.hasNext()) {
			ClassBean cb = iterator.next();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date dt = format.parse(cb.date);
				SimpleDateFormat sFormat = new SimpleDateFormat("MMM dd yyyy");
				cb.dispDate = sFormat.format(dt);
				cb.dispWeekDay = dt.toString().substring(0, 3);

				SimpleDateFormat sFormat1 = new SimpleDateFormat("HH:mm:ss");
				// Start times are parsed with no date part, so equal clock times give equal keys
				// whatever the class date; from is the grouping key.
				Date from = sFormat1.parse(cb.startTime);
				Date to = sFormat1.parse(cb.endTime);
				SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");

				cb.dispDuration = fmt.format(from) + " - " + fmt.format(to);

				if (map.containsKey(from)) {
					map.get(from).add(cb);
				} else {
					ArrayList<ClassBean> bs = new ArrayList<ClassBean>();
					bs.add(cb);
					map.put(from, bs);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		ArrayList<Hashtable<String, Object>> al1 = new ArrayList<Hashtable<String, Object>>();

		Vector<Date> v = new Vector<Date>(map.keySet());

		// Ascending start times, so a group at 18:00 comes before one at 18:30.
		Collections.sort(v);
		
		final Comparator<ClassBean> comparator = new Comparator<ClassBean>() {
			@Override
			public int compare(ClassBean object1, ClassBean object2) {
				// Orders classes that share a start time alphabetically by title.
				return object1.title.compareTo(object2.title);
			}
		};
		
		for (Date d : v) {
			Hashtable<String, Object> hashtable = new Hashtable<String, Object>();

			SimpleDateFormat fmt = new SimpleDateFormat("hh:mm a");

			// Uses the same hh:mm a pattern as dispDuration, so 18:30 is shown as 06:30 PM.
			hashtable.put("time", fmt.format(d));

			ArrayList<ClassBean> list = map.get(d);
			// Sorts the grouped list in place; the hashtable stores that same list object.
			Collections.sort(list, comparator);
			hashtable.put("array", list);
			al1.add(hashtable);
		}

		return al1;

	}

	/**
	 * Keeps the first location supplied: once currentUserLocation is non-null, later calls change
	 * nothing.
	 */
	public static void initUserLocationFromPrev(Location l) {
		if (currentUserLocation == null)
			currentUserLocation = l;
	}

}
