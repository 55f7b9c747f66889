/*
 * Stand-in for the Google Maps v1 add-on, a map renderer that no registry serves: something
 * drawn over the map that may answer a tap.
 */
package com.google.android.maps;

public abstract class Overlay {

	/**
	 * @return true when the tap at the point was handled
	 */
	boolean onTap(GeoPoint point) {
		return false;
	}
}
