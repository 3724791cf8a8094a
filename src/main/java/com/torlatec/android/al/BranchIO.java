/*
 * Keeps the map's branch markers in a list and serves them to ItemizedOverlay, which reads them
 * back through size and createItem.
 */
package com.torlatec.android.al;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The branch pins of BranchesMap, drawn with the marker's bottom centre on each branch.
 */
public class BranchIO extends ItemizedOverlay<OverlayItem> {

	ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();

	public BranchIO(Drawable defaultMarker, Context context) {
		// boundCenterBottom sets the marker's bounds so that its bottom centre, not its top-left
		// corner, sits on each item's point.
		super(boundCenterBottom(defaultMarker));
	}

	public void addOverlay(OverlayItem overlay) {
		items.add(overlay);
		// populate has to follow each add so the overlay rebuilds its items from size and
		// createItem.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return items.get(i);
	}

	@Override
	public int size() {
		return items.size();
	}
}
