/*
 * Drives the time card screens through the simulated phone and checks what they render and what
 * the backend store then holds. Each test logs in and opens the Time tab through openTimecard,
 * after the @Before method has read all pending messages. The day tests take the employee's last
 * stored punch and click the day row whose label is that punch's in-time, formatted as the rows
 * are. shows() matches exact fragments of the screen dump, line breaks and indentation included.
 */
package com.valdanix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.util.DateParser;

import java.time.ZoneId;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import standin.Store;

/**
 * The time card: its periods and totals, submitting it, a day's details, punches and time
 * entries changed from there, and the map of a punch.
 */
public class TimecardTest extends OnThePhone {

	@Before
	public void noMessages() {
		readAllMessages();
	}

	private void openTimecard(String user, String password) {
		login(user, password);
		phone.tab("Time");
	}

	/** Emma's open punch, of today. */
	private JSONObject openPunch() {
		// The open punch is the last element of employee 101's punches array, so the store must
		// keep today's open punch last; with an empty array the index is -1 and optJSONObject
		// returns null.
		JSONArray punches = backend.store().employee("101").optJSONArray("punches");
		return punches.optJSONObject(punches.length() - 1);
	}

	private void openPunchDay() {
		// The in-time is a .NET style date string; parsing it with DateParser and formatting it
		// with DAYOFWEEK_MONTH_DAY gives the exact label of the day row to click.
		Date in = DateParser.parseDotNetDateTime(openPunch().optString("in"));
		phone.click(DateFormatSetting.DAYOFWEEK_MONTH_DAY.format(in));
	}

	private void setPunchTime(String time) {
		// Opens the date selector, switches it to its time picker, types a 24-hour HH:mm time and
		// confirms; the date part is not touched.
		phone.click("addPunchDateSelector");
		phone.click("SwitchToTime");
		phone.type("TimePicker", time);
		phone.click("SetDateTime");
	}

	private boolean shows(String lines) {
		// Plain substring search over the whole dump, so a multi-line argument must reproduce its
		// newlines and two-space child indent.
		return phone.screen().contains(lines);
	}

	@Test
	public void thePeriodShowsItsTotalsAndASwipeShowsThePreviousOne() {
		openTimecard("emma", "emma1");
		assertEquals("UnSubmitted", text("status"));
		assertTrue(shows("codeName2 TextView \"Vacation: \"\n  codeValue2 TextView \"4:00\""));
		// Swiping the header right moves to the previous, Approved period; swiping the body left
		// brings back the current one.
		phone.swipe("swipeLinearLayoutHeader", "right");
		assertEquals("Approved", text("status"));
		assertTrue(shows("codeValue1 TextView \"7:50\"\n  codeName2 TextView \"Sick: \"\n  codeValue2 TextView \"1:30\""));
		phone.swipe("swipeLinearLayout", "left");
		assertEquals("UnSubmitted", text("status"));
	}

	@Test
	public void submittingAndUnsubmittingChangeTheStatus() throws Exception {
		openTimecard("emma", "emma1");
		phone.click("Submit");
		phone.click("Yes");
		assertEquals("Submitted", text("status"));
		// The current period is element 1 of the stored timecards array, so the submission is
		// checked in the backend as well as on screen.
		assertEquals("Submitted", backend.store().employee("101").getJSONArray("timecards").getJSONObject(1).getString("status"));
		phone.click("Unsubmit");
		phone.click("Yes");
		assertEquals("UnSubmitted", text("status"));
	}

	@Test
	public void theFeaturesDecideTheButtons() {
		openTimecard("mark", "mark1");
		assertFalse(shows("\"Submit\""));
		assertFalse(shows("\"Add punch\""));
		assertFalse(shows("\"Add entry\""));
	}

