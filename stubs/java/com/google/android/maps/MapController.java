/*
 * Stand-in for the Google Maps v1 add-on, a map renderer that no registry serves: keeps the
 * map's centre and zoom.
 */
package com.google.android.maps;

public class MapController {

	GeoPoint center;
	int zoom;

	/**
	 * Kept as given; Maps clamps the zoom to its range.
	 */
	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
