/*
 * Tests the employee's Requests tab against the backend's store: the accruals table above the
 * status groups, each request's summary, and the new-request screen's full-day, hours and interval
 * forms. Each test logs in as employee 101 and opens the tab first. Rows are found by their
 * date-range labels, rebuilt from the stored dates in the list's own pattern, and sent requests
 * are read back as the last one stored for that employee.
 */
package com.valdanix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valdanix.j2me.framework.util.DateParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The requests screen with the accruals above it, and new full-day, hours and interval requests.
 */
public class RequestsTest extends OnThePhone {

	/**
	 * The pattern of the dates in list rows, which read "start - end" in it.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("MMM d yyyy");

	@Before
	public void openRequests() {
		readAllMessages();
		login("emma", "emma1");
		phone.tab("Requests");
	}

	private JSONObject lastRequest() {
		// Read right after a send, this is the request just made; with no requests the get on
		// index -1 throws.
		List<JSONObject> requests = backend.store().requestsOf(backend.store().employee("101"));
		return requests.get(requests.size() - 1);
	}

	private static String day(String date) {
		// Stored dates are .NET date-time text; DateParser turns one into a Date, formatted as a
		// row label shows it.
		return DAY.format(DateParser.parseDotNetDateTime(date));
	}

	@Test
	public void requestsAreGroupedByStatusUnderTheAccrualsAndOpenTheirSummary() {
		String screen = phone.screen();
		// The accruals are row 0 of the list, above the groups, with hours shown as H:MM.
		assertTrue(screen.contains("[0] \"Accruals\" \"Vacation\" \"80:00\" \"Sick\" \"37:30\" \"Personal\" \"16:00\""));
		assertTrue(screen.contains("\"Pending Requests\" \"›\" \"Vacation\""));
		assertTrue(screen.contains("\"Approved Requests\" \"›\" \"Sick\""));
		JSONObject vacation = backend.store().find("requests", "id", "5001");
		phone.click(day(vacation.optString("start")) + " - " + day(vacation.optString("end")));
		assertEquals("Pending", text("status"));
		// The summary's comment table carries the request's comment text.
		assertTrue(phone.screen().contains("commentTable TableLayout\n  - TextView \"Comments:  \"\n  - TextView \"Family visit\""));
	}

	@Test
	public void aSummaryClosedWithBackGivesWayToTheNextRequestClicked() {
		JSONObject vacation = backend.store().find("requests", "id", "5001");
		phone.click(day(vacation.optString("start")) + " - " + day(vacation.optString("end")));
		// Back must close this summary so the next click opens request 5002's, whose status is
		// Approved.
		phone.back();
		JSONObject sick = backend.store().find("requests", "id", "5002");
		phone.click(day(sick.optString("start")) + " - " + day(sick.optString("end")));
		assertEquals("Approved", text("status"));
	}

	@Test
	public void requestsShowAlsoWhenTheAccrualsCannotBeHad() {
		// From here that endpoint answers 503; logging out and in makes the app load the tab
		// again, and the requests must still show without accruals.
		backend.down("harmony/timekeeper.svc/getAccrualsByEmployees");
		phone.menu("Log out");
		phone.click("Yes");
		login("emma", "emma1");
		phone.tab("Requests");
		assertTrue(phone.screen().contains("\"Pending Requests\" \"›\" \"Vacation\""));
	}

	@Test
	public void aFullDayRequestIsSentWithItsReasonAndShowsAsPending() throws Exception {
		// titleBtn opens the new-request screen on the full-day form, with subtype Vacation and
		// today as the day by default.
		phone.click("titleBtn");
		phone.click("subTypesSpinner");
		phone.click("Travel");
		phone.click("send");
		assertEquals("Your request was submitted successfully.", phone.toast());
		JSONObject request = lastRequest();
		assertEquals("TimeOffRequest", request.getString("type"));
		assertEquals("Vacation", request.getString("subtype"));
		assertEquals("Travel", request.getString("reason"));
		String today = DAY.format(new Date());
		// The new request joins the list as Pending, with today at both ends of its range.
		assertTrue(phone.screen().contains("\"Vacation\" \"" + today + " - " + today + "\" \"Pending\""));
	}

	@Test
	public void aFullDayRequestIsSentForTheDayPickedNextWeek() throws Exception {
		Calendar nextWeek = Calendar.getInstance();
		// Seven days ahead, typed into the date picker as yyyy-MM-dd.
		nextWeek.add(Calendar.DAY_OF_MONTH, 7);
		phone.click("titleBtn");
		phone.click("entryDate1");
		phone.type("DatePicker", new SimpleDateFormat("yyyy-MM-dd").format(nextWeek.getTime()));
		phone.click("OK");
		phone.click("send");
		String day = DAY.format(nextWeek.getTime());
		assertTrue(phone.screen().contains("\"Vacation\" \"" + day + " - " + day + "\" \"Pending\""));
	}

	@Test
	public void anHoursRequestIsRefusedWithoutADuration() throws Exception {
		phone.click("titleBtn");
		// The partial-day radio switches to the hours form; sending it without a duration is
		// refused with a toast and the screen stays open.
		phone.check("partialDayRadioBtn");
		phone.click("send");
		assertEquals("Duration must not be empty.", phone.toast());
		assertTrue(phone.top() instanceof NewRequestActivity);
		phone.type("duration", "2.5");
		phone.click("send");
		JSONObject request = lastRequest();
		assertEquals("TimeOffHourRequest", request.getString("type"));
		assertEquals("Doctor appointment", request.getString("subtype"));
		// 2.5 hours arrive as 2.5 × 60 = 150 minutes, under the default subtype Doctor
		// appointment.
		assertEquals(150, request.getInt("minutes"));
		assertTrue(phone.top() instanceof RequestsActivity);
	}

	@Test
	public void anIntervalRequestRunsFromItsStartToTheEndPicked() throws Exception {
		phone.click("titleBtn");
		phone.check("partialDayRadioBtn");
		phone.click("spinner1");
		phone.click("Personal time");
		// Tomorrow as now plus 86,400,000 ms, 24 hours.
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		phone.click("endDateTime");
		phone.type("DatePicker", tomorrow);
		// The end is set in two steps, date then time, and arrives as yyyy-MM-ddTHH:mm:ss with
		// zero seconds.
		phone.click("SwitchToTime");
		phone.type("TimePicker", "09:00");
		phone.click("SetDateTime");
		phone.click("send");
		JSONObject request = lastRequest();
		assertEquals("TimeOffIntervalRequest", request.getString("type"));
		assertEquals(tomorrow + "T09:00:00", request.getString("end"));
	}
}
