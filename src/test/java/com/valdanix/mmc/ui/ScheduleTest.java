/*
 * Walks an employee's schedule screens through the Phone helper and checks them against the shifts
 * and swaps in the backend's store, found by shift id. Expected labels are built with the app's
 * own DateParser, formats and ScheduleShiftModel, so they follow the stored times in whatever zone
 * the test runs. Each test starts with messages read and logs in as the employee user through
 * openSchedule.
 */
package com.valdanix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.ui.shift.CalendarActivity;
import com.valdanix.mmc.ui.shift.ScheduleActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The employee's schedule: the days of the list with their rows, signing up for an open shift,
 * shift swaps both ways, and the month calendar.
 */
public class ScheduleTest extends OnThePhone {

	/**
	 * Unread messages would open the message list at login instead of the main tabs.
	 */
	@Before
	public void noMessages() {
		readAllMessages();
	}

	private void openSchedule() {
		login("emma", "emma1");
		phone.tab("Schedule");
	}

	private JSONObject shift(int id) {
		return backend.store().shifts().shift(id);
	}

	private Date start(int id) {
		return DateParser.parseDotNetDateTime(shift(id).optString("start"));
	}

	/** An open shift as the sign-up list names it. */
	private String openShiftLabel(int id, String job) {
		Date end = DateParser.parseDotNetDateTime(shift(id).optString("end"));
		return job + ": " + new ScheduleShiftModel(start(id), end, null, job, "1").getShiftDateString();
	}

	@Test
	public void theListShowsEachDaysShiftsAndItsRowsOpen() {
		openSchedule();
		String screen = phone.screen();
		// The day header must be followed directly by that day's row. This checks that the row
		// sits under the right day, not merely that it appears somewhere.
		assertTrue(screen.contains(DateFormatSetting.DAYOFWEEK_MONTH_DAY.format(start(7005))
				+ "\"\n  time Button \"9:00 AM - 3:00 PM \"\n  title TextView \"Stock Room\""));
		assertTrue(screen.contains("time Button \"Shift swap request - Incoming\"\n  title TextView \"Offered\""));
		phone.click("Time Off Request");
		assertEquals("Pending", ((TextView) phone.dialog().findViewById(R.id.status)).getText().toString());
		phone.click("OK");
		phone.click("Unscheduled");
		assertTrue(phone.screen().contains(openShiftLabel(7201, "Cashier")));
	}

	@Test
	public void signingUpTakesTheOpenShiftPickedLast() {
		openSchedule();
		phone.menu("Shift signup");
		// The first pick is cancelled; only the shift picked afterwards may be signed up for.
		phone.click(openShiftLabel(7201, "Cashier"));
		phone.click("Cancel");
		phone.menu("Shift signup");
		phone.click(openShiftLabel(7202, "Stock Room"));
		phone.click("Sign up");
		assertEquals("101", shift(7202).optString("employee"));
		assertEquals("", shift(7201).optString("employee"));
		assertTrue(phone.screen().contains("time Button \"12:00 PM - 6:00 PM \"\n  title TextView \"Stock Room\""));
	}

	@Test
	public void aSwapOfAnOwnShiftIsOfferedToAColleagueAndCanBeRetracted() throws Exception {
		openSchedule();
		phone.click("9:00 AM - 3:00 PM ");
		phone.click("Noah Night");
		ListView shifts = (ListView) phone.view("targetEmployeeShiftsListView");
		int row = 0;
		// Walks the colleague's shifts until the one with id 7102. If that shift is missing, the
		// loop runs past the adapter's end and the test fails.
		while (((ScheduleShiftModel) shifts.getAdapter().getItem(row)).id != 7102) {
			row++;
		}
		phone.item("targetEmployeeShiftsListView", row);
		phone.type("shiftSwapComment", "Dentist");
		phone.click("btnConfirmSwap");
		assertTrue(phone.top() instanceof ScheduleActivity);
		List<JSONObject> swaps = backend.store().shifts().swaps();
		// The newest swap is the last one in the store's list.
		JSONObject swap = swaps.get(swaps.size() - 1);
		assertEquals(7005, swap.getInt("offeredShift"));
		assertEquals(7102, swap.getInt("requestedShift"));
		assertEquals("Offered", swap.getString("status"));
		phone.click("Shift swap request - Outgoing");
		phone.click("Retract");
		phone.click("Yes");
		// The same store object is read again, so this checks that the retraction changed the
		// stored swap itself.
		assertEquals("Retracted", swap.getString("status"));
		assertTrue(phone.screen().contains("time Button \"Shift swap request - Outgoing\"\n  title TextView \"Retracted\""));
	}

