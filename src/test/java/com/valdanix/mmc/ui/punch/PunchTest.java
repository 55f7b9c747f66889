/*
 * Tests the punch screens opened from the dashboard button, checking each punch against the
 * backend's store, where an employee's punches array ends with the newest punch: it has in, and
 * once punched out also out with its outDetails. Before each test the shared GPSManager loses its
 * location manager and location, so a location exists only after phone.gps; tests that skip that
 * call meet the no-location prompt. Employee logins reach PunchActivity, while the login that
 * first picks North Store reaches PunchStatusActivity, which only shows status.
 */
package com.valdanix.mmc.ui.punch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.mmc.ui.OnThePhone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Punching from the dashboard: in and out, with job, labours, work rule, comment and location,
 * the status screen, and a punch that can't reach the backend.
 */
public class PunchTest extends OnThePhone {

	/** The location manager of this test's app, with no location yet. */
	@Before
	public void noLocationYet() {
		// Both fields are cleared on the shared manager so no location from an earlier test
		// reaches a punch.
		GPSManager.getManager().locationManager = null;
		GPSManager.getManager().curLocation = null;
		readAllMessages();
	}

	private JSONObject lastPunch(String employee) {
		JSONArray punches = backend.store().employee(employee).optJSONArray("punches");
		// With an empty array the index is -1 and optJSONObject returns null.
		return punches.optJSONObject(punches.length() - 1);
	}

	@Test
	public void punchingOutAndInShowsOnThePunchScreenAndTheDashboard() {
		login("emma", "emma1");
		// A location is fixed before the screen opens so the punch can carry it.
		phone.gps(43.65, -79.38);
		phone.click("txtDashboardBtnLabel");
		assertEquals(PunchActivity.class, phone.top().getClass());
		// Employee 101 starts punched in; punching out adds out to the last punch, punching in
		// starts a new punch without one.
		assertEquals("Punched in", text("currentPunchStatusValue"));
		phone.click("punch");
		assertEquals("Punched out", text("currentPunchStatusValue"));
		assertTrue(lastPunch("101").has("out"));
		phone.click("punch");
		assertEquals("Punched in", text("currentPunchStatusValue"));
		assertFalse(lastPunch("101").has("out"));
		phone.back();
		// The dashboard label begins with the current punch status.
		assertTrue(text("txtDashboardBtnLabel").startsWith("Punched in"));
	}

	@Test
	public void aPunchCarriesTheJobLaboursWorkRuleCommentAndLocation() throws Exception {
		login("emma", "emma1");
		phone.gps(43.65, -79.38);
		phone.click("txtDashboardBtnLabel");
		// The job, work rule, comment and department only fill the form; the punch sends them all
		// into outDetails.
		phone.click("Job");
		phone.click("Stock Room");
		phone.click("Work rule");
		phone.click("Night Rule");
		phone.type("commentTextEdit", "Covering for Noah");
		phone.click("Department");
		phone.click("Bakery");
		phone.click("punch");

		JSONObject out = lastPunch("101").getJSONObject("outDetails");
		assertEquals("12", out.getJSONObject("Job").getString("JobId"));
		assertEquals("Night Rule", out.getString("WorkRule"));
		assertEquals("Covering for Noah", out.getString("Comment"));
		// Latitude is compared within 0.001 of the fixed value.
		assertEquals(43.65, out.getDouble("Latitude"), 0.001);
		assertEquals("Bakery", out.getJSONArray("Labors").getJSONObject(0).getString("DisplayName"));
		assertTrue(phone.screen().contains("lastPunchLabours LinearLayout\n  listItemName TextView \"Department\"\n  listItemValue TextView \"Bakery\""));
	}

