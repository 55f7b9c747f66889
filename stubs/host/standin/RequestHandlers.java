/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * Employee requests and accruals: timekeeper.svc getAccrualsByEmployees (the seed's "accruals"),
 * employeerequest.svc GetRequestSubtypes and GetAllRequestSubtypes (the seed's
 * "requestSubtypes"), MakeEmployeeRequest, MakeEmployeeHoursRequest and
 * MakeEmployeeIntervalRequest (a new Pending request in the store's "requests", which GetRequests,
 * the dashboard and the manager's approvals then show through Store.requestEvent) and
 * GetRequestById (one request's detail).
 *
 * Seed: "accruals" {employee, name, hours} (hours may be fractional; shown as h:mm);
 * "requestSubtypes" {name, type ("0" full days from a start to an end date, "1" hours from a
 * start time, "4" an interval from a start to an end date-time), reasons [names], optional};
 * a stored request {id, employee, type (TimeOffRequest, TimeOffHourRequest,
 * TimeOffIntervalRequest), subtype, reason?, minutes? (an hours request's duration), status,
 * start, end, created, comment?}.
 */
package standin;

import static standin.Store.obj;
import static standin.Store.put;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class RequestHandlers {

	/** The event Type of a request of each RequestType (ApprovalModal's type constants). */
	static final Map<String, String> EVENT_TYPES = new LinkedHashMap<>();

	static {
		EVENT_TYPES.put("0", "TimeOffRequest");
		EVENT_TYPES.put("1", "TimeOffHourRequest");
		EVENT_TYPES.put("4", "TimeOffIntervalRequest");
	}

	/** What each RequestType is, for the refusals. */
	private static final Map<String, String> KINDS = Map.of("0", "a full-day request (type 0, MakeEmployeeRequest)",
			"1", "an hours request (type 1, MakeEmployeeHoursRequest)", "4", "an interval request (type 4, MakeEmployeeIntervalRequest)");

	/** The longest hours request. */
	private static final int MAX_HOURS = 24;

	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register(Backend b) {
		b.route("POST", "harmony/timekeeper.svc/getAccrualsByEmployees", "getAccrualsByEmployees", true, RequestHandlers::accruals);
		// Both Infos wrap their body in "getRequestSubtypesInfo".
		b.route("POST", "harmony/employeerequest.svc/GetRequestSubtypes", "getRequestSubtypesInfo", true, c -> subtypes(c, false));
		b.route("POST", "harmony/employeerequest.svc/GetAllRequestSubtypes", "getRequestSubtypesInfo", true, c -> subtypes(c, true));
		b.route("POST", "harmony/employeerequest.svc/MakeEmployeeRequest", "makeEmployeeRequestInfo", true, RequestHandlers::makeDays);
		b.route("POST", "harmony/employeerequest.svc/MakeEmployeeHoursRequest", "makeEmployeeHoursRequestInfo", true,
				RequestHandlers::makeHours);
		b.route("POST", "harmony/employeerequest.svc/MakeEmployeeIntervalRequest", "makeEmployeeIntervalRequestInfo", true,
				RequestHandlers::makeInterval);
		// GetRequestDetailInfo calls GetRequestById.
		b.route("POST", "harmony/employeerequest.svc/GetRequestById", "getRequestByIdInfo", true, RequestHandlers::detail);
	}

	// ---- accruals

	/**
	 * EmployeeIds [string]: each the session's own employee or one it manages. One
	 * EmployeeAccruals item per id, in the order sent: {EmployeeId, EmployeeName, Accruals
	 * ["name=h:mm", ...]} (the listener reads only the first).
	 */
	private static Object accruals(Call c) {
		JSONArray ids = c.body.optJSONArray("EmployeeIds");
		if (ids == null || ids.length() == 0) {
			throw Fail.bad("EmployeeIds is missing.");
		}
		JSONArray result = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			String id = ids.isNull(i) ? "" : ids.optString(i).trim();
			if (id.isEmpty()) {
				throw Fail.bad("EmployeeIds entry " + i + " is empty.");
			}
			JSONObject emp = c.store.reachable(c.session, id);
			JSONArray balances = new JSONArray();
			for (JSONObject a : c.store.all("accruals", "employee", emp.optString("id"))) {
				balances.put(a.optString("name") + "=" + Store.hours((int) Math.round(a.optDouble("hours", 0) * 60)));
			}
			result.put(obj("EmployeeId", emp.optString("id"), "EmployeeName", c.store.name(emp), "Accruals", balances));
		}
		return obj("GetAccrualsByEmployeesResult", obj("EmployeeAccruals", result));
	}

	// ---- subtypes

	/**
	 * EmployeeId (the session's own or one it manages): the seed's request subtypes as {Name,
	 * RequestType}, and with all, Reasons [names] for a subtype that has them.
	 */
	private static Object subtypes(Call c, boolean all) {
		c.store.reachable(c.session, str(c.body, "EmployeeId"));
		JSONArray subtypes = new JSONArray();
		for (JSONObject s : c.store.all("requestSubtypes", null, null)) {
			JSONObject item = obj("Name", s.optString("name"), "RequestType", s.optString("type"));
			JSONArray reasons = s.optJSONArray("reasons");
			if (all && reasons != null && reasons.length() > 0) {
				put(item, "Reasons", Store.copy(reasons));
			}
			subtypes.put(item);
		}
		return obj(all ? "GetAllRequestSubtypesResult" : "GetRequestSubtypesResult", obj("RequestSubtypes", subtypes));
	}

	// ---- new requests

	/**
	 * RequestType "0": EmployeeId, StartDateString and EndDateString ("yyyy-MM-dd"; or StartDate
	 * and EndDate "/Date(ms)/"), RequestKeyName (the subtype), RequestSubKeyName (a reason,
	 * optional). The request runs from the start day to the end day (both whole days; the end
	 * not before the start).
	 */
	private static Object makeDays(Call c) {
		JSONObject emp = c.store.reachable(c.session, str(c.body, "EmployeeId"));
		JSONObject subtype = subtype(c.store, c.body, "0");
		String reason = reason(c.body, subtype);
		LocalDateTime start = required(c.body, "StartDate").truncatedTo(ChronoUnit.DAYS);
		LocalDateTime end = required(c.body, "EndDate").truncatedTo(ChronoUnit.DAYS);
		if (end.isBefore(start)) {
			throw Fail.bad("The end date (" + end.toLocalDate() + ") is before the start date (" + start.toLocalDate() + ").");
		}
		JSONObject r = store(c.store, emp, subtype, reason, start, end, null);
		return obj("MakeEmployeeRequestResult", answer(r));
	}

	/**
	 * RequestType "1": EmployeeId, StartDateString ("yyyy-MM-dd'T'HH:mm"; or StartDate
	 * "/Date(ms)/"), DurationInHours (a number above 0, at most 24; kept to the minute),
	 * RequestKeyName, RequestSubKeyName (optional). The request ends its duration after the start.
	 */
	private static Object makeHours(Call c) {
		JSONObject emp = c.store.reachable(c.session, str(c.body, "EmployeeId"));
		JSONObject subtype = subtype(c.store, c.body, "1");
		String reason = reason(c.body, subtype);
		LocalDateTime start = required(c.body, "StartDate").truncatedTo(ChronoUnit.MINUTES);
		int minutes = duration(c.body);
		JSONObject r = store(c.store, emp, subtype, reason, start, start.plusMinutes(minutes), minutes);
		return obj("MakeEmployeeHoursRequestResult", answer(r));
	}

	/**
	 * RequestType "4": EmployeeId, StartDateString and EndDateString ("yyyy-MM-dd'T'HH:mm"),
	 * RequestKeyName, RequestSubKeyName (optional). The end must be after the start.
	 */
	private static Object makeInterval(Call c) {
		JSONObject emp = c.store.reachable(c.session, str(c.body, "EmployeeId"));
		JSONObject subtype = subtype(c.store, c.body, "4");
		String reason = reason(c.body, subtype);
		LocalDateTime start = required(c.body, "StartDate").truncatedTo(ChronoUnit.MINUTES);
		LocalDateTime end = required(c.body, "EndDate").truncatedTo(ChronoUnit.MINUTES);
		if (!end.isAfter(start)) {
			throw Fail.bad("The end (" + SHOWN.format(end) + ") must be after the start (" + SHOWN.format(start) + ").");
		}
		JSONObject r = store(c.store, emp, subtype, reason, start, end, null);
		return obj("MakeEmployeeIntervalRequestResult", answer(r));
	}

	/** The seed's subtype that RequestKeyName names (ignoring case), which must be of the given RequestType. */
	private static JSONObject subtype(Store store, JSONObject body, String type) {
		String name = str(body, "RequestKeyName");
		if (name == null) {
			throw Fail.bad("RequestKeyName is missing.");
		}
		JSONObject found = null;
		for (JSONObject s : store.all("requestSubtypes", null, null)) {
			if (s.optString("name").equalsIgnoreCase(name)) {
				found = s;
			}
		}
		if (found == null) {
			throw Fail.bad("Unknown request subtype: " + name + ".");
		}
		if (!found.optString("type").equals(type)) {
			String kind = KINDS.getOrDefault(found.optString("type"), "of type " + found.optString("type"));
			throw Fail.bad(found.optString("name") + " is " + kind + ", not " + KINDS.get(type) + ".");
		}
		return found;
	}

	/** RequestSubKeyName, as the subtype spells it: one of its reasons, or null when none is sent. */
	private static String reason(JSONObject body, JSONObject subtype) {
		String reason = str(body, "RequestSubKeyName");
		if (reason == null) {
			return null;
		}
		JSONArray reasons = subtype.optJSONArray("reasons");
		for (String known : Store.strings(reasons)) {
			if (known.equalsIgnoreCase(reason)) {
				return known;
			}
		}
		throw Fail.bad(reasons == null || reasons.length() == 0 ? subtype.optString("name") + " takes no reason, but got " + reason + "."
				: reason + " is not a reason for " + subtype.optString("name") + " (" + String.join(", ", Store.strings(reasons)) + ").");
	}

	/** DurationInHours (a number, or numeric text) as whole minutes: above 0, at most MAX_HOURS hours. */
	private static int duration(JSONObject body) {
		Object raw = body.opt("DurationInHours");
		String text = raw == null || raw == JSONObject.NULL ? "" : String.valueOf(raw).trim();
		if (text.isEmpty()) {
			throw Fail.bad("DurationInHours is missing.");
		}
		double hours;
		try {
			hours = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw Fail.bad("DurationInHours must be a number, not \"" + text + "\".");
		}
		if (!(hours > 0)) {
			throw Fail.bad("DurationInHours must be more than 0, not " + text + ".");
		}
		if (hours > MAX_HOURS) {
			throw Fail.bad("DurationInHours must be at most " + MAX_HOURS + ", not " + text + ".");
		}
		int minutes = (int) Math.round(hours * 60);
		if (minutes == 0) {
			throw Fail.bad("DurationInHours " + text + " is less than a minute.");
		}
		return minutes;
	}

	/** Appends a new Pending request to the store's "requests"; its id is above every request id so far. */
	private static JSONObject store(Store store, JSONObject emp, JSONObject subtype, String reason, LocalDateTime start,
			LocalDateTime end, Integer minutes) {
		int highest = 0;
		for (JSONObject r : store.all("requests", null, null)) {
			highest = Math.max(highest, r.optInt("id"));
		}
		// Open-shift requests take their ids from the same counter, so the two kinds never share one.
		int id;
		do {
			id = store.shifts().nextId("request");
		} while (id <= highest);
		JSONObject r = obj("id", id, "employee", emp.optString("id"), "type", EVENT_TYPES.get(subtype.optString("type")),
				"subtype", subtype.optString("name"), "status", "Pending", "start", Store.text(start), "end", Store.text(end),
				"created", Store.text(LocalDateTime.now().withNano(0)));
		if (reason != null) {
			put(r, "reason", reason);
		}
		if (minutes != null) {
			put(r, "minutes", minutes.intValue());
		}
		store.list("requests").put(r);
		return r;
	}

	/** What a Make...Request answers (the client's listeners read nothing of it). */
	private static JSONObject answer(JSONObject r) {
		return obj("RequestId", r.optInt("id"), "EmployeeId", r.optString("employee"), "Type", r.optString("type"),
				"SubtypeName", r.optString("subtype"), "Status", r.optString("status"), "StartDateString", r.optString("start"),
				"EndDateString", r.optString("end"));
	}

	// ---- detail

	/**
	 * RequestId (text or number): a request of the session's employee or of one it manages, as
	 * {Approval: an S4 object whose one event is the request's, with Exceptions []}.
	 */
	private static Object detail(Call c) {
		String id = str(c.body, "RequestId");
		if (id == null) {
			throw Fail.bad("RequestId is missing.");
		}
		JSONObject request = c.store.find("requests", "id", id);
		if (request == null) {
			throw Fail.bad("Unknown request: " + id + ".");
		}
		JSONObject emp = c.store.reachable(c.session, request.optString("employee"));
		JSONObject event = Store.requestEvent(request);
		put(event, "Exceptions", new JSONArray());
		return obj("GetRequestByIdResult", obj("Approval", c.store.employeeEvents(emp, new JSONArray().put(event))));
	}

	// ---- helpers

	/** A string value, or null when missing, JSON null or empty. */
	private static String str(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return null;
		}
		String s = o.optString(key, "").trim();
		return s.isEmpty() ? null : s;
	}

	/** A client time: key+"String" (preferred) or key ("/Date(ms)/"); missing answers 400. */
	private static LocalDateTime required(JSONObject body, String key) {
		String text = str(body, key + "String");
		LocalDateTime t = Store.parseClient(text != null ? text : str(body, key));
		if (t == null) {
			throw Fail.bad(key + "String is missing.");
		}
		return t;
	}

	private RequestHandlers() {
	}
}
