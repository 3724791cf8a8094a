/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: on a
 * device it is a shared library of the system image. It holds only what this app calls and draws
 * no map tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/** The activity that hosts a MapView. */
public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
