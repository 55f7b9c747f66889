package com.valdanix.mmc.java.util;

import com.valdanix.mmc.java.settings.DateFormatSetting;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date helpers for the web service and the schedule screens.
 */
public class Utility {

	/**
	 * The .NET JSON form of a date, e.g. "/Date(1709649000000)/".
	 */
	public static String getLongFormateDate(Date date) {
		return "/Date(" + date.getTime() + ")/";
	}

	/**
	 * The .NET JSON form carrying the device's zone offset at that date, e.g.
	 * "/Date(1709649000000-0500)/".
	 */
	public static String getJsonDateWithTimeZoneAdjustment(Date date) {
		int minutes = TimeZone.getDefault().getOffset(date.getTime()) / 60000;
		int abs = Math.abs(minutes);
		return "/Date(" + date.getTime() + (minutes < 0 ? "-" : "+") + String.format("%02d%02d", abs / 60, abs % 60) + ")/";
	}

	/**
	 * Whole calendar months from one date to the other: positive when to is later.
	 */
	public static int monthsBetween(Calendar from, Calendar to) {
		return (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
				+ to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
	}

	/**
	 * A shift's time range, e.g. "9:00 AM - 5:00 PM", led by the day when withDate is set; null
	 * when either end is missing.
	 */
	public static String getSegmentTime(Date start, Date end, boolean withDate) {
		if (start == null || end == null) {
			return null;
		}
		String range = DateFormatSetting.TIME_FORMAT.format(start) + " - " + DateFormatSetting.TIME_FORMAT.format(end);
		return withDate ? DateFormatSetting.MONTH_DAY_FORMAT.format(start) + " " + range : range;
	}
}
