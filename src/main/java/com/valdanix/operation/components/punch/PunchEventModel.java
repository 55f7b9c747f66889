package com.valdanix.operation.components.punch;

import com.valdanix.operation.components.gps.GpsModel;

/**
 * A punch made for an operation or form: where and when.
 */
public class PunchEventModel extends GpsModel {

	/**
	 * Adds no state; the punch time goes through the inherited setDate.
	 */
	public PunchEventModel(double latitude, double longitude) {
		super(latitude, longitude);
	}
}
