/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: on a
 * device it is a shared library of the system image. It holds only what this app calls and draws
 * no map tiles.
 */
package com.google.android.maps;

/** Moves and zooms its MapView. */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
		mapView.postInvalidate();
	}

	public int setZoom(int zoomLevel) {
		mapView.zoom = Math.max(1, Math.min(21, zoomLevel));
		mapView.postInvalidate();
		return mapView.zoom;
	}
}
