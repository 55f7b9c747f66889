package com.valdanix.j2me.framework.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Moves dates between time zones. A date "in" a zone here is one whose fields, read in the
 * device's zone, show the wall-clock time of that zone.
 */
public class CalendarHelper {

	public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	/**
	 * Takes a date that shows a UTC wall-clock time and gives the same moment, which then shows
	 * the device's wall-clock time.
	 */
	public static Date convertFromUtcToCurrentTimezone(Date date) {
		return moveFields(date, TimeZone.getDefault(), UTC);
	}

	/**
	 * Reads the date's fields in one zone and sets the same fields in the other.
	 */
	static Date moveFields(Date date, TimeZone from, TimeZone to) {
		Calendar source = Calendar.getInstance(from);
		source.setTime(date);
		Calendar target = Calendar.getInstance(to);
		target.clear();
		target.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DATE),
				source.get(Calendar.HOUR_OF_DAY), source.get(Calendar.MINUTE), source.get(Calendar.SECOND));
		target.set(Calendar.MILLISECOND, source.get(Calendar.MILLISECOND));
		return target.getTime();
	}
}