	@Test
	public void aCommentBeyondLatinOneArrivesAsTyped() throws Exception {
		login("emma", "emma1");
		phone.gps(43.65, -79.38);
		phone.click("txtDashboardBtnLabel");
		// Characters outside ISO-8859-1 must reach the store unchanged.
		phone.type("commentTextEdit", "Zoë – 李");
		phone.click("punch");
		assertEquals("Zoë – 李", lastPunch("101").getJSONObject("outDetails").getString("Comment"));
	}

	@Test
	public void pickingALabourSendsNoPunch() {
		login("emma", "emma1");
		phone.gps(43.65, -79.38);
		phone.click("txtDashboardBtnLabel");
		phone.click("Department");
		phone.click("Bakery");
		// Picking a labour sent nothing: the last punch still has no out.
		assertFalse(lastPunch("101").has("out"));
	}

	@Test
	public void withoutALocationThePunchAsksFirst() throws Exception {
		login("emma", "emma1");
		phone.click("txtDashboardBtnLabel");
		// Without a location the punch asks first; after Yes it is sent with no Latitude.
		phone.click("punch");
		assertTrue(dialogText().startsWith("Cannot obtain location information."));
		phone.click("Yes");
		assertEquals("Punched out", text("currentPunchStatusValue"));
		assertFalse(lastPunch("101").getJSONObject("outDetails").has("Latitude"));
	}

	@Test
	public void anExplicitPunchSendsItsType() {
		login("mark", "mark1");
		phone.click("txtDashboardBtnLabel");
		// The manager isn't punched in, so the explicit out is refused with a dialog; the explicit
		// in then punches in.
		phone.click("punch_out_explicit");
		assertEquals("Mark Manager is not punched in, so cannot punch out.", dialogText());
		phone.click("OK");
		phone.click("punch_in_explicit");
		assertEquals("Punched in", text("currentPunchStatusValue"));
	}

	@Test
	public void theStatusScreenShowsTheLastPunchAndAsksAgainOnRefresh() throws Exception {
		login("alex", "alex1");
		phone.click("North Store");
		phone.click("txtDashboardBtnLabel");
		assertEquals(PunchStatusActivity.class, phone.top().getClass());
		assertEquals("Punched in", text("currentPunchStatusValue"));
		// The status screen shows the last punch's location and, below, its labour.
		assertEquals("North Store, 12 Harbour Road", text("locationDiscoveryStatusValue"));
		assertTrue(phone.screen().contains("listItemName TextView \"Department\"\n  listItemValue TextView \"Grocery\""));

		// Copying in to out closes the stored punch behind the screen's back, so only a fresh
		// fetch on Refresh shows Punched out.
		lastPunch("301").put("out", lastPunch("301").getString("in"));
		phone.menu("Refresh");
		assertEquals("Punched out", text("currentPunchStatusValue"));
	}

	@Test
	public void aStatusRefreshThatCannotReachTheBackendLeavesNoProgressShowing() {
		login("alex", "alex1");
		phone.click("North Store");
		phone.click("txtDashboardBtnLabel");
		// Stopped after the screen has loaded, so only the refresh fails.
		backend.stop();
		phone.menu("Refresh");
		assertFalse(phone.dialog() instanceof ProgressDialog);
	}

	@Test
	public void jobsThatCannotBeLoadedLeaveNoProgressShowing() {
		login("emma", "emma1");
		phone.click("txtDashboardBtnLabel");
		backend.stop();
		phone.click("Job");
		// Loading jobs fails into an error closed by OK, which must leave no progress dialog.
		phone.click("OK");
		assertFalse(phone.dialog() instanceof ProgressDialog);
	}

	@Test
	public void aPunchThatCannotReachTheBackendShowsTheError() {
		login("emma", "emma1");
		phone.gps(43.65, -79.38);
		phone.click("txtDashboardBtnLabel");
		backend.stop();
		phone.click("punch");
		// The dialog text doubles as the assertion message, so a failure shows what the screen
		// said.
		assertTrue(dialogText(), dialogText().contains("please check your network connection"));
	}
}
