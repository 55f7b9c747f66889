package com.valdanix.operation.components.gps;

import java.util.Date;

/**
 * A location sent for an operation or form, and when it was sent.
 */
public class GpsModel {

	public final double latitude;
	public final double longitude;
	/**
	 * Not set by the constructor; null until setDate is called.
	 */
	private Date date;

	public GpsModel(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
