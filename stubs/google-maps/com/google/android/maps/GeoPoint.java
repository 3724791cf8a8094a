/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: on a
 * device it is a shared library of the system image. It holds only what this app calls and draws
 * no map tiles.
 */
package com.google.android.maps;

/** A point in microdegrees. */
public class GeoPoint {
	private final int latE6, lonE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		latE6 = latitudeE6;
		lonE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latE6;
	}

	public int getLongitudeE6() {
		return lonE6;
	}
}
