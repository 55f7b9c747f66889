/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * Harmony time and manager endpoints: punch status, timecards, approvals, sign-offs, requests.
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
		b.route("POST", "harmony/timekeeper.svc/GetTimecard", "getTimecardInfo", true, TimeHandlers::timecard);
		b.route("POST", "harmony/manager.svc/GetApprovalsByFilter", "approvalsFilterInfo", true,
				c -> approvals(c, "GetApprovalsByFilterResult"));
		b.route("POST", "harmony/employee.svc/GetApprovalsByEmployee", "getApprovalsByEmployeeInfo", true,
				c -> approvals(c, "GetApprovalsByEmployeeResult"));
		b.route("POST", "harmony/manager.svc/GetPendingSignOffsByFilter", "signOffsByFilterInfo", true, TimeHandlers::signOffs);
		b.route("POST", "harmony/employeerequest.svc/GetRequests", "getRequestsInfo", true, TimeHandlers::requests);
	}

	/** S1: Status 0 (in) when the latest punch is an in-punch, else 1 (out); the time of that punch. */
	private static Object punchStatus(Call c) {
		JSONObject emp = c.store.reachable(c.session, c.body.optString("EmployeeId", null));
		JSONObject last = null;
		String lastSide = null;
		LocalDateTime lastAt = null;
		for (JSONObject p : Store.objects(emp.optJSONArray("punches"))) {
			for (String side : new String[] { "in", "out" }) {
				if (p.has(side) && (lastAt == null || !Store.parse(p.optString(side)).isBefore(lastAt))) {
					last = p;
					lastSide = side;
					lastAt = Store.parse(p.optString(side));
				}
			}
		}
		JSONObject status = obj("Status", "in".equals(lastSide) ? 0 : 1);
		if (last != null) {
			Store.put(status, "DateTimeString", Store.text(lastAt));
			JSONObject details = last.optJSONObject(lastSide + "Details");
			if (details != null && details.has("LocationDescription")) {
				Store.put(status, "Location", obj("Description", details.optString("LocationDescription")));
			}
			if (details != null && details.has("Labors")) {
				Store.put(status, "Labors", details.optJSONArray("Labors"));
			}
		}
		return obj("GetPunchStatusBasicResult", status);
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
