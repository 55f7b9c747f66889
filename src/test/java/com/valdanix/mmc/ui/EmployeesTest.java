/*
 * Drives the manager's team screens through the Phone helper against the backend's store, then
 * checks both the screen text and the stored punches. Each test marks all messages read, logs in
 * as the manager and opens the team tab. Helpers read results back from the store: openJob gives
 * the job of an open punch, and punchSides counts an employee's punch sides. Employees 101 and 102
 * are the two team members; the manager's own punches are under 201.
 */
package com.valdanix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.ui.dashboard.ImpersonationFeatureSelectionActivity;
import com.valdanix.mmc.ui.shift.ScheduleActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import standin.Store;

/**
 * The manager's team: the list with search and contacts, group punch and group transfer, and
 * acting for an employee.
 */
public class EmployeesTest extends OnThePhone {

	/**
	 * Messages are marked read first, so the login lands on the main tabs rather than on the
	 * message list.
	 */
	@Before
	public void logIn() {
		readAllMessages();
		login("mark", "mark1");
	}

	private void openTheTeam() {
		phone.tab("My team");
	}

	private JSONObject employee(String id) {
		return backend.store().employee(id);
	}

	/** The Job of the employee's open punch, or null when punched out. */
	private String openJob(String id) {
		// Asserts that an open punch exists, so a null result means punched in with no job, never
		// punched out.
		JSONObject open = Store.openPunch(employee(id));
		assertNotNull(open);
		JSONObject job = open.optJSONObject("inDetails").optJSONObject("Job");
		return job == null ? null : job.optString("JobId");
	}

