/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The manager's employee list and group punches: manager.svc GetEmployeeStatusByFilter (the
 * manager's team by the filter, each with punch status, jobs, contact details and web tabs) and
 * timekeeper.svc PunchMultiple (a punch or a job transfer for each listed employee, stored as
 * the employee's punches, which punch status and timecards then show).
 *
 * Seed: an employee's contact details are its "email" (ContactMethodType 0), "mobile" (1, text
 * messages) and "phone" (2, calls); its "webViews" {"WebView_CheckHistory" or "WebView_Benefits":
 * "name=url"} are the web tabs that the manager may open for it; its jobs are the seed's "jobs"
 * that name it. ExplicitPunch is on when the employee's user has Harmony.Employee.Punch.Explicit.
 */
package standin;

import static standin.Store.obj;
import static standin.Store.put;

import java.time.LocalDateTime;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class EmployeeHandlers {

	private static final String[] CONTACT_KEYS = { "email", "mobile", "phone" };
	private static final String[] WEB_VIEWS = { "WebView_CheckHistory", "WebView_Benefits" };

	static void register(Backend b) {
		b.route("POST", "harmony/manager.svc/GetEmployeeStatusByFilter", "employeeStatusFilter", true, EmployeeHandlers::employees);
		b.route("POST", "harmony/timekeeper.svc/PunchMultiple", "punchInfo", true, EmployeeHandlers::punchMultiple);
	}

	/**
	 * The employees of the filter (Store.filtered: the team, narrowed by its Hyperfind), in the
	 * seed's order: {EmployeeIdInfo {EmployeeId, ContextData, ExplicitPunch, web tabs},
	 * EmployeeName, ContactDetails [{ContactMethodType, Value}], JobIds [int] (left out when the
	 * employee works no job), Status and DateString (the latest punch; left out when the employee
	 * has none)}.
	 */
	private static Object employees(Call c) {
		JSONArray events = new JSONArray();
		for (JSONObject emp : c.store.filtered(c.session, c.body)) {
			events.put(employee(c.store, emp));
		}
		return obj("GetEmployeeStatusByFilterResult", obj("TotalCount", events.length(), "Events", events));
	}

	private static JSONObject employee(Store store, JSONObject emp) {
		JSONObject id = obj("EmployeeId", emp.optString("id"), "ContextData", emp.optString("contextData"),
				"ExplicitPunch", explicit(store, emp));
		JSONObject webViews = emp.optJSONObject("webViews");
		for (String key : WEB_VIEWS) {
			if (webViews != null && webViews.has(key)) {
				put(id, key, webViews.optString(key));
			}
		}
		JSONArray contacts = new JSONArray();
		for (int type = 0; type < CONTACT_KEYS.length; type++) {
			if (!emp.optString(CONTACT_KEYS[type], "").isEmpty()) {
				contacts.put(obj("ContactMethodType", type, "Value", emp.optString(CONTACT_KEYS[type])));
			}
		}
		JSONArray jobs = new JSONArray();
		for (JSONObject job : store.jobsOf(emp)) {
			jobs.put(Integer.parseInt(job.optString("id")));
		}
		JSONObject event = obj("EmployeeIdInfo", id, "EmployeeName", store.name(emp), "ContactDetails", contacts);
		if (jobs.length() > 0) {
			put(event, "JobIds", jobs);
		}
		Store.PunchEvent last = Store.lastPunch(emp);
		if (last != null) {
			put(event, "Status", status(emp));
			put(event, "DateString", Store.text(last.at));
		}
		return event;
	}

	/** "Punched in" (with the job of the open punch, when it has one) or "Punched out". */
	static String status(JSONObject emp) {
		JSONObject open = Store.openPunch(emp);
		if (open == null) {
			return "Punched out";
		}
		JSONObject job = open.optJSONObject("inDetails") == null ? null : open.optJSONObject("inDetails").optJSONObject("Job");
		return job == null ? "Punched in" : "Punched in, " + job.optString("Description");
	}

	private static boolean explicit(Store store, JSONObject emp) {
		for (JSONObject user : store.all("users", "employeeId", emp.optString("id"))) {
			if (Store.strings(user.optJSONArray("features")).contains("Harmony.Employee.Punch.Explicit")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * PunchList [{EmployeeIdInfo {EmployeeId}, PunchType (0 in, 1 out, null either way), JobId?}]:
	 * each employee must be the session's own or one it manages. Without a JobId the employee
	 * punches in or out at the current time; with one, a punched-in employee's open punch ends
	 * now and a new one starts on that job, and a punched-out employee punches in on it. Answers
	 * {StatusList [{EmployeeId, ErrorMessage (null on success)}]}, in the list's order; an
	 * employee whose punch fails keeps their punches and gets the reason.
	 */
	private static Object punchMultiple(Call c) {
		JSONArray list = c.body.optJSONArray("PunchList");
		if (list == null || list.length() == 0) {
			throw Fail.bad("PunchList is missing or empty.");
		}
		List<JSONObject> entries = Store.objects(list);
		if (entries.size() != list.length()) {
			throw Fail.bad("Each PunchList entry must be an object.");
		}
		JSONArray statuses = new JSONArray();
		for (JSONObject entry : entries) {
			JSONObject who = entry.optJSONObject("EmployeeIdInfo");
			String id = who == null || who.isNull("EmployeeId") ? "" : who.optString("EmployeeId", "");
			if (id.isEmpty()) {
				throw Fail.bad("A PunchList entry has no EmployeeIdInfo.EmployeeId.");
			}
			Object error;
			try {
				punch(c.store, c.store.reachable(c.session, id), entry);
				error = JSONObject.NULL;
			} catch (Fail f) {
				error = f.getMessage();
			}
			statuses.put(obj("EmployeeId", id, "ErrorMessage", error));
		}
		return obj("PunchMultipleResult", obj("StatusList", statuses));
	}

	private static void punch(Store store, JSONObject emp, JSONObject entry) {
		String name = store.name(emp);
		boolean transfer = !entry.isNull("JobId") && !entry.optString("JobId", "").isEmpty();
		JSONObject open = Store.openPunch(emp);
		int type;
		if (entry.isNull("PunchType")) {
			type = transfer || open == null ? 0 : 1;
		} else {
			type = entry.optInt("PunchType", -1);
			if (type != 0 && type != 1) {
				throw Fail.bad("PunchType must be 0 (in), 1 (out) or null, not " + entry.opt("PunchType") + ".");
			}
		}
		JSONObject details = TimeHandlers.punchDetails(store, emp, entry);
		LocalDateTime now = LocalDateTime.now().withNano(0);
		if (open != null && now.isBefore(Store.parse(open.optString("in")))) {
			throw Fail.bad(name + "'s punch in at " + open.optString("in") + " is later than now.");
		}
		if (type == 1) {
			if (transfer) {
				throw Fail.bad("A transfer to job " + entry.optString("JobId") + " cannot be a punch out.");
			}
			if (open == null) {
				throw Fail.bad(name + " is not punched in, so cannot punch out.");
			}
			put(open, "out", Store.text(now));
			put(open, "outDetails", details);
			return;
		}
		if (open != null && !transfer) {
			throw Fail.bad(name + " is already punched in (since " + open.optString("in") + ").");
		}
		if (open != null) {
			put(open, "out", Store.text(now));
			put(open, "outDetails", new JSONObject());
		}
		JSONArray punches = emp.optJSONArray("punches");
		if (punches == null) {
			punches = new JSONArray();
			put(emp, "punches", punches);
		}
		punches.put(obj("in", Store.text(now), "inDetails", details));
	}
}
