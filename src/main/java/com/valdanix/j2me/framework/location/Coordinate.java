package com.valdanix.j2me.framework.location;

import com.valdanix.j2me.framework.core.IDataEntity;

/**
 * geographic coordinate with latitude and longitude data
 */
public class Coordinate implements IDataEntity{
	/**
	 * Stored as text. The getters below throw NumberFormatException on non-numeric text and
	 * NullPointerException when the field is null.
	 */
	public String Longitude;

	/**
	 * @return latitude in double type
	 */
	public double getLatitudeDouble() {
		return Double.parseDouble(Latitude);
	}

	/**
	 * @return longitude in double type
	 */
	public double getLongitudeDouble() {
		return Double.parseDouble(Longitude);
	}

	@Override
	public String getDataEntityName() {
		// Fixed entity name used for every Coordinate.
		return "Coordinate";
	}

	/**
	 * latitude in string type
	 */
	public String Latitude;
}