	/**
	 * Collects the names of the list adapter's current rows, each followed by a semicolon, so a
	 * search with one match reads as one name and one semicolon.
	 */
	private String shownNames() {
		ListView list = (ListView) phone.top().findViewById(android.R.id.list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((EmployeesModel) list.getAdapter().getItem(i)).getName()).append(';');
		}
		return names.toString();
	}

	/**
	 * Counts in and out sides across all punches, so adding one punch side raises the total by
	 * exactly one.
	 */
	private int punchSides(String id) {
		int sides = 0;
		for (JSONObject p : Store.objects(employee(id).optJSONArray("punches"))) {
			sides += (p.has("in") ? 1 : 0) + (p.has("out") ? 1 : 0);
		}
		return sides;
	}

	@Test
	public void theTeamIsListedSearchedByNameAndHeldForContacts() {
		openTheTeam();
		assertTrue(phone.screen().contains("[0] \"Emma Employee\" \"Punched in\"\n    [1] \"Noah Night\" \"Punched out\"\n"));
		phone.hold("Emma Employee");
		assertTrue(phone.screen().contains("[0] \"Email emma@acme-retail.invalid\"\n    [1] \"Text 555-0101\"\n"));
		phone.back();
		phone.click("searchButton");
		phone.search("noa");
		assertEquals("Noah Night;", shownNames());
		// A search with no match shows a toast and brings back the full list instead of an empty
		// one.
		phone.search("zed");
		assertEquals("No employees match this name: zed", phone.toast());
		assertEquals("Emma Employee;Noah Night;", shownNames());
	}

	@Test
	public void aGroupPunchPunchesEachTickedEmployee() {
		openTheTeam();
		phone.click("textBtn");
		phone.check("Emma Employee");
		phone.check("Noah Night");
		phone.click("groupPunch");
		phone.click("OK");
		assertEquals("Group Punch was successful", phone.toast());
		// Group punch flips each ticked employee. 101 had an open punch and is now out; 102 had
		// none and is now in with no job.
		assertNull(Store.openPunch(employee("101")));
		assertNull(openJob("102"));
		phone.menu("Refresh");
		assertTrue(phone.screen().contains("[0] \"Emma Employee\" \"Punched out\"\n    [1] \"Noah Night\" \"Punched in\"\n"));
	}

	@Test
	public void aGroupTransferMovesEachTickedEmployeeToTheJob() {
		openTheTeam();
		// Held before the transfer because the transfer closes this same stored punch and opens a
		// new one at job 12.
		JSONObject emmasOpenPunch = Store.openPunch(employee("101"));
		phone.click("textBtn");
		phone.check("Emma Employee");
		phone.check("Noah Night");
		phone.click("groupTransfer");
		phone.click("DT/Stock Room");
		phone.click("OK");
		assertEquals("Group Transfer was successful", phone.toast());
		assertTrue(emmasOpenPunch.has("out"));
		assertEquals("12", openJob("101"));
		assertEquals("12", openJob("102"));
		phone.menu("Refresh");
		assertTrue(phone.screen().contains("[0] \"Emma Employee\" \"Punched in, Stock Room\"\n    [1] \"Noah Night\" \"Punched in, Stock Room\"\n"));
	}

	@Test
	public void actingForEmmaShowsHerTimecardAndScheduleAndAddsHerPunch() {
		openTheTeam();
		phone.click("Emma Employee");
		assertTrue(phone.top() instanceof ImpersonationFeatureSelectionActivity);
		assertEquals("Emma Employee", text("titleName"));
		phone.click("Time");
		assertTrue(phone.top() instanceof TimeCardActivity);
		assertEquals("Emma Employee", text("employeeName"));
		phone.back();
		phone.click("Schedule");
		assertTrue(phone.top() instanceof ScheduleActivity);
		assertEquals("Emma Employee", text("name"));
		assertTrue(phone.screen().contains("title TextView \"Cashier\""));
		phone.back();
		// Counted before adding, so the check shows the new punch went to the employee being acted
		// for and not to the manager's record under 201.
		int emmas = punchSides("101"), marks = punchSides("201");
		phone.click("Add punch");
		phone.click("sendBtn");
		assertEquals(emmas + 1, punchSides("101"));
		assertEquals(marks, punchSides("201"));
	}

	@Test
	public void aSelectionAfterASearchPunchesTheEmployeeTicked() {
		openTheTeam();
		phone.click("searchButton");
		phone.search("a");
		phone.click("textBtn");
		phone.check("Noah Night");
		// The second search narrows the list and the same row is ticked again. Only 102 ends up
		// punched, and 101 keeps its open punch.
		phone.search("noa");
		phone.check("Noah Night");
		phone.click("groupPunch");
		phone.click("OK");
		assertEquals("Group Punch was successful", phone.toast());
		assertNull(openJob("102"));
		assertNotNull(Store.openPunch(employee("101")));
	}

	@Test
	public void aTransferOffersOnlyTheJobsThatAllTickedEmployeesShare() {
		openTheTeam();
		phone.click("textBtn");
		phone.check("Emma Employee");
		phone.click("groupTransfer");
		String jobs = phone.screen();
		// With one employee ticked, both of that employee's jobs are offered. Ticking the second
		// employee leaves only the job the two share.
		assertTrue(jobs.contains("\"DT/Cashier\"") && jobs.contains("\"DT/Stock Room\"") && !jobs.contains("Night Crew"));
		phone.back();
		phone.check("Noah Night");
		phone.click("groupTransfer");
		jobs = phone.screen();
		assertTrue(jobs.contains("\"DT/Stock Room\"") && !jobs.contains("Cashier") && !jobs.contains("Night Crew"));
		phone.back();

		// Noah works no job any more: nothing is shared, whoever is ticked first.
		for (JSONObject job : backend.store().all("jobs", null, null)) {
			// Each job's employee list is edited directly in the store, and Refresh makes the app
			// fetch the lists again.
			job.optJSONArray("employees").remove(Store.strings(job.optJSONArray("employees")).indexOf("102"));
		}
		phone.menu("Refresh");
		phone.check("Noah Night");
		phone.click("groupTransfer");
		assertEquals("No jobs found that all the selected employees share.", phone.toast());
	}

	@Test
	public void theGroupButtonsBeforeAnyListHasLoadedFindNoOneTicked() {
		// The stored record named All Home is renamed before the team opens. After going back, the
		// group punch must report that nobody is selected.
		Store.put(backend.store().find("hyperfinds", "name", "All Home"), "name", "Gone");
		openTheTeam();
		phone.back();
		phone.click("textBtn");
		phone.click("groupPunch");
		assertEquals("No employees selected", phone.toast());
	}
}
