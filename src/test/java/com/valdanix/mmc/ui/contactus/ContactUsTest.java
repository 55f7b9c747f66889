/*
 * Exercises Contact us from the dashboard for the employee account: the category list, a contact's
 * details screen and its message screen. Sends are verified in the backend store's sentMessages
 * collection, and messages are read before each test.
 */
package com.valdanix.mmc.ui.contactus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valdanix.mmc.ui.OnThePhone;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * Contact us from the dashboard: the contacts by category, a contact's details, and a message
 * sent to it, refused when blank.
 */
public class ContactUsTest extends OnThePhone {

	@Before
	public void noMessages() {
		readAllMessages();
	}

	/** Benefits comes third from the server but second in the list, under HR. */
	private void openBenefits() {
		login("emma", "emma1");
		phone.click("Contact us");
		phone.click("Benefits");
	}

	private List<JSONObject> sent() {
		return backend.store().all("sentMessages", null, null);
	}

	@Test
	public void theContactsAreListedByCategoryAndATapOpensTheOneTapped() {
		login("emma", "emma1");
		phone.click("Contact us");
		// Rows keep their list index and carry two or three strings, so Benefits and Store show
		// fewer fields than HR and IT.
		assertTrue(phone.screen().contains("[0] \"HR\" \"Payroll\" \"Pay slips, tax forms and bank details\"\n"
				+ "    [1] \"Benefits\" \"Health plan, 401k and leave\"\n"
				+ "    [2] \"IT\" \"Help desk\" \"Passwords, devices and the app\"\n"
				+ "    [3] \"Store\" \"Front desk\"\n"));
		phone.click("Benefits");
		assertEquals(ContactUsDetailsActivity.class, phone.top().getClass());
		assertEquals("Benefits", text("titleName"));
		assertEquals("555-0130", text("phoneNumberTextView"));
		assertEquals("Mon-Thu 10:00-16:00, Fri 10:00-12:00", text("dayTextView"));
	}

	@Test
	public void aMessageIsSentToTheContactAndABlankOneIsRefused() {
		openBenefits();
		phone.click("messageBtn");
		phone.click("sendBtn");
		// An empty text is stopped on the phone with a toast, and the message screen stays open.
		assertEquals("You cannot send a blank message.", phone.toast());
		assertEquals(ContactUsMessageActivity.class, phone.top().getClass());
		phone.type("editText", "Please send me the dental plan.");
		phone.click("sendBtn");
		assertEquals(ContactUsDetailsActivity.class, phone.top().getClass());
		assertEquals("Message successfully sent to Benefits", phone.toast());
		// After a send, the details screen is back on top and the store holds exactly one message
		// with the department, the text and the sender's login.
		assertEquals(1, sent().size());
		assertEquals("Benefits", sent().get(0).optString("department"));
		assertEquals("Please send me the dental plan.", sent().get(0).optString("message"));
		assertEquals("emma", sent().get(0).optString("sender"));
	}

	@Test
	public void aMessageTheBackendRefusesIsNotReportedAsSent() {
		openBenefits();
		phone.click("messageBtn");
		phone.type("editText", "   ");
		phone.click("sendBtn");
		assertEquals(ContactUsMessageActivity.class, phone.top().getClass());
		// Text of only spaces gets past the phone's blank check; the backend's refusal shows as a
		// dialog, with no success toast and nothing stored.
		assertEquals("The message must not be blank.", dialogText());
		assertNull(phone.toast());
		assertTrue(sent().isEmpty());
	}
}
