/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * Harmony time and manager endpoints: punch status, punches, timecards, approvals, sign-offs, requests.
 */
package standin;

import static standin.Store.obj;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class TimeHandlers {

	/** The most periods one request may ask for. */
	private static final int MAX_PERIODS = 105;

	static void register(Backend b) {
		b.route("POST", "harmony/timekeeper.svc/GetPunchStatusBasic", "getPunchStatusInfo", true, TimeHandlers::punchStatus);
		b.route("POST", "harmony/timekeeper.svc/PunchWithMultiLabor", "punchWithMultiLaborInfo", true, TimeHandlers::punch);
		b.route("POST", "harmony/timekeeper.svc/GetTimecard", "getTimecardInfo", true, TimeHandlers::timecard);
		b.route("POST", "harmony/manager.svc/GetApprovalsByFilter", "approvalsFilterInfo", true,
				c -> approvals(c, "GetApprovalsByFilterResult"));
		b.route("POST", "harmony/employee.svc/GetApprovalsByEmployee", "getApprovalsByEmployeeInfo", true,
				c -> approvals(c, "GetApprovalsByEmployeeResult"));
		b.route("POST", "harmony/manager.svc/GetPendingSignOffsByFilter", "signOffsByFilterInfo", true, TimeHandlers::signOffs);
		b.route("POST", "harmony/employeerequest.svc/GetRequests", "getRequestsInfo", true, TimeHandlers::requests);
	}

	/** S1 of the employee, from the stored punches (Store.punchStatus). */
	private static Object punchStatus(Call c) {
		JSONObject emp = c.store.reachable(c.session, c.body.optString("EmployeeId", null));
		return obj("GetPunchStatusBasicResult", c.store.punchStatus(emp));
	}

	/**
	 * A punch at the current time for the employee of EmployeeIdInfo. PunchType 0 punches in
	 * (starts a pair), 1 out (closes the open pair); without it the punch toggles. The side keeps
	 * Job {JobId, Description}, Labors (LaborList as sent), WorkRule, Comment/CommentType (the
	 * first comment other than GPS) and, from the "GPS" comment "lat,lon,provider" (or
	 * GPSLocation), Latitude, Longitude and LocationDescription "lat, lon". Answers the new S1.
	 */
	private static Object punch(Call c) {
		JSONObject who = c.body.optJSONObject("EmployeeIdInfo");
		JSONObject emp = c.store.reachable(c.session, who == null ? null : who.optString("EmployeeId", null));
		String name = c.store.name(emp);
		JSONObject open = Store.openPunch(emp);
		int type;
		if (!c.body.has("PunchType") || c.body.isNull("PunchType")) {
			type = open != null ? 1 : 0;
		} else {
			type = c.body.optInt("PunchType", -1);
			if (type != 0 && type != 1) {
				throw Fail.bad("PunchType must be 0 (in) or 1 (out), not " + c.body.opt("PunchType") + ".");
			}
		}
		JSONObject details = punchDetails(c.store, emp, c.body);
		LocalDateTime now = LocalDateTime.now().withNano(0);
		if (type == 0) {
			if (open != null) {
				throw Fail.bad(name + " is already punched in (since " + open.optString("in") + ").");
			}
			JSONArray punches = emp.optJSONArray("punches");
			if (punches == null) {
				punches = new JSONArray();
				Store.put(emp, "punches", punches);
			}
			punches.put(obj("in", Store.text(now), "inDetails", details));
		} else {
			if (open == null) {
				throw Fail.bad(name + " is not punched in, so cannot punch out.");
			}
			if (now.isBefore(Store.parse(open.optString("in")))) {
				throw Fail.bad(name + "'s punch in at " + open.optString("in") + " is later than now.");
			}
			Store.put(open, "out", Store.text(now));
			Store.put(open, "outDetails", details);
		}
		return obj("PunchWithMultiLaborResult", c.store.punchStatus(emp));
	}

	/**
	 * The details of a punch side from a request body's JobId, LaborList, WorkRule, Comments and
	 * GPSLocation, checked against the employee's jobs, labours and the work rules.
	 */
	static JSONObject punchDetails(Store store, JSONObject emp, JSONObject body) {
		String name = store.name(emp);
		JSONObject details = new JSONObject();

		String jobId = body.optString("JobId", "");
		if (!jobId.isEmpty() && !body.isNull("JobId")) {
			JSONObject job = null;
			for (JSONObject j : store.jobsOf(emp)) {
				if (j.optString("id").equals(jobId)) {
					job = j;
				}
			}
			if (job == null) {
				throw Fail.bad("Job " + jobId + " is not one of " + name + "'s jobs.");
			}
			Store.put(details, "Job", obj("JobId", job.optString("id"), "Description", job.optString("name")));
		}

		JSONArray labors = body.optJSONArray("LaborList");
		if (labors != null && labors.length() > 0) {
			List<JSONObject> allowed = store.laborsOf(emp);
			List<String> lists = new ArrayList<>();
			for (int i = 0; i < labors.length(); i++) {
				JSONObject sent = labors.optJSONObject(i);
				String id = sent == null || sent.isNull("Id") ? "" : sent.optString("Id", "");
				if (id.isEmpty()) {
					throw Fail.bad("LaborList entry " + i + " has no Id.");
				}
				String list = sent.isNull("Description") ? "" : sent.optString("Description", "");
				JSONObject match = null;
				for (JSONObject option : allowed) {
					if (option.optString("Id").equals(id) && (list.isEmpty() || option.optString("Description").equals(list))) {
						match = option;
					}
				}
				if (match == null) {
					throw Fail.bad("Labour " + id + (list.isEmpty() ? "" : " (" + list + ")") + " is not one of " + name
							+ "'s labour options.");
				}
				if (lists.contains(match.optString("Description"))) {
					throw Fail.bad("LaborList has two labours of the list " + match.optString("Description") + ".");
				}
				lists.add(match.optString("Description"));
			}
			Store.put(details, "Labors", Store.copy(labors));
		}

		String rule = body.isNull("WorkRule") ? "" : body.optString("WorkRule", "");
		// "None" is the client's own first entry of the work-rule list: no work rule.
		if (!rule.isEmpty() && !rule.equals("None")) {
			if (!store.workRules().contains(rule)) {
				throw Fail.bad("Work rule " + rule + " is not one of the work rules.");
			}
			Store.put(details, "WorkRule", rule);
		}

		for (JSONObject comment : Store.objects(body.optJSONArray("Comments"))) {
			String kind = comment.optString("Comment", "");
			String notes = comment.isNull("CommentNotes") ? "" : comment.optString("CommentNotes", "");
			if (kind.equalsIgnoreCase("GPS")) {
				String[] parts = notes.split(",");
				double lat, lon;
				try {
					lat = Double.parseDouble(parts[0].trim());
					lon = Double.parseDouble(parts[1].trim());
					if (!Double.isFinite(lat) || !Double.isFinite(lon)) {
						throw new NumberFormatException();
					}
				} catch (RuntimeException e) {
					throw Fail.bad("The GPS comment must be \"lat,lon,provider\", not \"" + notes + "\".");
				}
				location(details, lat, lon, parts[0].trim() + ", " + parts[1].trim());
				Store.put(details, "GPS", notes);
			} else if (!notes.isEmpty() && !details.has("Comment")) {
				Store.put(details, "Comment", notes);
				Store.put(details, "CommentType", kind);
			}
		}
		JSONObject gps = body.optJSONObject("GPSLocation");
		if (gps != null && !details.has("Latitude") && gps.has("Latitude") && gps.has("Longitude")) {
			double lat = gps.optDouble("Latitude"), lon = gps.optDouble("Longitude");
			if (Double.isFinite(lat) && Double.isFinite(lon)) {
				location(details, lat, lon, lat + ", " + lon);
			}
		}
		return details;
	}

	private static void location(JSONObject details, double lat, double lon, String description) {
		Store.put(details, "Latitude", lat);
		Store.put(details, "Longitude", lon);
		Store.put(details, "LocationDescription", description);
	}

	/**
	 * S3 periods, newest first: Type 0 gives PeriodIndex and the NumberOfPreviousPeriods before
	 * it; Type 1 the periods that its CustomRange touches.
	 */
	private static Object timecard(Call c) {
		JSONObject who = c.body.optJSONObject("EmployeeIdInfo");
		JSONObject emp = c.store.reachable(c.session, who == null ? null : who.optString("EmployeeId", null));
		JSONObject range = c.body.optJSONObject("PeriodRange") != null ? c.body.optJSONObject("PeriodRange") : new JSONObject();
		LocalDate newest, oldest;
		if (range.optInt("Type") == 1) {
			JSONObject custom = range.optJSONObject("CustomRange");
			if (custom == null) {
				throw Fail.bad("PeriodRange Type 1 needs a CustomRange.");
			}
			LocalDateTime start = Store.parseClient(custom.optString("StartString", custom.optString("Start")));
			LocalDateTime end = Store.parseClient(custom.optString("EndString", custom.optString("End")));
			if (start == null || end == null || end.isBefore(start)) {
				throw Fail.bad("CustomRange needs a Start before its End.");
			}
			newest = Store.periodOf(end.toLocalDate());
			oldest = Store.periodOf(start.toLocalDate());
		} else {
			newest = Store.periodStart(range.optInt("PeriodIndex", 0));
			oldest = newest.minusWeeks(previous(range));
		}
		JSONArray timecards = new JSONArray();
		for (LocalDate start = newest; !start.isBefore(oldest) && timecards.length() < MAX_PERIODS; start = start.minusWeeks(1)) {
			timecards.put(c.store.period(emp, start));
		}
		return obj("GetTimecardResult", obj("Timecards", timecards));
	}

	private static int previous(JSONObject range) {
		int previous = range.optInt("NumberOfPreviousPeriods", 0);
		if (previous < 0 || previous >= MAX_PERIODS) {
			throw Fail.bad("NumberOfPreviousPeriods must be between 0 and " + (MAX_PERIODS - 1) + ".");
		}
		return previous;
	}

	/** S4 objects of the filtered employees for the asked periods. */
	private static Object approvals(Call c, String resultKey) {
		if (resultKey.contains("ByEmployee") && c.body.optString("EmployeeId", "").isEmpty()) {
			throw Fail.bad("EmployeeId is missing.");
		}
		JSONObject range = c.body.optJSONObject("PeriodRange") != null ? c.body.optJSONObject("PeriodRange") : new JSONObject();
		LocalDate to = Store.periodStart(range.optInt("PeriodIndex", 0));
		LocalDate from = to.minusWeeks(previous(range));
		JSONArray approvals = new JSONArray();
		for (JSONObject emp : c.store.filtered(c.session, c.body)) {
			JSONObject a = c.store.approvalsOf(emp, from, to);
			if (a.optJSONArray("Events").length() > 0) {
				approvals.put(a);
			}
		}
		return obj(resultKey, obj("StartDateString", Store.text(from), "EndDateString", Store.text(to.plusDays(6)),
				"TotalCount", approvals.length(), "Approvals", approvals));
	}

	/** The filtered employees with periods waiting for sign-off (their "signOffPending" period starts). */
	private static Object signOffs(Call c) {
		JSONArray details = new JSONArray();
		for (JSONObject emp : c.store.filtered(c.session, c.body)) {
			JSONArray timecards = new JSONArray();
			for (String start : Store.strings(emp.optJSONArray("signOffPending"))) {
				timecards.put(c.store.period(emp, LocalDate.parse(start)));
			}
			if (timecards.length() > 0) {
				details.put(obj("EmployeeId", emp.optString("id"), "EmployeeName", c.store.name(emp), "Timecards", timecards));
			}
		}
		return obj("GetPendingSignOffsByFilterResult", obj("SignOffDetails", details));
	}

	/** All of the employee's requests, newest start first, as the events of one S4 object. */
	private static Object requests(Call c) {
		JSONObject emp = c.store.reachable(c.session, c.body.optString("EmployeeId", null));
		Store.parseClient(c.body.optString("CurrentDate", null));
		List<JSONObject> requests = new ArrayList<>(c.store.requestsOf(emp));
		requests.sort(Comparator.comparing((JSONObject r) -> r.optString("start")).reversed());
		JSONArray events = new JSONArray();
		for (JSONObject r : requests) {
			events.put(Store.requestEvent(r));
		}
		JSONArray approvals = new JSONArray();
		if (events.length() > 0) {
			approvals.put(c.store.employeeEvents(emp, events));
		}
		return obj("GetRequestsResult", obj("TotalCount", events.length(), "Approvals", approvals));
	}
}
