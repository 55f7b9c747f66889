/*
 * Drives the manager's sign-off tab and checks the confirmation texts, the list and the store's
 * pending sign-offs. Every test opens the tab as the manager. Rows are found by their section
 * header, and each employee starts with one pending period.
 */
package com.valdanix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.mmc.core.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import standin.Store;

/**
 * The manager's sign-offs: ticking employees and signing off their periods, check all and
 * none, and a period line that opens its time card.
 */
public class SignOffTest extends OnThePhone {

	@Before
	public void openSignOffs() {
		login("mark", "mark1");
		phone.tab("Sign off");
	}

	/** The employee's section of the list. */
	private View section(String name) {
		ListView list = (ListView) phone.top().findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (name.equals(((TextView) row.findViewById(R.id.sectionHeader)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no section for " + name);
	}

	private CheckBox box(String name) {
		return (CheckBox) section(name).findViewById(R.id.check);
	}

	/**
	 * Clicks the box itself, then lets the phone settle so the click's effects are complete before
	 * the next step.
	 */
	private void tick(String name) {
		box(name).performClick();
		phone.settle();
	}

	private int pending(String employeeId) {
		return backend.store().employee(employeeId).optJSONArray("signOffPending").length();
	}

	@Test
	public void tickedEmployeesAreSignedOffAndLeaveThePendingList() {
		tick("Emma Employee");
		phone.click("signoffButton");
		// One tick gives the singular Employee; two ticks give Employees.
		assertEquals("Are you sure you want to sign off the checked 1 Employee?", dialogText());
		phone.click("Yes");
		assertEquals("Successfully signed off.", phone.toast());
		String screen = phone.screen();
		assertFalse(screen.contains("Emma Employee"));
		assertTrue(screen.contains("[0] \"Noah Night\""));
		JSONObject emma = backend.store().employee("101");
		assertEquals(0, pending("101"));
		// Signing off clears 101's pending list and marks the previous period's timecard
		// SignedOff. Employee 102 keeps its one pending period.
		assertEquals("SignedOff", backend.store().timecardStatus(emma, Store.periodStart(-1)));
		assertEquals(1, pending("102"));
	}

	@Test
	public void aPeriodLineOpensThatTimecard() {
		((ViewGroup) section("Noah Night").findViewById(R.id.lineItemContainer)).getChildAt(0).performClick();
		phone.settle();
		TimeCardActivity card = (TimeCardActivity) phone.top();
		assertEquals("102", card.employeeId);
		JSONObject noah = backend.store().employee("102");
		assertEquals(String.valueOf(Store.periodId(noah, Store.periodStart(-1))), card.timeCardPeriodModel.getId());
		assertEquals("Approved", text("status"));
		assertEquals("Noah Night", text("employeeName"));
		((ViewGroup) phone.view("dailyStatsContainer")).getChildAt(1).performClick();
		phone.settle();
		assertTrue(phone.top() instanceof TimeDetailsActivity);
		assertEquals("Noah Night", text("employeeName"));
	}

	@Test
	public void checkAllTicksEveryoneAndUncheckAllNobody() {
		phone.click("checkAll");
		assertTrue(box("Emma Employee").isChecked() && box("Noah Night").isChecked());
		phone.click("signoffButton");
		assertEquals("Are you sure you want to sign off the checked 2 Employees?", dialogText());
		phone.click("No");
		// After check none, the next single tick must be counted on its own, not added to the
		// earlier two.
		phone.click("CheckNone");
		assertFalse(box("Emma Employee").isChecked() || box("Noah Night").isChecked());
		tick("Noah Night");
		phone.click("signoffButton");
		assertEquals("Are you sure you want to sign off the checked 1 Employee?", dialogText());
	}

	@Test
	public void signingOffWithNothingTickedIsRefused() {
		// With nothing ticked, a dialog refuses the sign-off and both employees keep their one
		// pending period.
		phone.click("signoffButton");
		assertEquals("Check at least one employee to sign off.", dialogText());
		phone.click("OK");
		assertEquals(1, pending("101"));
		assertEquals(1, pending("102"));
	}
}
