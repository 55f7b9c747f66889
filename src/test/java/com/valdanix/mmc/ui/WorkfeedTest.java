/*
 * Checks where each work feed entry leads when tapped, with the manager account logged in and on
 * the Work feed tab before every test. Entries are clicked by their full visible text, and each
 * test checks the top activity and what it shows.
 */
package com.valdanix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The manager's work feed: an entry opens what it links to, the employee's approvals, time card or
 * the entry's details; an entry without a link opens nothing.
 */
public class WorkfeedTest extends OnThePhone {

	@Before
	public void openWorkfeed() {
		login("mark", "mark1");
		phone.tab("Work feed");
	}

	@Test
	public void aRequestEntryOpensThatEmployeesApprovals() {
		phone.click("Noah Night asked for Personal (Pending)");
		assertTrue(phone.top() instanceof ApprovalsActivity);
		String screen = phone.screen();
		// The approvals are narrowed to the requesting employee: the first row is theirs and the
		// other employee's name does not appear.
		assertTrue(screen.contains("[0] \"Noah Night\""));
		assertTrue(screen.contains("\"Pending\""));
		assertFalse(screen.contains("Emma Employee"));
	}

	@Test
	public void aMissedPunchOpensThatEmployeesTimecard() {
		phone.click("Noah Night missed an out-punch");
		assertTrue(phone.top() instanceof TimeCardActivity);
		assertEquals("Noah Night", text("employeeName"));
	}

	@Test
	public void anEntryWithoutALinkOpensNothing() {
		phone.click("Noah Night arrived at Harbour Warehouse");
		assertTrue(phone.top() instanceof WorkfeedActivity);
		// Nothing opens: the feed stays on top, with no dialog and no toast.
		assertNull(phone.dialog());
		assertNull(phone.toast());
	}

	@Test
	public void aDetailsEntryShowsItsDetails() {
		phone.click("Emma Employee: Can stay late on the delivery day");
		assertEquals("Emma can stay until 19:00 on the delivery day.", dialogText());
	}
}
