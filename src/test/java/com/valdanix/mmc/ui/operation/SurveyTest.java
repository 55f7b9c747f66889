/*
 * Fills in, saves and reopens surveys for an operation task and for a form, then tests the survey
 * model and the request builders directly. answer() finds a question's widget by position, so each
 * widget must directly follow its question text in the sections container. Saved answers are read
 * from the store, under the inbox record's surveyData for an operation and under the form's
 * document for a form. They are stored as an array of sections, each an array of instances keyed
 * by question id. Each survey is then reopened to check that the saved answers come back into the
 * widgets.
 */
package com.valdanix.mmc.ui.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.valdanix.mmc.app.operations.SurveyComponent;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.ui.OnThePhone;
import com.valdanix.operation.components.surveys.SurveyData;
import com.valdanix.operation.components.surveys.SurveyDefinition;
import com.valdanix.operation.webservice.info.GetSurveyInfo;
import com.valdanix.operation.webservice.info.SaveSurveyInfo;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/**
 * Surveys of an operation and of a form: answers of each kind across the sections, saved and
 * shown again when the survey is opened again; a time from the time dialog; a task without
 * questions. Then how a survey is read and written.
 */
public class SurveyTest extends OnThePhone {

	/** The widget that answers the question: the view after the question's text. */
	private View answer(String question) {
		ViewGroup sections = (ViewGroup) phone.view("sections");
		// Stops one short of the last child, so getChildAt(i + 1) exists; a question text in the
		// last position counts as missing.
		for (int i = 0; i < sections.getChildCount() - 1; i++) {
			View child = sections.getChildAt(i);
			// An exact class match skips Button, CheckBox, RadioButton and EditText, which are all
			// TextView subclasses, so only plain question labels match.
			if (child.getClass() == TextView.class && question.equals(((TextView) child).getText().toString())) {
				return sections.getChildAt(i + 1);
			}
		}
		// The failure message carries the whole screen dump to show what was there instead.
		throw new AssertionError("no question " + question + " in\n" + phone.screen());
	}

	private String typed(String question) {
		return ((EditText) answer(question)).getText().toString();
	}

	@Test
	public void anOperationSurveyKeepsAnswersOfEachKindAcrossItsSections() throws Exception {
		readAllMessages();
		login("mark", "mark1");
		// As the survey row of the landing page of mark's store audit does.
		new SurveyComponent("Audit survey", 9002).show();
		phone.settle();
		assertEquals("Weekly store audit", text("titleName"));
		assertEquals("Sales floor", text("sectionTitle"));
		phone.click("Yes");
		phone.click("Spill");
		phone.click("Blocked aisle");
		// Choices are clicked by label but saved by value, so Spill and Blocked aisle are saved as
		// spill|aisle.
		phone.type("Notes", "Mop by the tills");
		phone.click("nextButton");
		assertEquals("Stock room", text("sectionTitle"));
		EditText temperature = (EditText) answer("Cold room temperature");
		// A decimal number field, so 3.5 is accepted as typed.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, temperature.getInputType());
		phone.type("Cold room temperature", "3.5");
		phone.type("Pallets waiting", "12");
		phone.type("Overall order", "4");
		// The date button's own text is clicked to open its DatePickerDialog. updateDate takes a
		// zero-based month, so 2 is March, matching the saved 2026-03-02. The button's text
		// afterwards is kept to compare on reopening.
		phone.click(((Button) answer("Checked on")).getText().toString());
		((DatePickerDialog) phone.dialog()).updateDate(2026, 2, 2);
		phone.click("OK");
		String checkedOn = ((Button) answer("Checked on")).getText().toString();
		phone.click("submitButton");
		assertEquals("Weekly store audit survey saved successfully.", phone.toast());
		assertFalse(phone.top() instanceof SurveyActivity);

		// Index 0 in each section is its single instance; every answer, the numbers and the rating
		// included, is stored as a string.
		JSONArray saved = backend.store().find("inbox", "instanceId", "9002").getJSONObject("surveyData").getJSONArray("sections");
		JSONObject floor = saved.getJSONArray(0).getJSONObject(0);
		assertEquals("yes", floor.getString("clean"));
		assertEquals("spill|aisle", floor.getString("issues"));
		assertEquals("Mop by the tills", floor.getString("notes"));
		JSONObject stock = saved.getJSONArray(1).getJSONObject(0);
		assertEquals("12", stock.getString("pallets"));
		assertEquals("3.5", stock.getString("temperature"));
		assertTrue(stock.getString("checked"), stock.getString("checked").startsWith("2026-03-02T"));
		assertEquals("4", stock.getString("order"));

		new SurveyComponent("Audit survey", 9002).show();
		phone.settle();
		String screen = phone.screen();
		assertTrue(screen, screen.contains("RadioButton \"Yes\" (checked)\n  - RadioButton \"No\"\n"));
		assertTrue(screen.contains("CheckBox \"Spill\" (checked)\n  - CheckBox \"Broken light\"\n  - CheckBox \"Blocked aisle\" (checked)\n"));
		assertEquals("Mop by the tills", typed("Notes"));
		phone.click("nextButton");
		assertEquals("12", typed("Pallets waiting"));
		assertEquals("3.5", typed("Cold room temperature"));
		assertEquals(checkedOn, ((Button) answer("Checked on")).getText().toString());
		// The order answer, saved as "4", comes back into a RatingBar as a rating of 4.
		assertEquals(4f, ((RatingBar) answer("Overall order")).getRating(), 0f);
	}