	@Test
	public void aSecondSwapListsTheColleaguesOfItsOwnShift() {
		openSchedule();
		phone.click("9:00 AM - 3:00 PM ");
		phone.back();
		// Tomorrow's Cashier shift, a job that no colleague works.
		phone.click("Cashier");
		assertEquals("No employees", phone.toast());
		// The toast alone is not enough: the list must also be empty, not left over from the first
		// swap.
		assertEquals(0, ((ListView) phone.top().findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void acceptingAnIncomingSwapExchangesTheShifts() {
		openSchedule();
		phone.click("Shift swap request - Incoming");
		phone.click("Approve");
		assertEquals("101", shift(7103).optString("employee"));
		// Approving exchanges the owners: shift 7103 goes to 101 and shift 7004 goes to 102.
		assertEquals("102", shift(7004).optString("employee"));
		assertTrue(phone.screen().contains("time Button \"Shift swap request - Incoming\"\n  title TextView \"Approved\""));
	}

	@Test
	public void theMonthCalendarShowsATappedDayAndTheTabOpensTheViewLastChosen() {
		openSchedule();
		phone.menu("Calendar");
		Calendar day = Calendar.getInstance();
		day.setTime(start(7003));
		// The calendar opens on the current month. When the shift falls in another month, the
		// calendar is swiped left once first.
		if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			phone.swipe("calendar", "left");
		}
		// Weeks from Sunday, in cells of 44 x 34 dp from (8, 26).
		Calendar first = (Calendar) day.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// The cell index counts from the Sunday of the first row. For a month starting on a
		// Tuesday, DAY_OF_WEEK is 3, so day 10 is cell 2 + 9 = 11, in column 4 and row 1. It is
		// tapped at (8 + 176 + 22, 26 + 34 + 17) = (206, 77), the centre of the cell.
		int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
		phone.tap("calendar", 8 + 44 * (cell % 7) + 22, 26 + 34 * (cell / 7) + 17);
		assertTrue(phone.screen().contains("TextView \"9:00 AM - 5:00 PM Cashier\""));

		// Logging in again while the calendar was the last view shown makes the Schedule tab
		// reopen the calendar.
		login("emma", "emma1");
		phone.tab("Schedule");
		assertTrue(phone.top() instanceof CalendarActivity);
		phone.menu("Schedule");
		assertTrue(phone.top() instanceof ScheduleActivity);
		assertEquals("Emma Employee", text("name"));
	}

	@Test
	public void theMonthOpenedFirstCountsTheDaysOfThisWeekToo() {
		openSchedule();
		phone.menu("Calendar");
		// The log out happens from the calendar view, so the next login reopens the schedule where
		// that view left it.
		phone.menu("Log out");
		phone.click("Yes");
		openSchedule();
		// Each of emma's shifts is on a day of its own.
		int days = 0;
		Calendar day = Calendar.getInstance();
		// Shifts 7001 to 7008 each fall on a day of their own, so counting those in the current
		// month gives the expected number of regular days.
		for (int id = 7001; id <= 7008; id++) {
			day.setTime(start(id));
			if (day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
				days++;
			}
		}
		assertEquals(days + " regular days", text("regularDays"));
	}
}
