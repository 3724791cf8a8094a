/*
 * Robolectric tests of the branch screen and the screens it opens. Each test opens a branch
 * through Main's saved-branch row and, where directions matter, first sets a GPS position. It then
 * drives list rows and options-menu items and checks titles, list contents, and the intents the
 * activities start. On the web service AppTest starts, branch 1 has events and four fields, branch
 * 2 has a website, and branch 3 has no events.
 */
package com.torlatec.android.al;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixnetra.android.upymca.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class BranchTest extends AppTest {

	@Test
	public void branchScreenListsSchedulesThenFixedRowsAndGivesDirections() {
		// The directions start point comes from this position: 40.70 and -74.01 come back as
		// saddr=40.7,-74.01.
		fixAt(40.70, -74.01);
		BranchAct b = openBranch("1");
		assertEquals("Downtown Branch", b.getTitle().toString());
		// Two schedule rows come first, then the two fixed rows, so Facility Status is row 2 and
		// Programs & Events is the last row.
		assertEquals("Group Exercise|Aquatics|Facility Status|Programs & Events", items(b.getListView()));
		choose(b, "Get directions");
		assertEquals("http://maps.google.com/maps?saddr=40.7,-74.01&daddr=40.7128,-74.0060",
				shadowOf(b).getNextStartedActivity().getDataString());
		choose(b, "New Location");
		// New Location is started for a result, so it shows up among for-result starts and not in
		// getNextStartedActivity.
		assertEquals(MapTabs.class.getName(), shadowOf(b).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void branchScreenTakesNewFixesAfterAnotherScreenWasOpen() {
		// The controller is kept so the branch screen can be taken through stop and restart while
		// Hours is in front.
		ActivityController<BranchAct> c = nextController(tapSavedBranch("1"), BranchAct.class);
		BranchAct b = c.get();
		choose(b, "Hours");
		next(b, Hours.class);
		// This is the pause, stop, restart and resume cycle that opening and leaving Hours causes.
		c.pause().stop().restart().resume();
		// simulateLocation reaches only registered listeners, so the directions start at
		// 40.75,-73.99 show the screen is listening again after resume.
		shadowOf((LocationManager) b.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(place(40.75, -73.99));
		idle();
		choose(b, "Get directions");
		assertEquals("http://maps.google.com/maps?saddr=40.75,-73.99&daddr=40.7128,-74.0060",
				shadowOf(b).getNextStartedActivity().getDataString());
	}

	@Test
	public void facilityStatusShowsEachFieldAndGivesDirections() {
		fixAt(40.70, -74.01);
		BranchAct b = openBranch("1");
		// Row 2 is Facility Status, which follows the two schedule rows.
		clickRow(b.getListView(), 2);
		SportsField s = next(b, SportsField.class);
		ListView lv = s.getListView();
		assertEquals(4, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		String t = ((TextView) row.findViewById(R.id.TextView01)).getText().toString();
		// Each row's text is the field name, street, city line, and an update stamp below a "Last
		// Updated:" label.
		assertTrue(t, t.startsWith("North Field\n20 Park Row\nNew York NY 10038\n"));
		assertTrue(t, t.contains("Last Updated:\n06:30 PM December 01 2026"));
		assertEquals(R.drawable.sun_icon_06, icon(row, R.id.ImageView01));
		assertEquals(R.drawable.right_icon_10, icon(row, R.id.ImageView02));
		// Tapping a field gives directions from the GPS position to that field's own coordinates,
		// which differ from the branch's.
		clickRow(lv, 0);
		assertEquals("http://maps.google.com/maps?saddr=40.7,-74.01&daddr=40.7135,-74.0050",
				shadowOf(s).getNextStartedActivity().getDataString());
	}

	/**
	 * Returns the resource id the drawable was created from, so icons compare as R.drawable ids;
	 * RulesTest reuses this helper.
	 */
	static int icon(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Events are always the last row whatever the number of schedule rows, so the row count minus
	 * one is clicked.
	 */
	static ProgramsEvents openEvents(String branch) {
		BranchAct b = openBranch(branch);
		ListView lv = b.getListView();
		clickRow(lv, lv.getAdapter().getCount() - 1);
		return next(b, ProgramsEvents.class);
	}

	/**
	 * Each child of the flipper pe.vf is one event page, and this returns the page now shown.
	 */
	static ViewGroup page(ProgramsEvents pe) {
		return (ViewGroup) pe.vf.getCurrentView();
	}

	@Test
	public void programsAndEventsPageThroughReadPlayAndShare() {
		ProgramsEvents pe = openEvents("1");
		assertEquals(3, pe.vf.getChildCount());
		assertEquals("Summer Day Camp", ((TextView) page(pe).findViewById(R.id.TextView03)).getText().toString());
		// On the first page Button03 is hidden and Button04 moves to the next page.
		assertEquals(View.INVISIBLE, page(pe).findViewById(R.id.Button03).getVisibility());
		page(pe).findViewById(R.id.Button04).performClick();
		assertEquals(1, pe.vf.getDisplayedChild());
		// The second event has a video, so its page's WebView is given HTML whose embed address
		// ends in the video id.
		String embed = shadowOf((WebView) page(pe).findViewById(R.id.WebView01)).getLastLoadData().data;
		assertTrue(embed, embed.contains("embed/Cyc1eTour7\""));
		page(pe).findViewById(R.id.Button01).performClick();
		// On a video page Button01 opens the watch address instead of the details screen.
		assertEquals("http://videos.example/watch?v=Cyc1eTour7", shadowOf(pe).getNextStartedActivity().getDataString());
		page(pe).findViewById(R.id.Button02).performClick();
		// Button02 starts a chooser that wraps an ACTION_SEND intent as its EXTRA_INTENT.
		Intent mail = shadowOf(pe).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		page(pe).findViewById(R.id.Button04).performClick();
		// Page 2 is the last page, where Button04 is hidden.
		assertEquals(View.INVISIBLE, page(pe).findViewById(R.id.Button04).getVisibility());
		page(pe).findViewById(R.id.Button03).performClick();
		// Two steps back return to page 0, which has no video, so its Button01 starts
		// ProgramDetails for a result.
		page(pe).findViewById(R.id.Button03).performClick();
		page(pe).findViewById(R.id.Button01).performClick();
		assertEquals(ProgramDetails.class.getName(), shadowOf(pe).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void noEventsShowsNoDataFound() {
		// Branch 3 has no events, so the screen shows a dialog and adds no pages.
		ProgramsEvents pe = openEvents("3");
		assertEquals("No Data Found", lastDialog());
		assertEquals(0, pe.vf.getChildCount());
	}

	@Test
	public void programDetailsShowsTheEventSharesItAndGoesHome() {
		ProgramsEvents pe = openEvents("1");
		page(pe).findViewById(R.id.Button01).performClick();
		ProgramDetails d = next(pe, ProgramDetails.class);
		assertEquals("Summer Day Camp", text(d, R.id.TextView01));
		assertEquals("Ages 6 to 12", text(d, R.id.TextView02));
		d.findViewById(R.id.TextView03).performClick();
		Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Day camp for ages 6 to 12"));
		choose(d, "Home");
		// Home ends the details screen with result code 5.
		assertEquals(5, shadowOf(d).getResultCode());
		// Passing code 5 back makes ProgramsEvents finish as well, so Home closes both screens.
		shadowOf(pe).receiveResult(new Intent(pe, ProgramDetails.class), 5, null);
		assertTrue(pe.isFinishing());
	}

	@Test
	public void hoursShowAddressPhoneAndTimingsAndPhoneCalls() {
		BranchAct b = openBranch("1");
		choose(b, "Hours");
		Hours h = next(b, Hours.class);
		assertEquals("Address :\n12 Park Row\nNew York, NY 10038", text(h, R.id.TextView01));
		assertEquals("Hours :\nMon-Fri 5:30 AM - 10:00 PM\nSat 7:00 AM - 7:00 PM\nSun 8:00 AM - 5:00 PM",
				text(h, R.id.TextView03));
		// TextView02 holds the phone number, and a tap starts ACTION_CALL with a tel: URI built
		// from it.
		h.findViewById(R.id.TextView02).performClick();
		Intent call = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:212-555-0101", call.getDataString());
	}

	@Test
	public void hoursMenuOpensWebsiteAndSettingsAndGoesHome() {
		BranchAct b = openBranch("1");
		choose(b, "Hours");
		Hours h = next(b, Hours.class);
		choose(h, "Website");
		next(h, Website.class);
		choose(h, "Settings");
		next(h, AppSettings.class);
		choose(h, "Home");
		// Home on Hours only finishes Hours and starts nothing.
		assertTrue(h.isFinishing());
	}

	@Test
	public void websiteShowsTheBranchSite() {
		BranchAct b = openBranch("2");
		choose(b, "Website");
		Website w = next(b, Website.class);
		assertEquals("Midtown Branch", w.getTitle().toString());
		// The address comes from branch 2's website field, and the title comes from its name.
		assertEquals("http://midtown.branch.example/", shadowOf((WebView) w.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void settingsListsEveryBranchWithTheCurrentSelected() {
		BranchAct b = openBranch("2");
		choose(b, "Settings");
		Spinner sp = (Spinner) next(b, AppSettings.class).findViewById(R.id.Spinner01);
		// The spinner lists all four branches and starts on the branch whose screen opened
		// Settings.
		assertEquals(4, sp.getCount());
		assertEquals("Midtown Branch", sp.getSelectedItem());
	}
}
