/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The employee's schedule: schedule.svc GetScheduleByEmployee and GetSchedule, BatchLookup.svc
 * GetScheduleWithApprovals, signing up for an open shift, and shift swaps (employee.svc
 * GetEmployeesEligibleForSwap, employeerequest.svc MakeShiftSwapRequest, GetShiftSwapRequests,
 * UpdateShiftSwapRequest). The shifts are the store's (Shifts); what the app sends changes them.
 */
package standin;

import static standin.Store.obj;
import static standin.Store.put;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class ScheduleHandlers {

	/** The most periods one request may ask for. */
	private static final int MAX_PERIODS = 105;

	/** UpdateShiftSwapRequest's ActionName values (UpdateShiftSwapRequestInfo). */
	private static final int ACCEPT = 1, RETRACT = 2, REFUSE = 3;

	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register(Backend b) {
		b.route("POST", "harmony/schedule.svc/GetScheduleByEmployee", "getScheduleByEmployeeInfo", true, ScheduleHandlers::byEmployee);
		b.route("POST", "harmony/schedule.svc/GetSchedule", "getScheduleInfo", true, ScheduleHandlers::schedule);
		b.route("POST", "harmony/BatchLookup.svc/GetScheduleWithApprovals", "getScheduleWithApprovalsInfo", true,
				ScheduleHandlers::withApprovals);
		b.route("POST", "harmony/employeerequest.svc/MakeEmployeeOpenShiftRequest", "makeEmployeeOpenShiftRequestInfo", true,
				ScheduleHandlers::signUp);
		b.route("POST", "harmony/employee.svc/GetEmployeesEligibleForSwap", "getEmployeesEligibleForSwapInfo", true,
				ScheduleHandlers::eligible);
		b.route("POST", "harmony/employeerequest.svc/MakeShiftSwapRequest", "makeShiftSwapRequestInfo", true, ScheduleHandlers::makeSwap);
		b.route("POST", "harmony/employeerequest.svc/GetShiftSwapRequests", "getShiftSwapRequestsInfo", true, ScheduleHandlers::swaps);
		b.route("POST", "harmony/employeerequest.svc/UpdateShiftSwapRequest", "updateShiftSwapRequestInfo", true,
				ScheduleHandlers::updateSwap);
	}

	// ---- schedules

	/** S2 of one employee's scheduled shifts in the PeriodRange. */
	private static Object byEmployee(Call c) {
		JSONObject emp = readable(c, employeeIdInfo(c.body));
		LocalDate[] span = span(c.body.optJSONObject("PeriodRange"));
		Shifts shifts = c.store.shifts();
		return obj("GetScheduleByEmployeeResult", shifts.schedule(span[0], span[1], within(shifts.of(emp), span), null));
	}

	/**
	 * S2 of the employees of EmployeesId ([{EmployeeId, ContextData}]): their scheduled shifts
	 * when TimeBlockTypeFilters (default [0]) has 0, the open shifts they see when it has 1.
	 */
	private static Object schedule(Call c) {
		JSONArray ids = c.body.optJSONArray("EmployeesId");
		List<JSONObject> employees = new ArrayList<>();
		for (JSONObject who : Store.objects(ids)) {
			JSONObject emp = readable(c, str(who, "EmployeeId"));
			if (!employees.contains(emp)) {
				employees.add(emp);
			}
		}
		if (employees.isEmpty()) {
			employees.add(readable(c, employeeIdInfo(c.body)));
		}
		boolean scheduled = false, open = false;
		JSONArray filters = c.body.optJSONArray("TimeBlockTypeFilters");
		if (filters == null || filters.length() == 0) {
			scheduled = true;
		}
		for (int i = 0; filters != null && i < filters.length(); i++) {
			int f = intValue(filters.opt(i), "TimeBlockTypeFilters");
			if (f == 0) {
				scheduled = true;
			} else if (f == 1) {
				open = true;
			} else {
				throw Fail.bad("TimeBlockTypeFilters may hold 0 (scheduled shifts) and 1 (open shifts), not " + f + ".");
			}
		}
		LocalDate[] span = span(c.body.optJSONObject("PeriodRange"));
		Shifts shifts = c.store.shifts();
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject emp : employees) {
			List<JSONObject> mine = new ArrayList<>();
			if (scheduled) {
				mine.addAll(shifts.of(emp));
			}
			if (open) {
				mine.addAll(shifts.openFor(emp));
			}
			for (JSONObject s : within(mine, span)) {
				if (!found.contains(s)) {
					found.add(s);
				}
			}
		}
		return obj("GetScheduleResult", shifts.schedule(span[0], span[1], found, null));
	}

	/**
	 * S2 of the open shifts the employee sees (the app's GetOpenShiftInfo), each with Approvals:
	 * the employee's open-shift requests on it (S4), empty when there are none.
	 */
	private static Object withApprovals(Call c) {
		JSONObject emp = readable(c, employeeIdInfo(c.body));
		Store.parseClient(str(c.body, "CurrentDate"));
		LocalDate[] span = span(c.body.optJSONObject("PeriodRange"));
		Shifts shifts = c.store.shifts();
		List<JSONObject> found = new ArrayList<>(shifts.openFor(emp));
		return obj("GetScheduleWithApprovalsResult", shifts.schedule(span[0], span[1], within(found, span), emp));
	}

	/**
	 * EmployeeId, ShiftId (a string) and RequestKeyName "OpenShiftRequest": the open shift
	 * becomes the employee's (its segments turn "Regular") and the request is Approved; other
	 * employees' pending requests on it are Rejected. An unknown shift, one that is no longer
	 * open, not shown to the employee, already started or overlapping one of their shifts answers
	 * 400.
	 */
	private static Object signUp(Call c) {
		JSONObject emp = c.store.reachable(c.session, str(c.body, "EmployeeId"));
		String name = c.store.name(emp);
		String key = str(c.body, "RequestKeyName");
		if (!key.isEmpty() && !key.equals("OpenShiftRequest")) {
			throw Fail.bad("RequestKeyName must be OpenShiftRequest, not " + key + ".");
		}
		String sent = str(c.body, "ShiftId");
		if (sent.isEmpty()) {
			throw Fail.bad("ShiftId is missing.");
		}
		Shifts shifts = c.store.shifts();
		JSONObject shift = shifts.shift(Shifts.intId(sent));
		if (shift == null) {
			throw Fail.bad("Unknown shift: " + sent + ".");
		}
		if (!Shifts.isOpen(shift)) {
			JSONObject owner = c.store.employee(shift.optString("employee"));
			throw Fail.bad("Shift " + sent + " is no longer open: "
					+ (owner == emp ? "it is already " + name + "'s." : "it went to " + (owner == null ? "someone else" : c.store.name(owner)) + "."));
		}
		if (!shifts.visible(shift, emp)) {
			throw Fail.bad("Open shift " + sent + " is not offered to " + name + ".");
		}
		started(shift, "Open shift " + sent);
		JSONObject clash = shifts.overlap(emp, Shifts.start(shift), Shifts.end(shift));
		if (clash != null) {
			throw Fail.bad(name + " already works " + when(clash) + " (shift " + clash.optInt("id") + "), which overlaps open shift "
					+ sent + " (" + when(shift) + ").");
		}

		put(shift, "employee", emp.optString("id"));
		for (JSONObject seg : Store.objects(shift.optJSONArray("segments"))) {
			if (Shifts.OPEN_SHIFT.equals(seg.optString("type"))) {
				put(seg, "type", Shifts.REGULAR);
			}
		}
		JSONArray requests = shift.optJSONArray("requests");
		if (requests == null) {
			requests = new JSONArray();
			put(shift, "requests", requests);
		}
		JSONObject request = null;
		for (JSONObject r : Store.objects(requests)) {
			if (Shifts.PENDING.equals(r.optString("status"))) {
				if (r.optString("employee").equals(emp.optString("id"))) {
					request = r;
				} else {
					put(r, "status", Shifts.REJECTED);
				}
			}
		}
		if (request == null) {
			request = obj("id", shifts.nextId("request"), "employee", emp.optString("id"), "created", now());
			requests.put(request);
		}
		put(request, "status", Shifts.APPROVED);
		return obj("MakeEmployeeOpenShiftRequestResult", obj("RequestId", request.optInt("id"), "ShiftId", shift.optInt("id"),
				"EmployeeId", emp.optString("id"), "Status", Shifts.APPROVED));
	}

	// ---- swaps

	/** EmployeeId and ShiftId (one of that employee's shifts): the others who work the shift's job, as {Id, DisplayName}. */
	private static Object eligible(Call c) {
		JSONObject emp = c.store.reachable(c.session, str(c.body, "EmployeeId"));
		int id = requireInt(c.body, "ShiftId");
		Shifts shifts = c.store.shifts();
		JSONObject shift = shifts.shift(id);
		if (shift == null || !emp.optString("id").equals(shift.optString("employee"))) {
			throw Fail.bad("Shift " + id + " is not one of " + c.store.name(emp) + "'s shifts.");
		}
		JSONObject job = shifts.job(shift.optString("job"));
		List<JSONObject> colleagues = new ArrayList<>();
		for (JSONObject other : c.store.all("employees", null, null)) {
			if (other != emp && Shifts.works(other, job)) {
				colleagues.add(other);
			}
		}
		colleagues.sort(Comparator.comparing((JSONObject e) -> c.store.name(e)).thenComparing(e -> e.optString("id")));
		JSONArray list = new JSONArray();
		for (JSONObject e : colleagues) {
			list.put(obj("Id", e.optString("id"), "DisplayName", c.store.name(e)));
		}
		return obj("GetEmployeesEligibleForSwapResult", obj("Employees", list));
	}

	/**
	 * SourceTimeBlockId (a shift of the session's employee), TargetTimeBlockId (a colleague's
	 * shift), SwapEmployeeId (the target shift's employee, or empty) and Comment: stores an
	 * Offered swap. Each of the two must work the other's shift's job, neither shift may have
	 * started or be in another offered swap, and after the exchange neither may have overlapping
	 * shifts; otherwise 400.
	 */
	private static Object makeSwap(Call c) {
		JSONObject me = c.store.me(c.session);
		int sourceId = requireInt(c.body, "SourceTimeBlockId");
		int targetId = requireInt(c.body, "TargetTimeBlockId");
		String targetEmployee = str(c.body, "SwapEmployeeId").trim();
		Shifts shifts = c.store.shifts();
		JSONObject source = shifts.shift(sourceId);
		if (source == null || !me.optString("id").equals(source.optString("employee"))) {
			throw Fail.bad("Shift " + sourceId + " is not one of your shifts.");
		}
		JSONObject target = shifts.shift(targetId);
		if (target == null) {
			throw Fail.bad("Unknown shift: " + targetId + ".");
		}
		if (Shifts.isOpen(target)) {
			throw Fail.bad("Shift " + targetId + " is an open shift: sign up for it instead.");
		}
		if (target.optString("employee").equals(me.optString("id"))) {
			throw Fail.bad("Shifts " + sourceId + " and " + targetId + " are both yours.");
		}
		JSONObject receiver = c.store.employee(target.optString("employee"));
		if (!targetEmployee.isEmpty() && !targetEmployee.equals(target.optString("employee"))) {
			JSONObject named = c.store.employee(targetEmployee);
			throw Fail.bad("Shift " + targetId + " is not " + (named == null ? "employee " + targetEmployee : c.store.name(named)) + "'s.");
		}
		started(source, "Shift " + sourceId);
		started(target, "Shift " + targetId);
		canTake(c.store, receiver, source);
		canTake(c.store, me, target);
		for (JSONObject swap : shifts.swaps()) {
			if (Shifts.OFFERED.equals(swap.optString("status"))) {
				for (JSONObject s : new JSONObject[] { source, target }) {
					int id = s.optInt("id");
					if (swap.optInt("offeredShift") == id || swap.optInt("requestedShift") == id) {
						throw Fail.bad("Shift " + id + " is already in swap request " + swap.optInt("id") + ", which is still offered.");
					}
				}
			}
		}
		checkExchange(c.store, me, source, receiver, target);

		JSONObject swap = obj("id", shifts.nextId("swap"), "requester", me.optString("id"), "receiver", receiver.optString("id"),
				"offeredShift", sourceId, "requestedShift", targetId, "status", Shifts.OFFERED,
				"comment", str(c.body, "Comment"), "created", now());
		c.store.list("swaps").put(swap);
		shifts.snapshot(swap);
		return obj("MakeShiftSwapRequestResult", obj("RequestId", swap.optInt("id"), "Status", Shifts.OFFERED));
	}

	/**
	 * EmployeeId and CurrentDate: one S4-like object whose Events are the employee's swap
	 * requests, newest first: Id, Direction ("Incoming" when offered to them, else "Outgoing"),
	 * Status, Comment, DateString, OfferedShift (the requester's) and RequestedShift (the
	 * receiver's), each {FirstName, LastName, Start/EndDateTimeString, JobOrgPath
	 * "Location/Department/Job", ShiftId, EmployeeId}. No swaps: Approvals is empty.
	 */
	private static Object swaps(Call c) {
		JSONObject emp = c.store.reachable(c.session, str(c.body, "EmployeeId"));
		Store.parseClient(str(c.body, "CurrentDate"));
		Shifts shifts = c.store.shifts();
		String id = emp.optString("id");
		List<JSONObject> mine = new ArrayList<>();
		for (JSONObject swap : shifts.swaps()) {
			if (id.equals(swap.optString("requester")) || id.equals(swap.optString("receiver"))) {
				shifts.snapshot(swap);
				mine.add(swap);
			}
		}
		mine.sort(Comparator.comparingInt((JSONObject s) -> s.optInt("id")).reversed());
		JSONArray events = new JSONArray();
		for (JSONObject swap : mine) {
			JSONObject offered = side(c.store, swap.optJSONObject("offered"));
			JSONObject requested = side(c.store, swap.optJSONObject("requested"));
			events.put(obj("Id", swap.optInt("id"), "Type", "ShiftSwapRequest",
					"Direction", id.equals(swap.optString("receiver")) ? "Incoming" : "Outgoing",
					"Status", swap.optString("status"), "Comment", swap.optString("comment"), "DateString", swap.optString("created"),
					"StartDateString", offered.optString("StartDateTimeString"), "EndDateString", offered.optString("EndDateTimeString"),
					"OfferedShift", offered, "RequestedShift", requested));
		}
		JSONArray approvals = new JSONArray();
		if (events.length() > 0) {
			approvals.put(c.store.employeeEvents(emp, events));
		}
		return obj("GetShiftSwapRequestsResult", obj("TotalCount", events.length(), "Approvals", approvals));
	}

	private static JSONObject side(Store store, JSONObject snapshot) {
		if (snapshot == null) {
			snapshot = new JSONObject();
		}
		JSONObject emp = store.employee(snapshot.optString("employee"));
		JSONObject job = store.shifts().job(snapshot.optString("job"));
		return obj("ShiftId", snapshot.optInt("shift"), "EmployeeId", snapshot.optString("employee"),
				"FirstName", emp == null ? "" : Shifts.firstName(emp), "LastName", emp == null ? "" : Shifts.lastName(emp),
				"StartDateTimeString", snapshot.optString("start"), "EndDateTimeString", snapshot.optString("end"),
				"JobOrgPath", store.shifts().orgPath(job));
	}

	/**
	 * RequestId and ActionName: 1 accept and 3 refuse (only the receiver), 2 retract (only the
	 * requester), each only while the swap is Offered. Accepting exchanges the two shifts'
	 * employees (Approved) and cancels the other offered swaps of those shifts; refusing makes it
	 * Rejected, retracting Retracted. A wrong actor, state or action answers 400.
	 */
	private static Object updateSwap(Call c) {
		int id = requireInt(c.body, "RequestId");
		int action = requireInt(c.body, "ActionName");
		if (action < ACCEPT || action > REFUSE) {
			throw Fail.bad("ActionName must be 1 (accept), 2 (retract) or 3 (refuse), not " + action + ".");
		}
		Shifts shifts = c.store.shifts();
		JSONObject swap = null;
		for (JSONObject s : shifts.swaps()) {
			if (s.optInt("id") == id) {
				swap = s;
			}
		}
		if (swap == null) {
			throw Fail.bad("Unknown swap request: " + id + ".");
		}
		String verb = action == ACCEPT ? "accepted" : action == RETRACT ? "retracted" : "refused";
		String status = swap.optString("status");
		if (!Shifts.OFFERED.equals(status)) {
			throw Fail.bad("Swap request " + id + " is " + status + ", so it can no longer be " + verb + ".");
		}
		JSONObject me = c.store.me(c.session);
		JSONObject requester = c.store.employee(swap.optString("requester"));
		JSONObject receiver = c.store.employee(swap.optString("receiver"));
		String actor = action == RETRACT ? swap.optString("requester") : swap.optString("receiver");
		if (!actor.equals(me.optString("id"))) {
			JSONObject who = action == RETRACT ? requester : receiver;
			throw Fail.bad("Only " + (who == null ? "employee " + actor : c.store.name(who)) + ", "
					+ (action == RETRACT ? "who made swap request " + id : "to whom swap request " + id + " is offered") + ", can "
					+ (action == ACCEPT ? "accept" : action == RETRACT ? "retract" : "refuse") + " it.");
		}
		shifts.snapshot(swap);
		if (action == ACCEPT) {
			JSONObject source = shifts.shift(swap.optInt("offeredShift"));
			JSONObject target = shifts.shift(swap.optInt("requestedShift"));
			if (source == null || target == null) {
				throw Fail.bad("A shift of swap request " + id + " no longer exists.");
			}
			if (!swap.optString("requester").equals(source.optString("employee"))
					|| !swap.optString("receiver").equals(target.optString("employee"))) {
				throw Fail.bad("The shifts of swap request " + id + " have changed hands since it was made.");
			}
			started(source, "Shift " + source.optInt("id"));
			started(target, "Shift " + target.optInt("id"));
			checkExchange(c.store, requester, source, receiver, target);
			put(swap, "status", Shifts.APPROVED);
			shifts.cancelSwapsOn(source, swap);
			shifts.cancelSwapsOn(target, swap);
			put(source, "employee", receiver.optString("id"));
			put(target, "employee", requester.optString("id"));
		} else {
			put(swap, "status", action == RETRACT ? Shifts.RETRACTED : Shifts.REJECTED);
		}
		put(swap, "updated", now());
		return obj("UpdateShiftSwapRequestResult", obj("RequestId", id, "Status", swap.optString("status")));
	}

	/** 400 unless the employee works the shift's job. */
	private static void canTake(Store store, JSONObject employee, JSONObject shift) {
		JSONObject job = store.shifts().job(shift.optString("job"));
		if (!Shifts.works(employee, job)) {
			throw Fail.bad(store.name(employee) + " does not work " + (job == null ? "that job" : job.optString("name")) + ", so cannot take shift "
					+ shift.optInt("id") + ".");
		}
	}

	/** 400 when, after a takes b's shift and b takes a's, either would have overlapping shifts. */
	private static void checkExchange(Store store, JSONObject a, JSONObject aShift, JSONObject b, JSONObject bShift) {
		Shifts shifts = store.shifts();
		JSONObject clash = shifts.overlap(a, Shifts.start(bShift), Shifts.end(bShift), aShift);
		if (clash != null) {
			throw Fail.bad(store.name(a) + " already works " + when(clash) + " (shift " + clash.optInt("id") + "), which overlaps shift "
					+ bShift.optInt("id") + " (" + when(bShift) + ").");
		}
		clash = shifts.overlap(b, Shifts.start(aShift), Shifts.end(aShift), bShift);
		if (clash != null) {
			throw Fail.bad(store.name(b) + " already works " + when(clash) + " (shift " + clash.optInt("id") + "), which overlaps shift "
					+ aShift.optInt("id") + " (" + when(aShift) + ").");
		}
	}

	// ---- helpers shared with ManagerScheduleHandlers

	/**
	 * The employee whose schedule may be read: the session's own (id empty), one it manages, or a
	 * colleague who works one of the session employee's jobs (the swap screens read the target
	 * employee's schedule).
	 */
	static JSONObject readable(Call c, String id) {
		JSONObject me = c.store.me(c.session);
		if (id == null || id.isEmpty() || id.equals(me.optString("id"))) {
			return me;
		}
		for (JSONObject emp : c.store.team(me)) {
			if (id.equals(emp.optString("id"))) {
				return emp;
			}
		}
		JSONObject emp = c.store.employee(id);
		if (emp != null) {
			for (JSONObject job : c.store.jobsOf(me)) {
				if (Shifts.works(emp, job)) {
					return emp;
				}
			}
		}
		throw Fail.bad("Employee " + id + " is neither you, one of yours, nor a colleague on one of your jobs.");
	}

	private static String employeeIdInfo(JSONObject body) {
		JSONObject who = body.optJSONObject("EmployeeIdInfo");
		return who == null ? "" : str(who, "EmployeeId");
	}

	/**
	 * The days of a PeriodRange: Type 0 (or none) from the start of PeriodIndex -
	 * NumberOfPreviousPeriods to the last day of PeriodIndex; Type 1 the days of its CustomRange
	 * (Start/End or StartString/EndString).
	 */
	static LocalDate[] span(JSONObject range) {
		if (range == null) {
			range = new JSONObject();
		}
		if (range.optInt("Type") == 1) {
			LocalDateTime[] custom = customRange(range);
			return new LocalDate[] { custom[0].toLocalDate(), custom[1].toLocalDate() };
		}
		int previous = range.optInt("NumberOfPreviousPeriods", 0);
		if (previous < 0 || previous >= MAX_PERIODS) {
			throw Fail.bad("NumberOfPreviousPeriods must be between 0 and " + (MAX_PERIODS - 1) + ".");
		}
		LocalDate newest = Store.periodStart(range.optInt("PeriodIndex", 0));
		return new LocalDate[] { newest.minusWeeks(previous), newest.plusDays(6) };
	}

	/** A Type 1 PeriodRange's CustomRange start and end; 400 when missing or end before start. */
	static LocalDateTime[] customRange(JSONObject range) {
		JSONObject custom = range.optJSONObject("CustomRange");
		if (custom == null) {
			throw Fail.bad("PeriodRange Type 1 needs a CustomRange.");
		}
		LocalDateTime start = time(custom, "StartString", "Start");
		LocalDateTime end = time(custom, "EndString", "End");
		if (start == null || end == null) {
			throw Fail.bad("CustomRange needs a Start and an End.");
		}
		if (end.isBefore(start)) {
			throw Fail.bad("CustomRange ends (" + SHOWN.format(end) + ") before it starts (" + SHOWN.format(start) + ").");
		}
		if (start.plusWeeks(MAX_PERIODS).isBefore(end)) {
			throw Fail.bad("CustomRange may span at most " + MAX_PERIODS + " weeks.");
		}
		return new LocalDateTime[] { start, end };
	}

	/** The shifts that start on one of the days of span. */
	static List<JSONObject> within(List<JSONObject> shifts, LocalDate[] span) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject s : shifts) {
			LocalDate day = Shifts.start(s).toLocalDate();
			if (!day.isBefore(span[0]) && !day.isAfter(span[1])) {
				found.add(s);
			}
		}
		return found;
	}

	/** The first of the keys that o has (not null), as a client date ("...String" keys first); null when none. */
	static LocalDateTime time(JSONObject o, String... keys) {
		for (String key : keys) {
			String v = str(o, key);
			if (!v.isEmpty()) {
				return Store.parseClient(v);
			}
		}
		return null;
	}

	/** A string value; "" when missing or null. */
	static String str(JSONObject o, String key) {
		return o == null || o.isNull(key) ? "" : o.optString(key, "");
	}

	/** A whole number (a JSON number or numeric text); 400 when missing or not one. */
	static int requireInt(JSONObject o, String key) {
		if (o == null || o.isNull(key)) {
			throw Fail.bad(key + " is missing.");
		}
		return intValue(o.opt(key), key);
	}

	static int intValue(Object v, String key) {
		if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).intValue()) {
			return ((Number) v).intValue();
		}
		if (v instanceof String) {
			try {
				return Integer.parseInt(((String) v).trim());
			} catch (NumberFormatException e) {
				// below
			}
		}
		throw Fail.bad(key + " must be a whole number, not " + v + ".");
	}

	/** 400 when the shift has started. */
	static void started(JSONObject shift, String which) {
		if (!Shifts.start(shift).isAfter(LocalDateTime.now())) {
			throw Fail.bad(which + " (" + when(shift) + ") has already started.");
		}
	}

	static String when(JSONObject shift) {
		return SHOWN.format(Shifts.start(shift)) + " to " + SHOWN.format(Shifts.end(shift));
	}

	static String now() {
		return Store.text(LocalDateTime.now().withNano(0));
	}
}
