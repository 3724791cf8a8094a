/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: on a
 * device it is a shared library of the system image. It holds only what this app calls and draws
 * no map tiles.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Maps a point to view pixels linearly around the view's centre: at zoom z the whole world spans
 * 256 * 2^z pixels.
 */
public class Projection {
	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double pixelsPerE6 = 256.0 * (1 << mapView.zoom) / 360e6;
		out.x = mapView.getWidth() / 2
				+ (int) Math.round((in.getLongitudeE6() - mapView.center.getLongitudeE6()) * pixelsPerE6);
		out.y = mapView.getHeight() / 2
				- (int) Math.round((in.getLatitudeE6() - mapView.center.getLatitudeE6()) * pixelsPerE6);
		return out;
	}
}
