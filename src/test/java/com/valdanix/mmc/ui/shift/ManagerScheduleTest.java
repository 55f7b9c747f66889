/*
 * Drives the manager's scheduling screens and checks their effect in the backend's shift store.
 * askForRecipientsOfTwoShiftsOnDay fills the offer screen with two shifts starting some days ahead
 * and opens the recipient picker, where the first two tests carry on. Expected start dates come
 * from day(), so they are relative to today. The last test relies on the seeded shifts 7003 and
 * 7102 and the employees shown for them.
 */
package com.valdanix.mmc.ui.shift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valdanix.mmc.ui.OnThePhone;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Mark, the manager, offers new open shifts to his team, and finds, moves and deletes his team's
 * shifts.
 */
public class ManagerScheduleTest extends OnThePhone {

	@Before
	public void asMark() {
		readAllMessages();
		login("mark", "mark1");
	}

	private static String day(int fromToday) {
		// LocalDate.toString gives the ISO year-month-day form. The date picker is typed with it,
		// and it is the prefix of a stored shift's start.
		return LocalDate.now().plusDays(fromToday).toString();
	}

	/** The shift offer screen with two shifts starting on the given day, its recipients asked for. */
	private void askForRecipientsOfTwoShiftsOnDay(int fromToday) {
		phone.open(ShiftOfferActivity.class);
		phone.type("numOfShifts", "2");
		phone.click("startDate");
		phone.type("DatePicker", day(fromToday));
		phone.click("SetDateTime");
		phone.click("recipients");
	}

	@Test
	public void aShiftOfferCreatesTheOpenShiftsAndOffersThemToThePickedEmployees() {
		askForRecipientsOfTwoShiftsOnDay(4);
		// The picker opens with this employee already checked, so Submit without clicks keeps that
		// recipient.
		assertTrue(phone.screen().contains("\"Emma Employee\" (checked)"));
		phone.click("Submit");
		// Picks list entries by position. The third window entry is expected to be stored as 120
		// minutes.
		phone.item("fillRule", 1);
		phone.item("windowHour", 2);
		phone.type("comments", "Extra hands");
		phone.click("send");
		assertEquals("Shift created successfully.", phone.toast());

		List<JSONObject> offered = new ArrayList<JSONObject>();
		// The store also holds seeded shifts, so the new ones are told apart by the typed comment.
		for (JSONObject shift : backend.store().shifts().all()) {
			if (shift.has("offer") && "Extra hands".equals(shift.optJSONObject("offer").optString("comment"))) {
				offered.add(shift);
			}
		}
		assertEquals(2, offered.size());
		JSONObject offer = offered.get(0).optJSONObject("offer");
		assertEquals("[\"101\"]", offer.optJSONArray("recipients").toString());
		assertEquals(120, offer.optInt("windowMinutes"));
		// Neither the 09:00 start time nor job "11" was typed; both come from the offer screen's
		// defaults.
		assertEquals(day(4) + "T09:00:00", offered.get(0).optString("start"));
		assertEquals("11", offered.get(0).optString("job"));
	}

	@Test
	public void recipientsChosenAgainLeaveOnlyTheShiftsOffered() {
		// Counting beforehand keeps the check independent of how many shifts are seeded. Reopening
		// the recipient picker must still create exactly two shifts, not four.
		int before = backend.store().shifts().all().size();
		askForRecipientsOfTwoShiftsOnDay(4);
		phone.back();
		phone.click("recipients");
		phone.click("Submit");
		phone.click("send");
		assertEquals("Shift created successfully.", phone.toast());
		assertEquals(before + 2, backend.store().shifts().all().size());
	}

	@Test
	public void theTeamScheduleFindsMovesAndDeletesShifts() {
		phone.open(TeamScheduleActivity.class);
		phone.click("date_button");
		phone.type("DatePicker", day(1));
		phone.click("OK");
		phone.click("team_schedule_search_button");
		assertTrue(phone.screen().contains("\"Noah Night\""));

		phone.click("Emma Employee");
		phone.click("Cashier");
		phone.click("start_date");
		phone.click("SwitchToTime");
		phone.type("TimePicker", "10:00");
		phone.click("SetDateTime");
		phone.click("Update shift");
		// Only the start time was changed. The shown end time stays 5:00 PM while the start moves
		// to 10:00.
		assertEquals(day(1) + "T10:00:00", backend.store().shifts().shift(7003).optString("start"));
		assertTrue(phone.screen().contains("\"10:00 AM - 5:00 PM\""));

		phone.click("Noah Night");
		phone.click("Stock Room");
		phone.click("Delete shift");
		phone.click("Yes");
		// Deleting removes the record, so the lookup gives null and the employee's row leaves the
		// list.
		assertNull(backend.store().shifts().shift(7102));
		assertFalse(phone.screen().contains("Noah Night"));
	}
}