	@Test
	public void aDayShowsItsPunchesPayCodesAndExceptions() {
		openTimecard("emma", "emma1");
		openPunchDay();
		assertEquals(TimeDetailsActivity.class, phone.top().getClass());
		assertEquals("", text("punchOutTime"));
		// The day view shows pay-code hours as decimals, 4.00, where the card shows hours:minutes,
		// 4:00.
		assertTrue(shows("- TextView \"Vacation:  \"\n  - TextView \"4.00\""));
		assertTrue(shows("- TextView \"Punched in outside the schedule.\""));
	}

	@Test
	public void punchesChangedFromTheDayShowOnItAndOnTheCard() {
		openTimecard("emma", "emma1");
		openPunchDay();
		phone.click("punchInTime");
		phone.click("editBtn");
		setPunchTime("06:00");
		phone.click("updateBtn");
		phone.click("Yes");
		assertEquals("6:00 AM", text("punchInTime"));

		phone.click("punchOutTime");
		assertEquals(PunchDetailsActivity.class, phone.top().getClass());
		setPunchTime("23:45");
		phone.click("sendBtn");
		assertEquals("11:45 PM", text("punchOutTime"));
		// From 6:00 AM to 11:45 PM is 17 hours 45 minutes, shown as 17:45.
		assertTrue(shows("- TextView \"Worked:  \"\n  - TextView \"17:45\""));

		phone.click("punchOutTime");
		phone.click("editBtn");
		phone.click("deleteBtn");
		phone.click("Yes");
		assertEquals("", text("punchOutTime"));
		phone.back();
		assertEquals(TimeCardActivity.class, phone.top().getClass());
		assertTrue(shows("codeName1 TextView \"Worked: \"\n  codeValue1 TextView \"0:00\""));
	}

	@Test
	public void aPunchChangedOnADayOfThePreviousPeriodShowsOnThatDay() {
		openTimecard("emma", "emma1");
		phone.swipe("swipeLinearLayoutHeader", "right");
		// The day after the previous period's start, taken at local midnight and turned into a
		// Date so it formats exactly as that day row's label.
		Date monday = Date.from(Store.periodStart(-1).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
		phone.click(DateFormatSetting.DAYOFWEEK_MONTH_DAY.format(monday));
		phone.click("punchInTime");
		phone.click("editBtn");
		setPunchTime("08:30");
		phone.click("updateBtn");
		phone.click("Yes");
		assertEquals("8:30 AM", text("punchInTime"));
		assertTrue(shows("- TextView \"Worked:  \"\n  - TextView \"8:30\""));
	}

	@Test
	public void timeEntriesAreAddedEditedAndDeleted() {
		openTimecard("emma", "emma1");
		phone.click("Add entry");
		phone.click("submitBtn");
		assertEquals("You haven't entered any time.", phone.toast());
		phone.click("paycodeSelector");
		phone.click("Sick");
		phone.click("hoursSelector");
		phone.type("hours", "1");
		phone.type("minutes", "30");
		phone.click("OK");
		phone.click("submitBtn");
		assertTrue(shows("codeName1 TextView \"Sick: \"\n  codeValue1 TextView \"1:30\""));

		openPunchDay();
		phone.click("Sick:  ");
		phone.click("hoursSelector");
		phone.type("hours", "2");
		phone.click("OK");
		phone.click("submitBtn");
		// Only the hours were changed, so the 30 minutes stay and the entry reads 2:30.
		assertTrue(shows("- TextView \"Sick:  \"\n  - TextView \"2:30\""));

		phone.click("ic_delete");
		phone.click("Yes");
		// A fixed 2.5 second wait lets the delete finish before the screen is read.
		phone.waitFor(2500);
		assertFalse(shows("Vacation"));
	}

	@Test
	public void aPunchWithCoordinatesOpensTheMapThere() {
		openTimecard("emma", "emma1");
		openPunchDay();
		phone.click("punchInTime");
		phone.click("mapBtn");
		assertTrue(shows("mapview MapView at 43.6532,-79.3832 zoom 16"));
	}
}
