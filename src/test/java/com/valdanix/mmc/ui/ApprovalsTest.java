/*
 * Drives the manager's Approvals screen through the phone harness from OnThePhone and checks each
 * action against the backend's store, whose request statuses and current-period timecards the
 * assertions read directly. Every test starts logged in as the manager on the approvals list and
 * ends by clearing the approval relay, so a summary opened in one test gets no approval left over
 * from another. emmasApprovals reads employee 101's entry from the DataFacade singleton, the model
 * the list loaded, which the last tests read and extend to feed screens without a tap on the list.
 */
package com.valdanix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Store;

/**
 * The manager's approvals: the list of this pay period, the bulk actions, and one approval's
 * summary or timecard. The seed's approvals this week: Emma's and Noah's timecards and their
 * pending requests 5001 (Vacation) and 5003 (Personal).
 */
public class ApprovalsTest extends OnThePhone {

	@Before
	public void openApprovals() {
		readAllMessages();
		login("mark", "mark1");
		phone.click("Approvals");
	}

	/** A test may end on a screen that holds an approval; the next starts with none handed over. */
	@After
	public void dropTheApproval() {
		// This matters because eachSummaryButtonDoesWhatItSays opens the summary activity
		// directly, and that screen shows whatever approval the relay holds.
		AndroidApplicationMessenger.getInstance().setApprovalRelay(null);
	}

	private String requestStatus(String id) {
		return backend.store().find("requests", "id", id).optString("status");
	}

	private String timecardStatus(String employeeId) {
		// Store.periodStart(0) is the current period's first day; a timecard's status is looked up
		// by employee and that start.
		return backend.store().timecardStatus(backend.store().employee(employeeId), Store.periodStart(0));
	}

	private String timecardId(String employeeId) {
		// The period id as text, the same form the list's approval ids and the approvalId extra
		// take, so the two can be compared with equals.
		return String.valueOf(Store.periodId(backend.store().employee(employeeId), Store.periodStart(0)));
	}

	/** Emma's approvals as the list got them. */
	private EmployeeApprovalModel emmasApprovals() {
		// Reads the model as of the last list load, not the store; the AssertionError makes a
		// missing id 101 fail with a readable message.
		for (EmployeeApprovalModel em : DataFacade.getInstance().getEmployeeApprovals()) {
			if (em.getId().equals("101")) {
				return em;
			}
		}
		throw new AssertionError("no approvals of Emma");
	}

	@Test
	public void theManagerApprovesARequestInItsSummaryAndTheEmployeeSeesItApproved() {
		String screen = phone.screen();
		// The screen dump lists each employee with their timecard status; both start UnSubmitted
		// in the seed.
		assertTrue(screen.contains("\"Emma Employee\" \"›\" \"UnSubmitted\""));
		assertTrue(screen.contains("\"Noah Night\" \"›\" \"UnSubmitted\""));
		phone.click("Vacation");
		assertEquals("Emma Employee", text("name"));
		assertEquals("Pending", text("status"));
		// Approving asks first; the store changes only after Yes.
		phone.click("approveButton");
		assertEquals("Are you sure you want to approve this item?", dialogText());
		phone.click("Yes");
		assertEquals("Approve successful.", phone.toast());
		assertEquals("Approved", requestStatus("5001"));

		// Two backs leave the summary and the list; the Time tab's status still reads UnSubmitted,
		// so approving a request changed no timecard.
		phone.back();
		phone.back();
		phone.tab("Time");
		assertEquals("UnSubmitted", text("status"));
		// Logging in as employee 101 shows the request moved from the pending group to the
		// approved one, with no pending group left.
		phone.menu("Log out");
		phone.click("Yes");
		login("emma", "emma1");
		phone.tab("Requests");
		screen = phone.screen();
		assertFalse(screen.contains("Pending Requests"));
		assertTrue(screen.contains("\"Approved Requests\" \"›\" \"Vacation\""));
	}

	@Test
	public void approveCleanApproveAllAndUnapproveAllTouchOnlyTheirItems() throws Exception {
		// Approving the clean items covers the 2 pending requests only; timecard 101 stays
		// UnSubmitted.
		phone.click("approveClean");
		assertEquals("Are you sure you want to approve all the 2 items without exceptions?", dialogText());
		phone.click("Yes");
		assertEquals("Approved", requestStatus("5001"));
		assertEquals("Approved", requestStatus("5003"));
		assertEquals("UnSubmitted", timecardStatus("101"));

		// Approve all then takes the 2 remaining items, both timecards, and the toast reports the
		// list empty.
		phone.click("approveAll");
		assertEquals("Are you sure you want to approve all the 2 items?", dialogText());
		phone.click("Yes");
		assertEquals("Approved", timecardStatus("101"));
		assertEquals("Approved", timecardStatus("102"));
		assertEquals("No new approvals at this period.", phone.toast());

		// titleBtn then approved switches the list to approved items; unapproving all reverts both
		// timecards and leaves request 5001 Approved.
		phone.click("titleBtn");
		phone.click("approved");
		phone.click("unApproveAll");
		assertEquals("Are you sure you want to unapprove all the 2 items?", dialogText());
		phone.click("Yes");
		assertEquals("UnSubmitted", timecardStatus("101"));
		assertEquals("UnSubmitted", timecardStatus("102"));
		assertEquals("Approved", requestStatus("5001"));
		assertFalse(phone.screen().contains("Unapproved timecard"));
	}

