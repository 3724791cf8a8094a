package com.torlatec.android.al;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetra.android.upymca.R;

import org.junit.Test;

public class MapTest extends AppTest {

	static MapTabs openMap(Main main) {
		main.tv2.performClick();
		return next(main, MapTabs.class);
	}

	@Test
	public void mapTabPinsFollowRadioButtons() {
		fixAt(40.7128, -74.0060);
		MapTabs tabs = openMap(start(Main.class));
		BranchesMap map = (BranchesMap) tabs.getLocalActivityManager().getCurrentActivity();
		assertEquals("3 YMCA's within 10 miles", tabs.getTitle().toString());
		click(map.findViewById(R.id.radio1));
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
		choose(list, "5 miles");
		idle();
		assertEquals("Downtown Branch|Midtown Branch", items(list.getListView()));
		assertEquals("2 YMCA's within 5 miles", tabs.getTitle().toString());
		clickRow(list.getListView(), 1);
		assertEquals("2", main.getSharedPreferences(AppStorage.prefsName, 0).getString(AppStorage.prefBranchId, null));
		assertEquals(Activity.RESULT_OK, shadow(tabs).getResultCode());
		Intent result = shadow(tabs).getResultIntent();
		assertTrue(result.getBooleanExtra("selected", false));
		shadowOf(main).receiveResult(new Intent(main, MapTabs.class), Activity.RESULT_OK, result);
		assertEquals(BranchAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