	@Test
	public void aFormSurveyIsSavedToTheFormsNewDocumentAndComesBackWhenReopened() throws Exception {
		readAllMessages();
		login("emma", "emma1");
		phone.tab("Forms");
		phone.click("Incident report");
		phone.click("Incident details");
		assertEquals("Incident report", text("titleName"));
		phone.click("Near miss");
		((EditText) answer("What happened?")).setText("A box fell off a shelf");
		phone.click("nextButton");
		assertEquals("Follow-up", text("sectionTitle"));
		((EditText) answer("People hurt")).setText("0");
		phone.click("submitButton");
		assertEquals("Incident report survey saved successfully.", phone.toast());
		// A form survey returns to the form's landing page.
		assertTrue(phone.top() instanceof LandingPageActivity);

		JSONObject document = backend.store().find("documents", "form", "401");
		assertEquals("101", document.getString("employee"));
		// Saving a form survey makes a Draft document for form 401 and employee 101, with answers
		// stored in the same shape as an operation's.
		assertEquals("Draft", document.getString("status"));
		JSONArray saved = document.getJSONObject("surveyData").getJSONArray("sections");
		assertEquals("near-miss", saved.getJSONArray(0).getJSONObject(0).getString("kind"));
		assertEquals("A box fell off a shelf", saved.getJSONArray(0).getJSONObject(0).getString("description"));
		assertEquals("0", saved.getJSONArray(1).getJSONObject(0).getString("hurt"));

		phone.click("Incident details");
		assertTrue(phone.screen().contains("RadioButton \"Near miss\" (checked)"));
		assertEquals("A box fell off a shelf", typed("What happened?"));
		phone.click("nextButton");
		assertEquals("0", typed("People hurt"));
		phone.back();
		phone.click("Mark as complete");
		phone.click("Yes");
		// The document object read earlier now shows Submitted, so completion changed that same
		// stored object; the count of one shows no second document was made.
		assertEquals("Submitted", document.getString("status"));
		assertEquals(1, backend.store().all("documents", null, null).size());
	}

