/*
 * Draws the user's position on a MapView with the app's location bitmap instead of the default
 * MyLocationOverlay marker; the context is kept only to load that resource.
 */
package com.torlatec.android.al;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;

import com.ixnetra.android.upymca.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

public class MyLocOverlay extends MyLocationOverlay {
	
	Context ctx;
	
	public MyLocOverlay(Context context, MapView mapView) {
		super(context, mapView);
		ctx = context;
	}

	@Override
	protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix, GeoPoint myLocation, long when) {
		// The bitmap is decoded again on every draw call.
		Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.location);
		Point screenPts = mapView.getProjection().toPixels(myLocation, null);
		// Subtracting half the width and height centres the image: a 40x40 bitmap at pixel
		// (200,300) is drawn from (180,280).
		canvas.drawBitmap(bmp, (screenPts.x - (bmp.getWidth()/2)), (screenPts.y - (bmp.getHeight()/2)), null);  
	}

}
