/*
 * Checks how DateParser and the app's date formats turn server text into Date values and back
 * again. Each test pins the default zone to New York, so the expected clock times hold on any
 * machine. The same class also checks the string split and replace helpers, whose separators are
 * matched as plain text.
 */
package com.valdanix.j2me.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The dates that the web service sends and the client sends back, in the device's zone.
 */
public class DateParserTest {

	private TimeZone saved;

	/**
	 * Saves the JVM's default zone before changing it; restore puts it back so later tests are not
	 * shifted.
	 */
	@Before
	public void newYork() {
		saved = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void serverTextIsReadInTheDevicesZoneAndWrittenBackWithThePattern() {
		Date punch = DateParser.parseDotNetDateTime("2024-03-05T14:30:00");
		assertEquals("2024-03-05T14:30", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(punch.getTime()));
		assertEquals("2:30 PM", DateFormatSetting.TIME_FORMAT.format(punch));
		assertEquals(punch, DateParser.parseSimpleFormatDateTime("2024-03-05T14:30"));
		// The fraction .25 of a second adds 250 ms to the same punch.
		assertEquals(punch.getTime() + 250, DateParser.parseDotNetDateTime("2024-03-05T14:30:00.25").getTime());
	}

	@Test
	public void jsonDatesCarryTheMomentWhateverTheirOffset() {
		Date moment = new Date(1709667000000L);
		assertEquals(moment, DateParser.parseDotNetDateTime(Utility.getLongFormateDate(moment)));
		// The offset written into the JSON date follows the default zone set in newYork, while the
		// millisecond count is the moment itself. That is why parsing it back gives the same Date.
		assertEquals("/Date(1709667000000-0500)/", Utility.getJsonDateWithTimeZoneAdjustment(moment));
		assertEquals(moment, DateParser.parseDotNetDateTime(Utility.getJsonDateWithTimeZoneAdjustment(moment)));
	}

	@Test
	public void utcTextShowsTheDevicesTimeAfterConversion() {
		Date utc = DateParser.parseDotNetDateTimeAsUtc("2024-07-01T14:30:00");
		assertEquals("2:30 PM", DateFormatSetting.TIME_FORMAT.format(utc));
		// Parsing as UTC keeps the clock digits, so 2:30 PM prints. Converting to the device zone,
		// four hours behind UTC in summer, gives 10:30 AM.
		assertEquals("10:30 AM", DateFormatSetting.TIME_FORMAT.format(CalendarHelper.convertFromUtcToCurrentTimezone(utc)));
	}

	@Test
	public void unreadableTextGivesNull() {
		assertNull(DateParser.parseDotNetDateTime(""));
		// Text without seconds is refused by the .NET parser, although parseSimpleFormatDateTime
		// reads that form.
		assertNull(DateParser.parseDotNetDateTime("2024-03-05T14:30"));
		assertNull(DateParser.parseSimpleFormatDateTime("soon"));
	}

	@Test
	public void splitsTakeTheSeparatorLiterally() {
		// A regular-expression split on | would break between every character; three pieces show
		// the separator is taken literally.
		assertEquals(3, StringUtil.split("a|b|c", "|").length);
		String[] setting = StringTokenizer.split("harmony.employee_list::hyperfind,All", "::");
		assertEquals("hyperfind,All", setting[1]);
		// The limit of 2 keeps every later = inside the second piece.
		String[] tab = com.valdanix.mmc.java.util.StringUtil.split("Pay=https://h/?a=1&b=2", "=", 2);
		assertEquals("https://h/?a=1&b=2", tab[1]);
		assertEquals(1, StringUtil.split("key", "=").length);
		// Replacing with an empty string leaves behind the space and comma that surrounded the
		// placeholder.
		assertEquals("Hi , you", StringUtil.replace("Hi @EmployeeName, you", "@EmployeeName", ""));
	}
}
