/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The Operations API for the forms library and the surveys; answers are {"data": ...}, except the
 * surveys ({"Definition", "Data"}) and the memo (HTML): library/index, library/form (a form's
 * components), library/create (a form document) and library/submitdocument; the survey of an
 * operation (operation/survey/Get and respond) and of a form (Form/survey/getform and
 * Form/Survey/Respond); and what a form's components ask for: its memo, its document's
 * attachments, GPS locations and punches (listed and kept by OperationsHandlers' code for them).
 *
 * Seed: "surveys" {id, title, sections [{title, questions [{id, text, type (0 text, 1 whole
 * number, 2 decimal, 3 and 7 one choice, 4 date and time, 5 date, 6 time, 8 several choices,
 * 9 rating 0-5), choices [{value, label}]}]}]}; "forms" {id, title, category, components [{name,
 * label}], survey (a survey id)?, memo (HTML)?}, for the users with the feature Form.Form.User;
 * an "inbox" item's survey (a survey id)?. Answers, as the client sends them ({"sections": [for
 * each section, for each instance, {question id: value}]}), are kept as "surveyData" on the inbox
 * item or on the form document. "documents" (created here) {id, form, employee, status (Draft,
 * Submitted), created, submitted?, surveyData?, gps [{latitude, longitude, sent}], punches [...],
 * attachments [{name, fileName, title, content}]}: an employee has at most one draft of a form,
 * which library/create hands out again (the client asks for a new document each time it opens
 * the form) and whose answers Form/survey/getform shows.
 */
package standin;

