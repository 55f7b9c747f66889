package com.valdanix.mmc.utils;

/**
 * Values that the screens compare with what the server sends: setting values, request types and
 * statuses, and the names of approval and request properties.
 */
public class MobileConnectConstants {

	/**
	 * ZERO and TRUE are string forms, for comparing with text values, not numbers or booleans.
	 */
	public static final String ZERO = "0";
	public static final String TRUE = "true";
	public static final String TIME_OFF_HOUR_REQUEST = "TimeOffHourRequest";
	public static final String REJECTED = "Rejected";
	public static final String SUB_TYPE_NAME = "SubtypeName";
	public static final String PAYCODE = "PayCode";
	public static final String COMMENTS = "Comments";
}
