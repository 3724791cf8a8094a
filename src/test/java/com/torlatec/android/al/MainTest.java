/*
 * Robolectric tests of Main's start screen, whose LinearLayout01 holds one text row per choice:
 * the saved branch, if there is one, above the finder row, and no rows at all without a network.
 */
package com.torlatec.android.al;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnetra.android.upymca.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainTest extends AppTest {

	/**
	 * Joins the row texts with "|", so an empty layout gives the empty string.
	 */
	static String rows(Main main) {
		LinearLayout l = (LinearLayout) main.findViewById(R.id.LinearLayout01);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++) {
			b.append(b.length() > 0 ? "|" : "").append(((TextView) l.getChildAt(i)).getText());
		}
		return b.toString();
	}

	@Test
	public void startShowsSavedBranchAboveFindRow() {
		// The preferences file and key are written as literals, and Main shows branch 2 only if
		// they equal AppStorage.prefsName and prefBranchId.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.riktamtech.android.upymca", 0).edit()
				.putString("branchId", "2").commit();
		Main main = start(Main.class);
		System.out.println("Main shows: " + rows(main));
		assertEquals("Midtown Branch|Find Your YMCA", rows(main));
	}

	@Test
	public void startWithoutSavedBranchShowsOnlyFindRow() {
		assertEquals("Find Your YMCA", rows(start(Main.class)));
	}

	@Test
	public void noNetworkShowsDialogAndNoRows() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With a null active network, Main shows the no-connection dialog instead of building
		// rows.
		shadowOf(cm).setActiveNetworkInfo(null);
		Main main = start(Main.class);
		assertEquals("", rows(main));
		assertEquals("No internet connection", lastDialog());
	}
}
