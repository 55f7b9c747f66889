/*
 * Shared date patterns: java.text formatters for on-screen text, and two backend formatters built
 * from the other, fully qualified SimpleDateFormat class.
 */
package app.settings;

import java.text.SimpleDateFormat;

/**
 * settings for Date formats
 */
public class DateFormatSetting {
	/**
	 * The 12-hour clock with an AM/PM marker, for example 02:05 PM.
	 */
	public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm a");
	/**
	 * Full weekday name followed by a trailing space.
	 */
	public static SimpleDateFormat DAY_OF_WEEK_FORMAT = new SimpleDateFormat("EEEE ");
	public static SimpleDateFormat MONTH_DAY_FORMAT = new SimpleDateFormat("MMM dd");
	public static SimpleDateFormat NORMAL_DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy");
	public static SimpleDateFormat DATE_AND_TIME_FORMAT = new SimpleDateFormat("MMM dd, hh:mm a");
	
	public static SimpleDateFormat DAYOFWEEK_MONTH_DAY = new SimpleDateFormat("EEEE, MMM dd");
	
	/** date format for interaction with backend**/
	public static final net.rim.device.api.i18n.SimpleDateFormat WEBSERVICE_DATE_FORMAT = new net.rim.device.api.i18n.SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Uses a 24-hour HH, unlike the hh of the display formats.
	 */
	public static final net.rim.device.api.i18n.SimpleDateFormat WEBSERVICE_DATE_FORMAT_TIME = new net.rim.device.api.i18n.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
