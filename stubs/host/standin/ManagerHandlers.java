/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * Manager sign-offs and the work feed: manager.svc SignOffEmployees (the employees' periods
 * leave "signOffPending" and become SignedOff), employee.svc GetWorkfeed and manager.svc
 * GetWorkfeedByFilter (the filtered employees' pending requests and the seed's "workfeed"
 * events, newest first, with the templates that word them) and manager.svc
 * GetWorkfeedDetailsById (an event's details).
 *
 * Seed: "workfeed" {id, employee, type (a key of TEMPLATES), link (0 none, 1 timecard,
 * 2 approvals, 3 details), date, status?, properties {name: value}?, details? (HTML, for link 3)}.
 */
package standin;

import static standin.Store.obj;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class ManagerHandlers {

	/** The work feed's wording per event type: @EmployeeName, @Status and @@property tags. */
	static final JSONObject TEMPLATES = obj(
			"Request", "@EmployeeName asked for @@RequestType (@Status)",
			"Arrival", "@EmployeeName arrived at @@Location",
			"MissedOutPunch", "@EmployeeName missed an out-punch",
			"InforGeneric", "@EmployeeName: @@Subject");

	/** The EventLink of the feed's request events: the employee's approvals. */
	private static final int LINK_APPROVAL = 2;
	/** The EventLink of events whose details GetWorkfeedDetailsById gives. */
	private static final int LINK_DETAILS = 3;

	static void register(Backend b) {
		b.route("POST", "harmony/manager.svc/SignOffEmployees", "signOffEmployeesInfo", true, ManagerHandlers::signOff);
		b.route("POST", "harmony/employee.svc/GetWorkfeed", "getWorkfeedInfo", true, c -> workfeed(c, "GetWorkfeedResult"));
		b.route("POST", "harmony/manager.svc/GetWorkfeedByFilter", "workfeedInfo", true,
				c -> workfeed(c, "GetWorkfeedByFilterResult"));
		b.route("POST", "harmony/manager.svc/GetWorkfeedDetailsById", "getWorkfeedDetailsByIdInfo", true, ManagerHandlers::details);
	}

	// ---- sign-off

	/**
	 * EmployeeIds [string]: employees of the session's team, each with periods waiting for
	 * sign-off. All are checked before any changes; then each one's pending periods become
	 * SignedOff and leave its "signOffPending".
	 */
	private static Object signOff(Call c) {
		JSONArray ids = c.body.optJSONArray("EmployeeIds");
		if (ids == null || ids.length() == 0) {
			throw Fail.bad("EmployeeIds is missing.");
		}
		List<JSONObject> employees = new ArrayList<>();
		for (String id : Store.strings(ids)) {
			JSONObject emp = teamMember(c, id);
			if (Store.strings(emp.optJSONArray("signOffPending")).isEmpty()) {
				throw Fail.bad(c.store.name(emp) + " has no time card waiting for sign-off.");
			}
			employees.add(emp);
		}
		for (JSONObject emp : employees) {
			for (String start : Store.strings(emp.optJSONArray("signOffPending"))) {
				c.store.setTimecardStatus(emp, Store.day(start), "SignedOff");
			}
			Store.put(emp, "signOffPending", new JSONArray());
		}
		return obj("SignOffEmployeesResult", obj("EmployeeIds", Store.copy(ids)));
	}

	private static JSONObject teamMember(Call c, String id) {
		for (JSONObject emp : c.store.team(c.store.me(c.session))) {
			if (emp.optString("id").equals(id)) {
				return emp;
			}
		}
		throw Fail.bad("Employee " + id + " is not one of yours.");
	}

	// ---- work feed

	/**
	 * The filtered employees' events up to the end of CurrentDate's day, newest first: a Request
	 * event (linked to their approvals) per pending request, made when the request was, and the
	 * seed's "workfeed" events. TotalCount, Templates and Events as GetWorkfeedListener reads them.
	 */
	private static Object workfeed(Call c, String resultKey) {
		if (resultKey.equals("GetWorkfeedResult") && c.body.optString("EmployeeId", "").isEmpty()) {
			throw Fail.bad("EmployeeId is missing.");
		}
		LocalDateTime current = Store.parseClient(c.body.optString("CurrentDate", null));
		if (current == null) {
			throw Fail.bad("CurrentDate is missing.");
		}
		LocalDateTime until = current.toLocalDate().plusDays(1).atStartOfDay();
		List<JSONObject> events = new ArrayList<>();
		for (JSONObject emp : c.store.filtered(c.session, c.body)) {
			for (JSONObject r : c.store.requestsOf(emp)) {
				if (r.optString("status").equalsIgnoreCase("Pending")) {
					events.add(event(c, emp, "Request", LINK_APPROVAL, r.optString("created"), r.optString("status"),
							obj("RequestType", r.optString("subtype")), null));
				}
			}
			for (JSONObject e : c.store.all("workfeed", "employee", emp.optString("id"))) {
				events.add(event(c, emp, e.optString("type"), e.optInt("link"), e.optString("date"), e.optString("status", null),
						e.optJSONObject("properties"), e.has("id") ? e.optInt("id") : null));
			}
		}
		events.removeIf(e -> !Store.parse(e.optString("DateString")).isBefore(until));
		events.sort(Comparator.comparing((JSONObject e) -> e.optString("DateString")).reversed());
		return obj(resultKey, obj("TotalCount", events.size(), "Templates", Store.copy(TEMPLATES), "Events", new JSONArray(events)));
	}

	/** One event: EventLink is a number in a string, as the listener parses it. */
	private static JSONObject event(Call c, JSONObject emp, String type, int link, String date, String status,
			JSONObject properties, Integer id) {
		JSONArray props = new JSONArray();
		if (properties != null) {
			for (Iterator<String> it = properties.keys(); it.hasNext();) {
				String name = it.next();
				props.put(obj("Name", name, "Value", properties.optString(name)));
			}
		}
		JSONObject event = obj("EventType", type, "EventLink", String.valueOf(link), "DateString", date,
				"EmployeeIdInfo", obj("EmployeeId", emp.optString("id")), "EmployeeName", c.store.name(emp), "Properties", props);
		if (status != null) {
			Store.put(event, "Status", status);
		}
		if (id != null) {
			Store.put(event, "Id", String.valueOf(id));
		}
		return event;
	}

	/** Id: a seeded event with details (link 3) of one of the session's employees. */
	private static Object details(Call c) {
		if (!c.body.has("Id")) {
			throw Fail.bad("Id is missing.");
		}
		JSONObject e = c.store.find("workfeed", "id", String.valueOf(c.body.optInt("Id")));
		if (e == null || e.optInt("link") != LINK_DETAILS) {
			throw Fail.bad("No work feed entry " + c.body.opt("Id") + " has details.");
		}
		c.store.reachable(c.session, e.optString("employee"));
		return obj("GetWorkfeedDetailsByIdResult", obj("Details", e.optString("details")));
	}
}