	@Test
	public void aTimeSetInTheTimeDialogIsSavedAndShownWhenReopened() throws Exception {
		readAllMessages();
		login("emma", "emma1");
		phone.tab("Forms");
		phone.click("Incident report");
		phone.click("Incident details");
		phone.click("nextButton");
		// A minute that the time shown at the start is not.
		String minute = String.format("%02d", (Calendar.getInstance().get(Calendar.MINUTE) + 30) % 60);
		phone.click("Reported to the manager at");
		// At minute 45, for example, the chosen minute is (45 + 30) % 60 = 15, so 14:15 is typed.
		phone.type("TimePicker", "14:" + minute);
		phone.click("OK");
		phone.click("submitButton");
		JSONObject followUp = backend.store().find("documents", "form", "401").getJSONObject("surveyData").getJSONArray("sections")
				.getJSONArray(1).getJSONObject(0);
		// Only the time part is checked; the date part is whatever the dialog held.
		assertTrue(followUp.getString("reported"), followUp.getString("reported").endsWith("T14:" + minute));

		phone.click("Incident details");
		phone.click("nextButton");
		// Shown back in 12-hour form, so 14:15 reads 02:15 PM.
		assertEquals("02:" + minute + " PM", ((Button) answer("Reported to the manager at")).getText().toString());
		phone.click("Reported to the manager at");
		// Pressing OK without a change keeps the saved time, so it survives a second save.
		phone.click("OK");
		phone.click("submitButton");
		followUp = backend.store().find("documents", "form", "401").getJSONObject("surveyData").getJSONArray("sections")
				.getJSONArray(1).getJSONObject(0);
		assertTrue(followUp.getString("reported"), followUp.getString("reported").endsWith("T14:" + minute));
	}

	@Test
	public void aTaskWithoutQuestionsSaysSoAndCloses() {
		readAllMessages();
		login("mark", "mark1");
		new SurveyComponent("Opening survey", 9001).show();
		phone.settle();
		assertEquals("There are no questions associated with this task.", phone.toast());
		// With no questions a toast explains why, and the survey screen closes.
		assertFalse(phone.top() instanceof SurveyActivity);
	}

	@Test
	public void aSurveyWithoutAnswersStartsEmptyAndIsSavedWholeForTheFormDocument() throws Exception {
		// The three service base URLs; only the URLs built from them are checked here.
		WebServiceConstants.saveUrls("http://127.0.0.1:8/fuji", "http://127.0.0.1:8/harmony", "http://127.0.0.1:8/ops");
		// The current user's id, 101, ends every URL built below.
		DataFacade.getInstance().setUser(new UserModel("101", "t-1", "Emma"));
		String definition = "{'title':'Fire door check','sections':[{'title':'Doors','questions':["
				+ "{'id':'doors','text':'Doors','type':8,'choices':[{'value':'north'},{'value':'south','label':'South door'}]},"
				+ "{'id':'signs','type':3,'choices':[{'value':'yes'}]}]},{'title':'Notes','questions':[{'id':'note','type':0}]}]}";
		// Single quotes are swapped for double quotes before parsing; the null second argument
		// gives a survey with no saved answers.
		SurveyData survey = new SurveyData(new SurveyDefinition(new JSONObject(definition.replace('\'', '"'))), null);
		assertEquals(2, survey.sectionCount());
		assertEquals(1, survey.section(1).instanceCount());
		// Each section starts with one instance and every answer as the empty string; a choice's
		// toString gives its value even when it has no label.
		assertEquals("", survey.section(0).getInstance(0).getAnswer(0).getValue());
		assertEquals("north", survey.section(0).getInstance(0).getQuestion(0).getChoices()[0].toString());

		survey.section(0).getInstance(0).getAnswer(0).setValue("north|south");
		survey.instanceId = "802";
		SaveSurveyInfo save = new SaveSurveyInfo(survey, true);
		// With the form flag set, the save URL is the ops base plus Form/Survey/Respond, the
		// instance id and the user id.
		assertEquals("http://127.0.0.1:8/ops/Form/Survey/Respond/802/101", save.serviceURL);
		// The body holds every question of every section, the unanswered ones as empty strings.
		assertEquals("{\"sections\":[[{\"doors\":\"north|south\",\"signs\":\"\"}],[{\"note\":\"\"}]]}", save.jsonObject.toString());
		// The form survey fetch uses Form/survey/getform with form id 402, then the user id.
		assertEquals("http://127.0.0.1:8/ops/Form/survey/getform/402/101", new GetSurveyInfo("101", 402, true).serviceURL);
	}
}
