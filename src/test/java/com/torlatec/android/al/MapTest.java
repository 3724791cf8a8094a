/*
 * Robolectric tests of MapTabs, the map and list tabs opened from Main's second row. With the GPS
 * position on branch 1 at 40.7128, -74.0060, the distance filters give known branch counts. The
 * tests check titles and list rows, the saved branch and result returned to Main, location
 * listeners across stop and resume, where the position marker is drawn, and the dialogs for no
 * position and GPS off.
 */
package com.torlatec.android.al;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.LocationManager;
import android.content.Intent;

import com.ixnetra.android.upymca.R;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MyLocationOverlay;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

public class MapTest extends AppTest {

	static MapTabs openMap(Main main) {
		// tv2 is Main's finder row, which starts MapTabs.
		main.tv2.performClick();
		return next(main, MapTabs.class);
	}

	@Test
	public void mapTabPinsFollowRadioButtons() {
		fixAt(40.7128, -74.0060);
		MapTabs tabs = openMap(start(Main.class));
		BranchesMap map = (BranchesMap) tabs.getLocalActivityManager().getCurrentActivity();
		// The map opens on the 10-mile filter, which holds three of the four branches.
		assertEquals("3 YMCA's within 10 miles", tabs.getTitle().toString());
		click(map.findViewById(R.id.radio1));
		// radio1 is the 5-mile filter, radio0 nearest, and radio3 the filter with no distance
		// limit, which shows all four branches.
		assertEquals("2 YMCA's within 5 miles", tabs.getTitle().toString());
		click(map.findViewById(R.id.radio0));
		assertEquals("Nearest YMCA", tabs.getTitle().toString());
		click(map.findViewById(R.id.radio3));
		assertEquals("4 YMCA's within 20 miles and above", tabs.getTitle().toString());
	}

	@Test
	public void listTabPickSavesBranchAndOpensBranchScreen() {
		fixAt(40.7128, -74.0060);
		Main main = start(Main.class);
		MapTabs tabs = openMap(main);
		tabs.getTabHost().setCurrentTab(1);
		idle();
		MapList list = (MapList) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("Downtown Branch|Midtown Branch|Southside Branch", items(list.getListView()));
		// The list's menu filter also sets the tab activity's title, so the map and list titles
		// agree.
		choose(list, "5 miles");
		idle();
		assertEquals("Downtown Branch|Midtown Branch", items(list.getListView()));
		assertEquals("2 YMCA's within 5 miles", tabs.getTitle().toString());
		// Row 1 is branch 2; picking it saves its id and ends the tabs with RESULT_OK and a true
		// "selected" extra.
		clickRow(list.getListView(), 1);
		assertEquals("2", main.getSharedPreferences(AppStorage.prefsName, 0).getString(AppStorage.prefBranchId, null));
		assertEquals(Activity.RESULT_OK, shadow(tabs).getResultCode());
		Intent result = shadow(tabs).getResultIntent();
		assertTrue(result.getBooleanExtra("selected", false));
		// Main answers that result by starting BranchAct.
		shadowOf(main).receiveResult(new Intent(main, MapTabs.class), Activity.RESULT_OK, result);
		assertEquals(BranchAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * distinct() counts each overlay once, even if it is registered for several providers.
	 */
	static long positionOverlaysTakingFixes(BranchesMap map) {
		return shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners()
				.stream().filter(l -> l instanceof MyLocationOverlay).distinct().count();
	}

	@Test
	public void onlyTheShownPositionOverlayTakesFixesAndNoneWhileTheMapIsAway() {
		fixAt(40.7128, -74.0060);
		Main main = start(Main.class);
		main.tv2.performClick();
		ActivityController<MapTabs> tabs = nextController(main, MapTabs.class);
		BranchesMap map = (BranchesMap) tabs.get().getLocalActivityManager().getCurrentActivity();
		click(map.findViewById(R.id.radio1));
		click(map.findViewById(R.id.radio0));
		// After two filter changes exactly one position overlay should be listening.
		assertEquals(1, positionOverlaysTakingFixes(map));
		tabs.pause().stop();
		// Stopping the tabs must leave no overlay registered; the idle after resume lets the
		// overlay register again.
		assertEquals(0, positionOverlaysTakingFixes(map));
		tabs.restart().resume();
		idle();
		assertEquals(1, positionOverlaysTakingFixes(map));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myPositionIconIsCentredOnTheFix() {
		fixAt(40.7128, -74.0060);
		BranchesMap map = (BranchesMap) openMap(start(Main.class)).getLocalActivityManager().getCurrentActivity();
		// Moves the position off branch 1 so the marker is drawn at a new point.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(place(40.8, -73.9));
		idle();
		// The map needs a size before it is drawn and before its projection can map points to
		// pixels.
		map.mapView.layout(0, 0, 400, 400);
		Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		map.mapView.draw(new Canvas(bmp));
		// GeoPoint takes microdegrees: 40.8 becomes 40800000 and -73.9 becomes -73900000.
		Point p = map.mapView.getProjection().toPixels(new GeoPoint(40800000, -73900000), null);
		assertEquals(0xFF2962FF, bmp.getPixel(p.x, p.y));
		assertEquals(0xFF2962FF, bmp.getPixel(p.x + 8, p.y));
		// The marker colour covers the position's pixel and the pixel 8 to its right, while 11 to
		// the right another colour shows, so the icon is centred on the position.
		assertEquals(0xFFE8E4D8, bmp.getPixel(p.x + 11, p.y));
	}

	@Test
	public void noFixOnTheMapAndGpsOffOnMainGiveTheirDialogs() {
		// No fixAt was called, so the map has no position to use.
		Main main = start(Main.class);
		MapTabs tabs = openMap(main);
		assertEquals("Location Manger failed to get your current location", lastDialog());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming the dialog falls back to the unlimited filter with all four branches.
		assertEquals("4 YMCA's within 20 miles and above", tabs.getTitle().toString());
		// With GPS disabled, a new Main warns before any map is opened.
		locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		start(Main.class);
		assertEquals("Your GPS is not enabled currently", lastDialog());
	}
}