import static standin.Store.obj;
import static standin.Store.put;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class FormHandlers {

	static final String FORM_FEATURE = "Form.Form.User";

	static void register(Backend b) {
		b.route("POST", "operations/library/index", null, true, FormHandlers::index);
		b.route("POST", "operations/library/form/*", null, true, FormHandlers::form);
		b.route("POST", "operations/library/create/*", null, true, FormHandlers::create);
		b.route("PUT", "operations/library/submitdocument/*", null, true, FormHandlers::submit);
		b.route("GET", "operations/operation/survey/Get/*", null, true, FormHandlers::operationSurvey);
		b.route("PUT", "operations/operation/survey/respond/*", null, true, FormHandlers::operationAnswers);
		b.route("GET", "operations/Form/survey/getform/*", null, true, FormHandlers::formSurvey);
		b.route("PUT", "operations/Form/Survey/Respond/*", null, true, FormHandlers::formAnswers);
		b.route("GET", "operations/form/memo/html/*", null, true, FormHandlers::memo);
		b.route("GET", "operations/form/attachment/get/*", null, true, c -> attachments(c, b.operationsUrl()));
		// The client downloads the file with URL.openStream, which sends no SessionId.
		b.route("GET", "operations/form/attachment/file/*", null, false, FormHandlers::attachmentFile);
		b.route("GET", "operations/form/gps/get/*", null, true, c -> locations(c, "gps", "sendDate"));
		b.route("POST", "operations/form/gps/set/*", null, true, c -> addLocation(c, "gps"));
		b.route("GET", "operations/form/punch/get/*", null, true, c -> locations(c, "punches", "sentDate"));
		b.route("POST", "operations/form/punch/set/*", null, true, c -> addLocation(c, "punches"));
	}

	// ---- the library

	/** [{id, title, category}], by category, then title. */
	private static Object index(Call c) {
		formUser(c);
		List<JSONObject> forms = c.store.all("forms", null, null);
		forms.sort(Comparator.comparing((JSONObject f) -> f.optString("category")).thenComparing(f -> f.optString("title")));
		JSONArray data = new JSONArray();
		for (JSONObject f : forms) {
			data.put(obj("id", f.optInt("id"), "title", f.optString("title"), "category", f.optString("category")));
		}
		return obj("data", data);
	}

	/** {id, instanceId (the employee's draft document, else 0), components [{name, label}]}. */
	private static Object form(Call c) {
		JSONObject form = form(c, param(c, 0, "form id"));
		JSONObject draft = draft(c, form);
		return obj("data", obj("id", form.optInt("id"), "instanceId", draft == null ? 0 : draft.optInt("id"), "components",
				Store.copy(form.optJSONArray("components"))));
	}

	/** The id of the employee's draft of the form, created when there is none. */
	private static Object create(Call c) {
		JSONObject form = form(c, param(c, 0, "form id"));
		JSONObject draft = draft(c, form);
		if (draft == null) {
			int id = 800;
			for (JSONObject d : c.store.all("documents", null, null)) {
				id = Math.max(id, d.optInt("id"));
			}
			draft = obj("id", id + 1, "form", form.optInt("id"), "employee", me(c), "status", "Draft", "created", now());
			c.store.list("documents").put(draft);
		}
		return obj("data", draft.optInt("id"));
	}

	private static Object submit(Call c) {
		JSONObject document = draftDocument(c);
		put(document, "status", "Submitted");
		put(document, "submitted", now());
		return obj("data", true);
	}

	// ---- surveys

	private static Object operationSurvey(Call c) {
		JSONObject item = inboxItem(c);
		sameUser(c);
		return survey(c, item.optString("survey", null), item.optJSONObject("surveyData"));
	}

	private static Object operationAnswers(Call c) {
		JSONObject item = inboxItem(c);
		sameUser(c);
		if (item.optBoolean("completed")) {
			throw Fail.bad("Operation " + item.optInt("instanceId") + " is already complete.");
		}
		return keepAnswers(c, item, item.optString("survey", null), "Operation " + item.optInt("instanceId"));
	}

	/** The form's survey, with the answers of the employee's draft of it. */
	private static Object formSurvey(Call c) {
		JSONObject form = form(c, param(c, 0, "form id"));
		sameUser(c);
		JSONObject draft = draft(c, form);
		return survey(c, form.optString("survey", null), draft == null ? null : draft.optJSONObject("surveyData"));
	}

	private static Object formAnswers(Call c) {
		JSONObject document = draftDocument(c);
		sameUser(c);
		JSONObject form = c.store.find("forms", "id", document.optString("form"));
		return keepAnswers(c, document, form.optString("survey", null), "Form " + form.optString("title"));
	}

	/** {Definition, Data?}; {} when there is no survey, which the client reads as no questions. */
	private static JSONObject survey(Call c, String surveyId, JSONObject answers) {
		if (surveyId == null) {
			return new JSONObject();
		}
		JSONObject definition = Store.copy(definition(c, surveyId));
		definition.remove("id");
		JSONObject answer = obj("Definition", definition);
		if (answers != null) {
			put(answer, "Data", Store.copy(answers));
		}
		return answer;
	}

	private static JSONObject definition(Call c, String surveyId) {
		JSONObject definition = c.store.find("surveys", "id", surveyId);
		if (definition == null) {
			throw new IllegalStateException("The seed names a survey that it lacks: " + surveyId);
		}
		return definition;
	}

	/**
	 * Checks the body, {"sections": [for each section of the survey, for each instance, {question
	 * id: value}]}, against the survey's questions and keeps it as the owner's "surveyData".
	 */
	private static Object keepAnswers(Call c, JSONObject owner, String surveyId, String what) {
		if (surveyId == null) {
			throw Fail.bad(what + " has no survey.");
		}
		List<JSONObject> sections = Store.objects(definition(c, surveyId).optJSONArray("sections"));
		JSONArray answered = c.body.optJSONArray("sections");
		if (answered == null || answered.length() != sections.size()) {
			throw Fail.bad("Expected {\"sections\": [...]} with the answers of " + sections.size() + " sections, got " + c.body + ".");
		}
		for (int s = 0; s < sections.size(); s++) {
			Map<String, JSONObject> questions = new HashMap<>();
			for (JSONObject q : Store.objects(sections.get(s).optJSONArray("questions"))) {
				questions.put(q.optString("id"), q);
			}
			JSONArray instances = answered.optJSONArray(s);
			if (instances == null || instances.length() == 0) {
				throw Fail.bad("Section " + (s + 1) + " has no answers: " + answered.opt(s) + ".");
			}
			for (int i = 0; i < instances.length(); i++) {
				JSONObject values = instances.optJSONObject(i);
				if (values == null) {
					throw Fail.bad("The answers of section " + (s + 1) + " are not an object: " + instances.opt(i) + ".");
				}
				for (Iterator<String> it = values.keys(); it.hasNext();) {
					String id = it.next();
					if (!questions.containsKey(id)) {
						throw Fail.bad("Section " + (s + 1) + " has no question " + id + ".");
					}
					checkAnswer(questions.get(id), values.opt(id));
				}
			}
		}
		put(owner, "surveyData", obj("sections", Store.copy(answered)));
		put(owner, "answered", now());
		return obj("data", true);
	}

	/** A value the client writes for the question's type (SurveyActivity); "" is no answer. */
	private static void checkAnswer(JSONObject question, Object value) {
		if (!(value instanceof String)) {
			throw Fail.bad("The answer to " + question.optString("id") + " is not text: " + value + ".");
		}
		String v = (String) value;
		if (v.isEmpty()) {
			return;
		}
		List<String> choices = Store.objects(question.optJSONArray("choices")).stream().map(o -> o.optString("value")).toList();
		boolean fits;
		switch (question.optInt("type")) {
		case 1:
			fits = v.matches("-?\\d+");
			break;
		case 2:
			fits = v.matches("-?(\\d+\\.?\\d*|\\.\\d+)");
			break;
		case 3:
		case 7:
			fits = choices.contains(v);
			break;
		case 4:
		case 5:
		case 6:
			fits = v.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}(:\\d{2})?");
			break;
		case 8:
			fits = choices.containsAll(Arrays.asList(v.split("\\|", -1)));
			break;
		case 9:
			fits = v.matches("[0-5]");
			break;
		default:
			fits = true;
		}
		if (!fits) {
			throw Fail.bad("\"" + v + "\" does not answer " + question.optString("id") + " (type " + question.optInt("type")
					+ (choices.isEmpty() ? "" : ", choices " + choices) + ").");
		}
	}

	// ---- what a form's components ask for

	/** The form's memo as HTML (not JSON). */
	private static Object memo(Call c) {
		JSONObject form = form(c, param(c, 0, "form id"));
		String html = form.optString("memo", "");
		if (html.isEmpty()) {
			throw Fail.bad("Form " + form.optString("title") + " has no memo.");
		}
		return html;
	}

	/** The attachments of a document, [{name, fileName, url, title}]; none before the form has a document (id 0 or below). */
	private static Object attachments(Call c, String base) {
		if (Integer.parseInt(param(c, 0, "document id")) <= 0) {
			formUser(c);
			return obj("data", new JSONArray());
		}
		JSONObject document = document(c);
		return OperationsHandlers.attachmentList(document, document.optInt("id"), "form", base);
	}

	private static Object attachmentFile(Call c) {
		return OperationsHandlers.attachmentText(c, "form", "documentId", id -> c.store.find("documents", "id", id), "form document");
	}

	/** The document's locations under the key (kept oldest first), newest first, with their time under dateKey. */
	private static Object locations(Call c, String key, String dateKey) {
		return OperationsHandlers.locationList(document(c), key, dateKey);
	}

	/** Keeps {latitude, longitude} (0/0 when the device had no fix) on a draft document, sent now. */
	private static Object addLocation(Call c, String key) {
		return OperationsHandlers.keepLocation(draftDocument(c), c.body, key);
	}

	// ---- lookups

	private static String param(Call c, int index, String what) {
		String value = index < c.params.size() ? c.params.get(index) : "";
		if (!value.matches("-?\\d+")) {
			throw Fail.bad("Not a " + what + ": " + value);
		}
		return value;
	}

	private static String me(Call c) {
		return c.store.me(c.session).optString("id");
	}

	/** The path's user id (after the operation, form or document id) must be the session's employee. */
	private static void sameUser(Call c) {
		String userId = c.params.size() > 1 ? c.params.get(1) : "";
		if (!userId.equals(me(c))) {
			throw Fail.bad("User " + userId + " is not the one logged in.");
		}
	}

	private static void formUser(Call c) {
		if (!Store.strings(c.session.principal().optJSONArray("features")).contains(FORM_FEATURE)) {
			throw Fail.bad("The forms library is not open to this user.");
		}
	}

	private static JSONObject form(Call c, String id) {
		formUser(c);
		JSONObject form = c.store.find("forms", "id", id);
		if (form == null) {
			throw Fail.bad("No form " + id + ".");
		}
		return form;
	}

	/** The session employee's draft document of the form, or null. */
	private static JSONObject draft(Call c, JSONObject form) {
		for (JSONObject d : c.store.all("documents", "form", form.optString("id"))) {
			if (d.optString("employee").equals(me(c)) && "Draft".equals(d.optString("status"))) {
				return d;
			}
		}
		return null;
	}

	/** The path's document, which must be the session employee's. */
	private static JSONObject document(Call c) {
		String id = param(c, 0, "document id");
		formUser(c);
		JSONObject document = c.store.find("documents", "id", id);
		if (document == null || !document.optString("employee").equals(me(c))) {
			throw Fail.bad("No form document " + id + " of yours.");
		}
		return document;
	}

	/** The path's document, for the writes: it must not have been submitted. */
	private static JSONObject draftDocument(Call c) {
		JSONObject document = document(c);
		if (!"Draft".equals(document.optString("status"))) {
			throw Fail.bad("Form document " + document.optInt("id") + " has already been submitted.");
		}
		return document;
	}

	/** The path's inbox item, which must be the session employee's (as OperationsHandlers finds it). */
	private static JSONObject inboxItem(Call c) {
		String id = param(c, 0, "operation instance id");
		for (JSONObject item : c.store.all("inbox", "instanceId", id)) {
			if (item.optString("recipient").equals(me(c))) {
				return item;
			}
		}
		throw Fail.bad("Operation " + id + " is not in your inbox.");
	}

	private static String now() {
		return Store.text(LocalDateTime.now().withNano(0));
	}
}
