/*
 * Follows the app from the splash and login screens to the main tabs and back out. Tests check
 * dialogs, toasts, the saved settings in WebServiceConstants and DataFacade, and what the
 * backend's store recorded. The users differ in tabs, counts and accounts. Tests that need the
 * main screen mark messages read first, while the message test relies on the unread ones.
 */
package com.valdanix.mmc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.ui.dashboard.DashboardActivity;
import com.valdanix.mmc.ui.messages.MessagesActivity;

import org.json.JSONObject;
import org.junit.Test;

/**
 * From the splash to the main screen and back out: login, server settings, accounts, messages,
 * tabs and dashboard, log out, expired sessions, change of password.
 */
public class StartTest extends OnThePhone {

	@Test
	public void splashLeadsToLogin() {
		phone.launch(SplashActivity.class);
		assertEquals(LoginActivity.class, phone.top().getClass());
	}

	@Test
	public void advancedSettingsKeepTheCustomerIdAndFetchOrClearTheUrls() {
		// Saved URLs are cleared first, so only the address typed in the advanced settings can set
		// them.
		WebServiceConstants.saveUrls(null, null, null);
		phone.open(LoginActivity.class);
		phone.menu("Advanced");
		phone.type("customername", "acme");
		phone.check("custom_urls_checkBox");
		phone.type("customUrlEditText", "no url");
		// Text that is not a URL is refused before any fetch is attempted.
		phone.click("button1");
		assertEquals("The URL is not valid.", dialogText());
		phone.click("OK");
		phone.type("customUrlEditText", backend.configUrl());
		phone.click("button1");
		assertEquals("Custom URLs successfully updated.", phone.toast());
		// The typed address fetches the other service addresses, and the customer id typed beside
		// it is kept.
		assertEquals(backend.harmonyUrl(), WebServiceConstants.getHarmonyURLString());
		assertEquals("acme", WebServiceConstants.loadCustomerId());

		phone.menu("Advanced");
		// Clearing removes the URLs and the facade's customer id together.
		phone.click("clearConnectionSettings");
		assertNull(WebServiceConstants.getFujiURLString());
		assertNull(DataFacade.getInstance().getCustomerId());
	}

	@Test
	public void loginShowsTheFieldChecksAndTheServersRefusal() {
		// With a user name but no password, the password check speaks first. The server is asked
		// only once both fields are filled.
		login("emma", "");
		assertEquals("Please enter your password.", dialogText());
		phone.click("OK");
		phone.type("login", "");
		phone.click("submit");
		assertEquals("Please enter your user name.", dialogText());
		phone.click("OK");
		phone.type("login", "emma");
		phone.type("password", "wrong");
		phone.click("submit");
		assertEquals("Invalid user name or password.", dialogText());
		assertEquals(LoginActivity.class, phone.top().getClass());
	}

	@Test
	public void aUserWithTwoAccountsWorksInTheOneChosen() {
		login("alex", "alex1");
		assertEquals(SelectionAccountActivity.class, phone.top().getClass());
		phone.click("North Store");
		assertEquals(DashboardActivity.class, phone.top().getClass());
		assertEquals("301", DataFacade.getInstance().getUserId());
	}

	/**
	 * Confirm marks a message read. Skip leaves it unread and lowers its remaining skips, here to
	 * 1.
	 */
	@Test
	public void unreadMessagesAreConfirmedOrSkippedAndTheBackendRecordsIt() throws Exception {
		login("emma", "emma1");
		assertEquals(MessagesActivity.class, phone.top().getClass());
		phone.click("Safety briefing");
		phone.click("Confirm");
		phone.click("Holiday opening hours");
		phone.click("Skip");
		assertEquals(DashboardActivity.class, phone.top().getClass());
		JSONObject confirmed = backend.store().find("messages", "id", "M1");
		JSONObject skipped = backend.store().find("messages", "id", "M2");
		assertTrue(confirmed.getBoolean("read"));
		assertFalse(skipped.getBoolean("read"));
		assertEquals(1, skipped.getInt("remainingSkips"));
	}

	@Test
	public void tabsAndDashboardCountsFollowTheUser() {
		login("mark", "mark1");
		assertEquals("Mark Manager", text("employeeName"));
		String screen = phone.screen();
		assertTrue(screen.contains("tabs: [\"Home\"] \"Time\" \"Schedule\" \"Requests\" \"My team\" \"Operations\" \"Sign off\" \"Work feed\" \"Shift offer\" \"Team schedule\" \"Benefits\"\n"));
		// The Approvals count of 4 covers all the manager's employees; the narrowed view in the
		// next test shows 2.
		assertTrue(screen.contains("txtDashboardBtnLabel TextView \"Approvals\"\n  countIndicator FrameLayout\n  count TextView \"4\""));

		phone.menu("Log out");
		phone.click("Yes");
		readAllMessages();
		login("emma", "emma1");
		assertTrue(phone.screen().contains("tabs: [\"Home\"] \"Time\" \"Schedule\" \"Requests\" \"Forms\"\n"));
		assertTrue(phone.screen().contains("Requests\"\n  countIndicator FrameLayout\n  count TextView \"1\""));
	}

	@Test
	public void aHyperfindNarrowsTheManagersCounts() {
		login("mark", "mark1");
		phone.menu("Hyperfind");
		phone.click("Night Shift");
		assertTrue(phone.screen().contains("txtDashboardBtnLabel TextView \"Approvals\"\n  countIndicator FrameLayout\n  count TextView \"2\""));
	}

	@Test
	public void logoutAndAnExpiredSessionReturnToLogin() {
		login("mark", "mark1");
		phone.menu("Log out");
		phone.click("Yes");
		assertEquals(LoginActivity.class, phone.top().getClass());
		// Logging out clears the user from the facade.
		assertNull(DataFacade.getInstance().getUser());

		// The user name stays in the field after logging out, so only the password is typed.
		phone.type("password", "mark1");
		phone.click("submit");
		// 21 × 60000 ms is 21 minutes of idle time. The next refresh meets an expired session and
		// returns to the login screen.
		phone.waitFor(21 * 60000);
		phone.menu("Refresh");
		assertEquals("The session has expired.", dialogText());
		phone.click("OK");
		assertEquals(LoginActivity.class, phone.top().getClass());
	}

	@Test
	public void aChangedPasswordWorksAtTheNextLogin() {
		readAllMessages();
		login("emma", "emma1");
		phone.menu("Change password");
		phone.type("oldPassword", "emma1");
		phone.type("npassword", "new-one");
		phone.type("npassword2", "new-two");
		phone.click("submitBtn");
		assertEquals("The new password you re-entered does not match.", dialogText());
		phone.click("OK");
		phone.type("npassword2", "new-one");
		phone.click("submitBtn");
		assertEquals(DashboardActivity.class, phone.top().getClass());

		phone.menu("Log out");
		phone.click("Yes");
		// After the change, the old password is refused and the new one works.
		phone.type("password", "emma1");
		phone.click("submit");
		assertEquals("Invalid user name or password.", dialogText());
		phone.click("OK");
		phone.type("password", "new-one");
		phone.click("submit");
		assertEquals(DashboardActivity.class, phone.top().getClass());
	}
}
