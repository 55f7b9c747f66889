package com.valdanix.j2me.framework.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the dates that the web service sends: the .NET JSON form "/Date(millis)/", which may
 * carry a zone offset as in "/Date(millis-0500)/", and the .NET sortable text
 * "yyyy-MM-dd'T'HH:mm:ss", optionally with a fraction. Text that is neither gives null.
 */
public class DateParser {

	private static final Pattern JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	private static final Pattern SORTABLE_DATE = Pattern.compile(
			"(\\d{4})-(\\d{2})-(\\d{2})T(\\d{2}):(\\d{2}):(\\d{2})(?:\\.(\\d{1,3})\\d*)?");

	/**
	 * Sortable text is read in the device's time zone.
	 */
	public static Date parseDotNetDateTime(String text) {
		return parse(text, TimeZone.getDefault());
	}

	/**
	 * The text is taken as UTC; the date shows the UTC wall-clock time, ready for
	 * CalendarHelper.convertFromUtcToCurrentTimezone.
	 */
	public static Date parseDotNetDateTimeAsUtc(String text) {
		Date moment = parse(text, CalendarHelper.UTC);
		return moment == null ? null : CalendarHelper.moveFields(moment, CalendarHelper.UTC, TimeZone.getDefault());
	}

	/**
	 * Reads the client's own "yyyy-MM-dd'T'HH:mm" text, as DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME
	 * writes it, in the device's time zone.
	 */
	public static Date parseSimpleFormatDateTime(String text) {
		return text == null ? null
				: new SimpleDateFormat("yyyy-MM-dd'T'HH:mm").parse(text.trim(), new ParsePosition(0));
	}

	private static Date parse(String text, TimeZone zone) {
		if (text == null) {
			return null;
		}
		text = text.trim();
		Matcher json = JSON_DATE.matcher(text);
		if (json.matches()) {
			return new Date(Long.parseLong(json.group(1)));
		}
		Matcher sortable = SORTABLE_DATE.matcher(text);
		if (!sortable.matches()) {
			return null;
		}
		Calendar cal = Calendar.getInstance(zone);
		cal.clear();
		cal.set(Integer.parseInt(sortable.group(1)), Integer.parseInt(sortable.group(2)) - 1, Integer.parseInt(sortable.group(3)),
				Integer.parseInt(sortable.group(4)), Integer.parseInt(sortable.group(5)), Integer.parseInt(sortable.group(6)));
		String fraction = sortable.group(7);
		if (fraction != null) {
			cal.set(Calendar.MILLISECOND, Integer.parseInt((fraction + "00").substring(0, 3)));
		}
		return cal.getTime();
	}
}