	@Test
	public void eachSummaryButtonDoesWhatItSays() {
		phone.click("Vacation");
		assertEquals("Approve", text("approveButton"));
		phone.click("approveButton");
		phone.click("Yes");
		assertEquals("Approved", requestStatus("5001"));
		assertEquals("Approved", text("status"));
		// An approved request's summary shows no approve button at all.
		assertFalse(phone.screen().contains("approveButton"));
		phone.back();

		phone.click("Personal");
		phone.click("rejectButton");
		assertEquals("Are you sure you want to reject this item?", dialogText());
		phone.click("Yes");
		assertEquals("Rejected", requestStatus("5003"));
		// The store's Rejected shows in the summary as Refused, and no button is left on screen.
		assertEquals("Refused", text("status"));
		assertFalse(phone.screen().contains("Button \""));
		phone.back();

		// Only timecards can be unapproved; Emma's, approved, is handed to the summary as the list hands its approvals.
		phone.click("approveAll");
		phone.click("Yes");
		for (ApprovalModal approval : emmasApprovals().getApprovals()) {
			if (approval.getId().equals(timecardId("101"))) {
				AndroidApplicationMessenger.getInstance().setApprovalRelay(approval);
			}
		}
		phone.open(ApprovalSummaryActivity.class);
		// An approved timecard's button reads Unapprove; each confirmed press flips the store's
		// status and the button's label, in both directions.
		assertEquals("Unapprove", text("approveButton"));
		phone.click("approveButton");
		phone.click("Yes");
		assertEquals("UnSubmitted", timecardStatus("101"));
		assertEquals("Approve", text("approveButton"));
		phone.click("approveButton");
		phone.click("Yes");
		assertEquals("Approved", timecardStatus("101"));
		assertEquals("Unapprove", text("approveButton"));
	}

	@Test
	public void aConfirmClosedWithBackAsksAnewForTheNextButton() {
		phone.click("Personal");
		phone.click("rejectButton");
		// Backing out of the reject confirm must drop it, so the next button asks its own
		// question.
		phone.back();
		phone.click("approveButton");
		assertEquals("Are you sure you want to approve this item?", dialogText());
	}

	@Test
	public void aRefreshThatCannotReachTheBackendEndsItsProgress() {
		backend.stop();
		phone.menu("Refresh");
		// With the backend stopped the refresh fails into an error closed by OK; no progress
		// dialog may stay behind it.
		phone.click("OK");
		assertFalse(phone.dialog() instanceof ProgressDialog);
	}

	@Test
	public void aTimecardApprovalHandsItsIdAndContextDataToTheTimecard() throws Exception {
		backend.store().employee("101").put("contextData", "ctx-101");
		// The context data is set before the list is reloaded, so the reload carries it.
		phone.back();
		phone.click("Approvals");
		phone.click("Unapproved timecard");
		assertTrue(phone.top() instanceof TimeCardActivity);
		assertEquals(timecardId("101"), phone.top().getIntent().getStringExtra("approvalId"));
		assertEquals("Emma Employee", text("employeeName"));
		phone.back();

		// A one-day timecard approval of today (dated at its start, as the list's are), here added to
		// Emma's as the list got them, opens that day's details.
		Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
		emmasApprovals().addApprovalNoCheck(new ApprovalModal(timecardId("101"), "Timecard", "Pending", today, today, today));
		phone.click("titleBtn");
		phone.click("approved");
		// Switching the filter to approved and back to unApproved shows the list again, now with
		// the added row.
		phone.click("unApproved");
		String day = new SimpleDateFormat("MMM d").format(today);
		phone.click(day + " - " + day);
		// A one-day approval opens the day's details rather than the timecard, handing over
		// approval id, employee id and context data.
		assertTrue(phone.top() instanceof TimeDetailsActivity);
		Intent intent = phone.top().getIntent();
		assertEquals(timecardId("101"), intent.getStringExtra("approvalId"));
		assertEquals("101", intent.getStringExtra("employeeId"));
		assertEquals("ctx-101", intent.getStringExtra("contextData"));
		assertEquals("Emma Employee", text("employeeName"));
	}
}
