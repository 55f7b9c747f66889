/*
 * Stand-in for the Google Maps v1 add-on, a map renderer that no registry serves: a point in
 * microdegrees.
 */
package com.google.android.maps;

public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public boolean equals(Object other) {
		return other instanceof GeoPoint && ((GeoPoint) other).latitudeE6 == latitudeE6
				&& ((GeoPoint) other).longitudeE6 == longitudeE6;
	}

	public int hashCode() {
		return 31 * latitudeE6 + longitudeE6;
	}

	/** The point in degrees, e.g. "43.6532,-79.3832". */
	public String toString() {
		return latitudeE6 / 1E6 + "," + longitudeE6 / 1E6;
	}
}
