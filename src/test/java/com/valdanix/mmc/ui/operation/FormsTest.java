/*
 * Covers the forms library for the employee account, opened on the Forms tab after messages are
 * read and the user logs in. The first test follows a form from the categorised list through its
 * component rows to submission, then reads the backend's documents collection. The second builds
 * components directly with AndroidFormComponentFactory, calls show() and inspects the intent each
 * one starts, read through Robolectric's shadow of the top activity.
 */
package com.valdanix.mmc.ui.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.ui.FormsLibraryActivity;
import com.valdanix.mmc.ui.MapViewActivity;
import com.valdanix.mmc.ui.OnThePhone;
import com.valdanix.mmc.ui.operation.upload.UploadActivity;
import com.valdanix.operation.model.OperationComponent;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The forms library: the forms by category, a form opened with its components, and a form
 * submitted; the form factory that builds the components.
 */
public class FormsTest extends OnThePhone {

	@Before
	public void openForms() {
		readAllMessages();
		login("emma", "emma1");
		phone.tab("Forms");
	}

	@Test
	public void theFormsShowByCategoryAndAnOpenedFormIsSubmittedAsANewDocument() throws Exception {
		String screen = phone.screen();
		assertTrue(screen, screen.contains("listItemValue TextView \"Expense claim\"\n  listItemName TextView \"Finance\"\n"));
		// indexOf comparisons check order, not just presence: the Finance entry comes first, then
		// Fire door check before Incident report under Safety.
		assertTrue(screen.indexOf("\"Finance\"") < screen.indexOf("\"Fire door check\"\n  listItemName TextView \"Safety\""));
		assertTrue(screen.indexOf("\"Fire door check\"") < screen.indexOf("\"Incident report\"\n  listItemName TextView \"Safety\""));
		// The forms have their own slot, so the operations inbox is left alone.
		assertNull(DataFacade.getInstance().getInBoxItems());

		phone.click("Incident report");
		assertTrue(phone.top() instanceof LandingPageActivity);
		assertEquals("Components", text("titleName"));
		screen = phone.screen();
		assertTrue(screen, screen.contains("\"Incident details\"\n  arrow ImageButton\n  listItemValue TextView \"How to report\"\n"
				+ "  arrow ImageButton\n  listItemValue TextView \"Where it happened\"\n  arrow ImageButton\n  - Button \"Mark as complete\""));

		phone.click("Mark as complete");
		assertEquals("Are you sure you want to submit this form?", dialogText());
		phone.click("Yes");
		assertEquals("Incident report form has been completed successfully.", phone.toast());
		assertTrue(phone.top() instanceof FormsLibraryActivity);
		List<JSONObject> documents = backend.store().all("documents", null, null);
		assertEquals(1, documents.size());
		// Completing creates exactly one document, for form 401 and employee 101, already in
		// Submitted status.
		assertEquals(401, documents.get(0).getInt("form"));
		assertEquals("101", documents.get(0).getString("employee"));
		assertEquals("Submitted", documents.get(0).getString("status"));
	}

	/** What the component starts when its row is tapped. */
	private Intent shown(String name) throws Exception {
		// Builds a component from a minimal JSON with a name and a label, passing 402 and 805 as
		// its two ids.
		OperationComponent component = new AndroidFormComponentFactory()
				.createComponent(new JSONObject().put("name", name).put("label", "The " + name), 402, 805);
		component.show();
		// getNextStartedActivity takes the oldest intent not yet read, so each show() must start
		// exactly one activity for the following calls to get their own intent.
		return shadowOf(phone.top()).getNextStartedActivity();
	}

	@Test
	public void theFormFactoryGivesEachComponentTheFormOrItsDocument() throws Exception {
		Intent survey = shown("survey");
		assertEquals(SurveyActivity.class.getName(), survey.getComponent().getClassName());
		// The ids split by kind: survey and memo carry 402, while gps, punch and attachment carry
		// 805, under the extra names asserted here.
		assertEquals(402, survey.getIntExtra("operationId", -1));
		assertTrue(survey.getBooleanExtra("isForm", false));

		Intent memo = shown("memo");
		assertEquals(MemoActivity.class.getName(), memo.getComponent().getClassName());
		assertTrue(memo.getStringExtra("memoUrl"), memo.getStringExtra("memoUrl").endsWith("form/memo/html/402"));

		Intent upload = shown("upload");
		assertEquals(UploadActivity.class.getName(), upload.getComponent().getClassName());
		assertTrue(upload.getBooleanExtra("isForm", false));

		Intent gps = shown("gps");
		assertEquals(MapViewActivity.class.getName(), gps.getComponent().getClassName());
		assertEquals(805, gps.getIntExtra("operationInstanceId", -1));

		Intent punch = shown("punch");
		assertEquals(OperationPunchActivity.class.getName(), punch.getComponent().getClassName());
		assertEquals(805, punch.getIntExtra("instanceId", -1));
		assertTrue(punch.getBooleanExtra("isForm", false));

		Intent attachments = shown("attachment");
		assertEquals(AttachmentActivity.class.getName(), attachments.getComponent().getClassName());
		assertEquals(805, attachments.getIntExtra("operationInstanceId", -1));
		assertTrue(attachments.getBooleanExtra("isForm", false));

		// A name the factory does not know gives null rather than a component.
		assertNull(new AndroidFormComponentFactory().createComponent(new JSONObject().put("name", "video"), 402, 805));
	}
}
