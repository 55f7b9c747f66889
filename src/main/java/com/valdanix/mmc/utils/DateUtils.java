package com.valdanix.mmc.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic in the device's time zone.
 */
public class DateUtils {

	/**
	 * @return the same day at 00:00:00.000
	 */
	public static Date removeTime(Date date) {
		// Uses the default time zone, so the result is the device's local midnight.
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}
}
