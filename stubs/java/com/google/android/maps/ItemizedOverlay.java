/*
 * Stand-in for the Google Maps v1 add-on, a map renderer that no registry serves: markers drawn
 * with one image; a tap on a marked point goes to onTap with the marker's index.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable marker) {
		this.marker = marker;
	}

	/**
	 * Sets the image's bounds so that its bottom centre sits on the point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth();
		int height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	/**
	 * Reads the items again from createItem.
	 */
	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int index);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	boolean onTap(GeoPoint point) {
		// Only an exact point match counts; Maps hit-tests the marker's image.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).point.equals(point)) {
				return onTap(i);
			}
		}
		return false;
	}
}
