/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The manager's scheduling: jobs, locations and departments to choose from, open shifts and
 * their offers (schedule.svc AddOpenShifts, AttachOpenShiftsWithOffer, AddOpenShiftWithOffer),
 * whom to offer them to (employee.svc GetEmployeeCallList, GetEmployeesByJobId), and the team
 * schedule: search, move and delete shifts (GetManagingScheduleByFilter, UpdateAssignedShifts,
 * RemoveTimeBlocks).
 */
package standin;

import static standin.ScheduleHandlers.requireInt;
import static standin.ScheduleHandlers.str;
import static standin.ScheduleHandlers.time;
import static standin.ScheduleHandlers.when;
import static standin.Store.obj;
import static standin.Store.put;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class ManagerScheduleHandlers {

	/** The most open shifts that one entry's Count may ask for. */
	private static final int MAX_COUNT = 50;

	/** The client's own check of the offer's e-mail address (ShiftOfferActivity.checkEmail). */
	private static final Pattern EMAIL = Pattern.compile("^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+");

	static void register(Backend b) {
		b.route("POST", "harmony/job.svc/GetJobsByManagerId", "getJobsByManagerIdInfo", true, ManagerScheduleHandlers::jobs);
		b.route("POST", "harmony/location.svc/GetLocationsByCustomerId", "getLocationsByCustomerIdInfo", true,
				ManagerScheduleHandlers::locations);
		b.route("POST", "harmony/System.svc/GetSystemData", "getSystemDataInfo", true, ManagerScheduleHandlers::systemData);
		b.route("POST", "harmony/schedule.svc/AddOpenShifts", "addOpenShiftsInfo", true, ManagerScheduleHandlers::addOpenShifts);
		b.route("POST", "harmony/schedule.svc/AttachOpenShiftsWithOffer", "attachOpenShiftsWithOfferInfo", true,
				ManagerScheduleHandlers::attachOffer);
		b.route("POST", "harmony/schedule.svc/AddOpenShiftWithOffer", "addOpenShiftWithOfferInfo", true,
				ManagerScheduleHandlers::addWithOffer);
		b.route("POST", "harmony/schedule.svc/RemoveTimeBlocks", "removeTimeBlocksInfo", true, ManagerScheduleHandlers::remove);
		b.route("POST", "harmony/employee.svc/GetEmployeeCallList", "getEmployeeCallListInfo", true, ManagerScheduleHandlers::callList);
		b.route("POST", "harmony/employee.svc/GetEmployeesByJobId", "getEmployeesByJobIdInfo", true, ManagerScheduleHandlers::byJob);
		b.route("POST", "harmony/schedule.svc/GetManagingScheduleByFilter", "scheduleInfo", true, ManagerScheduleHandlers::teamSchedule);
		b.route("POST", "harmony/schedule.svc/UpdateAssignedShifts", "updateAssignedShiftsInfo", true, ManagerScheduleHandlers::update);
	}

	// ---- choices

	/** The jobs of the manager's team: {Id (int), Description, DisplayName, JobId, Location {Id, Description, ShortName}}. */
	private static Object jobs(Call c) {
		JSONObject me = manager(c, str(c.body, "ManagerId"));
		Shifts shifts = c.store.shifts();
		JSONArray jobs = new JSONArray();
		for (JSONObject job : shifts.teamJobs(me)) {
			JSONObject j = shifts.jobJson(job);
			j.remove("EmployeeIds");
			jobs.put(j);
		}
		return obj("GetJobsByManagerIdResult", obj("Jobs", jobs));
	}

	/** CustomerId (the login's CustomerDetails.CustomerId): every location as {Id, ShortName, Description}. */
	private static Object locations(Call c) {
		int customer = requireInt(c.body, "CustomerId");
		int ours = c.store.seed().optJSONObject("customer").optInt("number");
		if (customer != ours) {
			throw Fail.bad("Unknown customer: " + customer + ".");
		}
		List<JSONObject> all = c.store.all("locations", null, null);
		all.sort(Comparator.comparingInt(l -> l.optInt("id")));
		JSONArray list = new JSONArray();
		for (JSONObject l : all) {
			list.put(Shifts.locationJson(l));
		}
		return obj("GetLocationsByCustomerIdResult", obj("Locations", list));
	}

	/** The departments as {Name, Value (the id that GetManagingScheduleByFilter's DepartmentId takes)}. */
	private static Object systemData(Call c) {
		JSONArray departments = new JSONArray();
		for (JSONObject d : c.store.all("departments", null, null)) {
			departments.put(obj("Name", d.optString("name"), "Value", d.optString("id")));
		}
		return obj("GetSystemDataResult", obj("Departments", departments));
	}

	// ---- open shifts and offers

	/** A checked open shift to create: times, job, location, segments and how many. */
	private record NewShift(LocalDateTime start, LocalDateTime end, JSONObject job, JSONObject location, JSONArray segments, int count) {
	}

	/**
	 * OpenShifts [{StartDateTime, EndDateTime, Location {Id}, Job {Id}, ShiftSegments [{Start/
	 * EndDateTime(String), Job, Location, Type}], Count}]: creates Count open shifts per entry, with
	 * no offer yet (shown to those who work the job). Answers OpenShiftIds, every new id.
	 */
	private static Object addOpenShifts(Call c) {
		JSONObject me = manager(c, null);
		JSONArray entries = c.body.optJSONArray("OpenShifts");
		if (entries == null || entries.length() == 0) {
			throw Fail.bad("OpenShifts is missing.");
		}
		List<NewShift> checked = new ArrayList<>();
		for (int i = 0; i < entries.length(); i++) {
			JSONObject e = entries.optJSONObject(i);
			if (e == null) {
				throw Fail.bad("OpenShifts entry " + i + " is not an object.");
			}
			JSONObject job = teamJob(c, me, e.optJSONObject("Job") == null ? null : e.optJSONObject("Job").opt("Id"));
			JSONObject loc = location(c, e.optJSONObject("Location") == null ? null : e.optJSONObject("Location").opt("Id"), job);
			LocalDateTime start = time(e, "StartDateTimeString", "StartDateTime");
			LocalDateTime end = time(e, "EndDateTimeString", "EndDateTime");
			checkTimes(start, end, true);
			JSONArray segments = new JSONArray();
			for (JSONObject seg : Store.objects(e.optJSONArray("ShiftSegments"))) {
				LocalDateTime s = time(seg, "StartDateTimeString", "StartDateTime");
				LocalDateTime t = time(seg, "EndDateTimeString", "EndDateTime");
				JSONObject segJob = seg.optJSONObject("Job") == null || seg.optJSONObject("Job").isNull("Id") ? job
						: teamJob(c, me, seg.optJSONObject("Job").opt("Id"));
				segments.put(obj("start", Store.text(minute(s == null ? start : s)), "end", Store.text(minute(t == null ? end : t)),
						"job", segJob.optString("id"), "type", Shifts.OPEN_SHIFT));
			}
			int count = e.has("Count") && !e.isNull("Count") ? requireInt(e, "Count") : 1;
			checkCount(count);
			checkSegments(minute(start), minute(end), segments);
			checked.add(new NewShift(minute(start), minute(end), job, loc, segments, count));
		}
		JSONArray ids = new JSONArray();
		for (NewShift n : checked) {
			for (JSONObject shift : create(c.store, n, null)) {
				ids.put(shift.optInt("id"));
			}
		}
		return obj("AddOpenShiftsResult", obj("OpenShiftIds", ids));
	}

	/**
	 * AttachOpenShiftWithOffer {OpenShiftId, JobId, LocationId, EmployeeIds [strings], Count,
	 * FillRules (1 first come, 2 priority), WindowMinutes, Comment, UpdateEmail, ...}: records
	 * the offer on that open shift and on the other still-open shifts made with it by the same
	 * AddOpenShifts call, up to Count in all. Its recipients then see them (GetSchedule with
	 * filter 1, GetScheduleWithApprovals).
	 */
	private static Object attachOffer(Call c) {
		JSONObject me = manager(c, null);
		JSONObject o = c.body.optJSONObject("AttachOpenShiftWithOffer");
		if (o == null) {
			throw Fail.bad("AttachOpenShiftWithOffer is missing.");
		}
		Shifts shifts = c.store.shifts();
		int id = requireInt(o, "OpenShiftId");
		JSONObject shift = shifts.shift(id);
		if (shift == null) {
			throw Fail.bad("Unknown open shift: " + id + ".");
		}
		if (!Shifts.isOpen(shift)) {
			throw Fail.bad("Shift " + id + " is no longer open: it went to " + name(c, shift.optString("employee")) + ".");
		}
		JSONObject job = teamJob(c, me, o.opt("JobId"));
		if (!job.optString("id").equals(shift.optString("job"))) {
			throw Fail.bad("Open shift " + id + " is for job " + shift.optString("job") + ", not " + job.optString("id") + ".");
		}
		if (o.has("LocationId") && !o.isNull("LocationId") && requireInt(o, "LocationId") != shift.optInt("location")) {
			throw Fail.bad("Open shift " + id + " is at location " + shift.optInt("location") + ", not " + requireInt(o, "LocationId") + ".");
		}
		int count = o.has("Count") && !o.isNull("Count") ? requireInt(o, "Count") : 1;
		checkCount(count);
		JSONObject offer = offer(c, me, o, 0);
		put(offer, "id", shifts.nextId("offer"));
		List<JSONObject> offered = new ArrayList<>();
		offered.add(shift);
		String batch = shift.optString("batch", "");
		for (JSONObject other : shifts.all()) {
			if (offered.size() < count && other != shift && !batch.isEmpty() && batch.equals(other.optString("batch"))
					&& Shifts.isOpen(other)) {
				offered.add(other);
			}
		}
		JSONArray ids = new JSONArray();
		for (JSONObject s : offered) {
			put(s, "offer", Store.copy(offer));
			ids.put(s.optInt("id"));
		}
		return obj("AttachOpenShiftsWithOfferResult", obj("ShiftOfferId", String.valueOf(offer.optInt("id")), "OpenShiftIds", ids));
	}

	/**
	 * OpenShiftWithOffer {StartDateTime, EndDateTime, LocationId, JobId, EmployeeIds [int], Count,
	 * FillRules, WindowMinutes, UpdateEmail, Comment (optional)}: AddOpenShifts and
	 * AttachOpenShiftsWithOffer at once. Answers OpenShiftIds and ShiftOfferId.
	 */
	private static Object addWithOffer(Call c) {
		JSONObject me = manager(c, null);
		JSONObject o = c.body.optJSONObject("OpenShiftWithOffer");
		if (o == null) {
			throw Fail.bad("OpenShiftWithOffer is missing.");
		}
		JSONObject job = teamJob(c, me, o.opt("JobId"));
		JSONObject loc = location(c, o.opt("LocationId"), job);
		LocalDateTime start = time(o, "StartDateTimeString", "StartDateTime");
		LocalDateTime end = time(o, "EndDateTimeString", "EndDateTime");
		checkTimes(start, end, true);
		int count = o.has("Count") && !o.isNull("Count") ? requireInt(o, "Count") : 1;
		checkCount(count);
		JSONObject offer = offer(c, me, o, 0);
		put(offer, "id", c.store.shifts().nextId("offer"));
		JSONArray ids = new JSONArray();
		for (JSONObject shift : create(c.store, new NewShift(minute(start), minute(end), job, loc, new JSONArray(), count), offer)) {
			ids.put(shift.optInt("id"));
		}
		return obj("AddOpenShiftWithOfferResult", obj("OpenShiftIds", ids, "ShiftOfferId", String.valueOf(offer.optInt("id"))));
	}

	/** A checked offer {id, fillRule, windowMinutes, recipients, comment, email, offered} from an offer body. */
	private static JSONObject offer(Call c, JSONObject me, JSONObject o, int id) {
		JSONArray sent = o.optJSONArray("EmployeeIds");
		if (sent == null || sent.length() == 0) {
			throw Fail.bad("EmployeeIds is missing: an offer needs at least one recipient.");
		}
		JSONArray recipients = new JSONArray();
		for (int i = 0; i < sent.length(); i++) {
			String eid = String.valueOf(sent.opt(i)).trim();
			boolean ours = false;
			for (JSONObject emp : c.store.team(me)) {
				ours |= emp.optString("id").equals(eid);
			}
			if (!ours) {
				throw Fail.bad("Employee " + eid + " is not one of yours.");
			}
			if (!Store.strings(recipients).contains(eid)) {
				recipients.put(eid);
			}
		}
		int rule = o.has("FillRules") && !o.isNull("FillRules") ? requireInt(o, "FillRules") : 1;
		if (rule != 1 && rule != 2) {
			throw Fail.bad("FillRules must be 1 (first come, first served) or 2 (priority), not " + rule + ".");
		}
		int window = o.has("WindowMinutes") && !o.isNull("WindowMinutes") ? requireInt(o, "WindowMinutes") : 0;
		if (window < 0) {
			throw Fail.bad("WindowMinutes must not be negative.");
		}
		String email = str(o, "UpdateEmail").trim();
		if (!email.isEmpty() && !EMAIL.matcher(email).find()) {
			throw Fail.bad("UpdateEmail must be empty or an e-mail address, not " + email + ".");
		}
		return obj("id", id, "fillRule", rule, "windowMinutes", rule == 1 ? 0 : window, "recipients", recipients,
				"comment", str(o, "Comment"), "email", email, "offered", ScheduleHandlers.now());
	}

	/** Creates the open shifts of n (Count of them, one batch), with the offer when given. */
	private static List<JSONObject> create(Store store, NewShift n, JSONObject offer) {
		Shifts shifts = store.shifts();
		List<JSONObject> made = new ArrayList<>();
		int batch = 0;
		for (int k = 0; k < n.count(); k++) {
			int id = shifts.nextId("shift");
			if (k == 0) {
				batch = id;
			}
			JSONObject shift = obj("id", id, "start", Store.text(n.start()), "end", Store.text(n.end()), "job", n.job().optString("id"),
					"location", n.location().optInt("id"), "segments", Store.copy(n.segments()), "batch", String.valueOf(batch));
			if (offer != null) {
				put(shift, "offer", Store.copy(offer));
			}
			shifts.normalize(shift);
			store.list("shifts").put(shift);
			made.add(shift);
		}
		return made;
	}

	// ---- who to offer to

	/**
	 * ProcedureName (one of the "ProcedureSets" lookup), StartDate, EndDate, JobId: the team
	 * employees who work the job and have no shift in that time, as {EmployeeId, FirstName,
	 * LastName}. The order: by last then first name, turned by the procedure's place in the
	 * lookup (the first procedure starts with the first name, the second with the second, ...).
	 */
	private static Object callList(Call c) {
		JSONObject me = manager(c, null);
		String procedure = str(c.body, "ProcedureName");
		JSONObject lookups = c.store.seed().optJSONObject("lookups");
		List<String> procedures = Store.strings(lookups == null ? null : lookups.optJSONArray("ProcedureSets"));
		int turn = procedures.indexOf(procedure);
		if (turn < 0) {
			throw Fail.bad("Unknown procedure: " + procedure + ".");
		}
		LocalDateTime start = time(c.body, "StartDateString", "StartDate");
		LocalDateTime end = time(c.body, "EndDateString", "EndDate");
		checkTimes(start, end, false);
		JSONObject job = teamJob(c, me, c.body.opt("JobId"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject emp : byName(c.store.team(me))) {
			if (Shifts.works(emp, job) && c.store.shifts().overlap(emp, start, end) == null) {
				found.add(emp);
			}
		}
		if (!found.isEmpty()) {
			Collections.rotate(found, -(turn % found.size()));
		}
		JSONArray list = new JSONArray();
		for (JSONObject emp : found) {
			list.put(obj("EmployeeId", emp.optString("id"), "FirstName", Shifts.firstName(emp), "LastName", Shifts.lastName(emp)));
		}
		return obj("GetEmployeeCallListResult", obj("Employees", list));
	}

	/**
	 * ManagerId, JobId, OnlyEmployeesWithContactChannel: the team employees who work the job (with
	 * an "email" or "phone" when asked), as {Id, FirstName, LastName}, by name.
	 */
	private static Object byJob(Call c) {
		JSONObject me = manager(c, str(c.body, "ManagerId"));
		JSONObject job = teamJob(c, me, c.body.opt("JobId"));
		boolean contact = c.body.optBoolean("OnlyEmployeesWithContactChannel", false);
		JSONArray list = new JSONArray();
		for (JSONObject emp : byName(c.store.team(me))) {
			boolean reachable = !emp.optString("email", "").isEmpty() || !emp.optString("phone", "").isEmpty();
			if (Shifts.works(emp, job) && (!contact || reachable)) {
				list.put(obj("Id", emp.optString("id"), "FirstName", Shifts.firstName(emp), "LastName", Shifts.lastName(emp)));
			}
		}
		return obj("GetEmployeesByJobIdResult", obj("Employees", list));
	}

	// ---- the team schedule

	/**
	 * A manager filter body (EmployeeId, or the team narrowed by Hyperfind) with PeriodRange (Type
	 * 1: CustomRange Start, End; Type 0: periods), JobId (int or text; optional) and DepartmentId
	 * (optional): S2 of the filtered employees' shifts that overlap the range and use that job /
	 * a job of that department.
	 */
	private static Object teamSchedule(Call c) {
		manager(c, null);
		JSONObject range = c.body.optJSONObject("PeriodRange");
		LocalDateTime from, to;
		if (range != null && range.optInt("Type") == 1) {
			LocalDateTime[] custom = ScheduleHandlers.customRange(range);
			from = custom[0];
			to = custom[1];
		} else {
			LocalDate[] span = ScheduleHandlers.span(range);
			from = span[0].atStartOfDay();
			to = span[1].plusDays(1).atStartOfDay();
		}
		Shifts shifts = c.store.shifts();
		JSONObject job = null;
		if (c.body.has("JobId") && !c.body.isNull("JobId") && !str(c.body, "JobId").isEmpty()) {
			String id = str(c.body, "JobId").trim();
			job = shifts.job(id);
			if (job == null) {
				throw Fail.bad("Unknown job: " + id + ".");
			}
		}
		JSONObject dept = null;
		if (!str(c.body, "DepartmentId").isEmpty()) {
			dept = shifts.department(str(c.body, "DepartmentId").trim());
			if (dept == null) {
				throw Fail.bad("Unknown department: " + str(c.body, "DepartmentId") + ".");
			}
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject emp : c.store.filtered(c.session, c.body)) {
			for (JSONObject s : shifts.of(emp)) {
				if (!(Shifts.start(s).isBefore(to) && from.isBefore(Shifts.end(s)))) {
					continue;
				}
				List<JSONObject> jobs = shifts.jobsOf(s);
				if (job != null && !jobs.contains(job)) {
					continue;
				}
				if (dept != null) {
					boolean inDept = false;
					for (JSONObject j : jobs) {
						inDept |= dept.optString("id").equals(j.optString("department"));
					}
					if (!inDept) {
						continue;
					}
				}
				found.add(s);
			}
		}
		LocalDate last = to.toLocalDate().equals(from.toLocalDate()) || !to.toLocalTime().equals(java.time.LocalTime.MIDNIGHT)
				? to.toLocalDate() : to.toLocalDate().minusDays(1);
		return obj("GetManagingScheduleByFilterResult", shifts.schedule(from.toLocalDate(), last, found, null));
	}

	/**
	 * AssignedShifts [{Id, StartDateTimeString/StartDate, EndDateTimeString/EndDate, EmployeeId,
	 * ShiftSegments [{Id, Start/EndDateTimeString or Start/EndDateTime}]}]: moves each shift of
	 * the team, and its sent segments, to the new times. A shift left with one segment that was
	 * not sent stretches it over the shift. Segments must lie inside the shift without overlapping,
	 * and the shift must not overlap the employee's others; all is checked before anything
	 * changes. Answers the moved shifts (S2 shifts).
	 */
	private static Object update(Call c) {
		JSONObject me = manager(c, null);
		JSONArray sent = c.body.optJSONArray("AssignedShifts");
		if (sent == null || sent.length() == 0) {
			throw Fail.bad("AssignedShifts is missing.");
		}
		Shifts shifts = c.store.shifts();
		Map<JSONObject, JSONObject> moved = new HashMap<>();
		List<JSONObject> order = new ArrayList<>();
		for (JSONObject o : Store.objects(sent)) {
			int id = requireInt(o, "Id");
			JSONObject shift = shifts.shift(id);
			if (shift == null) {
				throw Fail.bad("Unknown shift: " + id + ".");
			}
			if (Shifts.isOpen(shift)) {
				throw Fail.bad("Shift " + id + " is an open shift, not an assigned one.");
			}
			JSONObject owner = teamMember(c, me, shift.optString("employee"), id);
			String empId = str(o, "EmployeeId").trim();
			if (!empId.isEmpty() && !empId.equals(owner.optString("id"))) {
				throw Fail.bad("Shift " + id + " is " + c.store.name(owner) + "'s, not employee " + empId + "'s.");
			}
			if (moved.containsKey(shift)) {
				throw Fail.bad("Shift " + id + " is sent twice.");
			}
			LocalDateTime start = time(o, "StartDateTimeString", "StartDate", "StartDateTime");
			LocalDateTime end = time(o, "EndDateTimeString", "EndDate", "EndDateTime");
			start = start == null ? Shifts.start(shift) : minute(start);
			end = end == null ? Shifts.end(shift) : minute(end);
			checkTimes(start, end, false);
			JSONObject copy = Store.copy(shift);
			put(copy, "start", Store.text(start));
			put(copy, "end", Store.text(end));
			List<JSONObject> segments = Store.objects(copy.optJSONArray("segments"));
			List<JSONObject> touched = new ArrayList<>();
			for (JSONObject so : Store.objects(o.optJSONArray("ShiftSegments"))) {
				int segId = requireInt(so, "Id");
				JSONObject seg = null;
				for (JSONObject candidate : segments) {
					if (candidate.optInt("id") == segId) {
						seg = candidate;
					}
				}
				if (seg == null) {
					throw Fail.bad("Segment " + segId + " is not a segment of shift " + id + ".");
				}
				LocalDateTime s = time(so, "StartDateTimeString", "StartDateTime");
				LocalDateTime e = time(so, "EndDateTimeString", "EndDateTime");
				if (s != null) {
					put(seg, "start", Store.text(minute(s)));
				}
				if (e != null) {
					put(seg, "end", Store.text(minute(e)));
				}
				touched.add(seg);
			}
			if (segments.size() == 1 && touched.isEmpty()) {
				put(segments.get(0), "start", Store.text(start));
				put(segments.get(0), "end", Store.text(end));
			}
			checkSegments(start, end, copy.optJSONArray("segments"));
			JSONObject clash = shifts.overlap(owner, start, end, shift);
			if (clash != null && !moved.containsKey(clash)) {
				throw Fail.bad(c.store.name(owner) + " already works " + when(clash) + " (shift " + clash.optInt("id") + "), which overlaps "
						+ when(copy) + ".");
			}
			moved.put(shift, copy);
			order.add(shift);
		}
		JSONArray result = new JSONArray();
		for (JSONObject shift : order) {
			JSONObject copy = moved.get(shift);
			put(shift, "start", copy.optString("start"));
			put(shift, "end", copy.optString("end"));
			put(shift, "segments", copy.optJSONArray("segments"));
			result.put(shifts.json(shift, null));
		}
		return obj("UpdateAssignedShiftsResult", obj("AssignedShifts", result));
	}

	/** Ids [int]: deletes those shifts of the team and open shifts of the team's jobs (all or none); their offered swaps are cancelled. */
	private static Object remove(Call c) {
		JSONObject me = manager(c, null);
		JSONArray ids = c.body.optJSONArray("Ids");
		if (ids == null || ids.length() == 0) {
			throw Fail.bad("Ids is missing.");
		}
		Shifts shifts = c.store.shifts();
		List<JSONObject> gone = new ArrayList<>();
		JSONArray removed = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			int id = ScheduleHandlers.intValue(ids.opt(i), "Ids");
			JSONObject shift = shifts.shift(id);
			if (shift == null) {
				throw Fail.bad("Unknown shift: " + id + ".");
			}
			if (Shifts.isOpen(shift)) {
				if (!shifts.teamJobs(me).contains(shifts.job(shift.optString("job")))) {
					throw Fail.bad("Open shift " + id + " is not for one of your team's jobs.");
				}
			} else {
				teamMember(c, me, shift.optString("employee"), id);
			}
			if (!gone.contains(shift)) {
				gone.add(shift);
				removed.put(id);
			}
		}
		shifts.remove(gone);
		return obj("RemoveTimeBlocksResult", obj("Ids", removed));
	}

	// ---- checks

	/** The session's employee, who must manage a team; a ManagerId other than theirs answers 400. */
	private static JSONObject manager(Call c, String managerId) {
		JSONObject me = c.store.me(c.session);
		if (managerId != null && !managerId.isEmpty() && !managerId.equals(me.optString("id"))) {
			throw Fail.bad("ManagerId " + managerId + " is not you.");
		}
		if (c.store.team(me).isEmpty()) {
			throw Fail.bad(c.store.name(me) + " manages no one.");
		}
		return me;
	}

	private static JSONObject teamMember(Call c, JSONObject me, String employeeId, int shiftId) {
		for (JSONObject emp : c.store.team(me)) {
			if (emp.optString("id").equals(employeeId)) {
				return emp;
			}
		}
		throw Fail.bad("Shift " + shiftId + " is not one of your team's.");
	}

	/** A job of the manager's team from a sent id (number or text); 400 when missing or unknown. */
	private static JSONObject teamJob(Call c, JSONObject me, Object sent) {
		if (sent == null || sent == JSONObject.NULL || String.valueOf(sent).isBlank()) {
			throw Fail.bad("JobId is missing.");
		}
		String id = String.valueOf(ScheduleHandlers.intValue(sent, "JobId"));
		JSONObject job = c.store.shifts().job(id);
		if (job == null) {
			throw Fail.bad("Unknown job: " + id + ".");
		}
		if (!c.store.shifts().teamJobs(me).contains(job)) {
			throw Fail.bad("Job " + job.optString("name") + " is not one of your team's jobs.");
		}
		return job;
	}

	/** A location from a sent id; 400 when missing, unknown, or not where the job is. */
	private static JSONObject location(Call c, Object sent, JSONObject job) {
		if (sent == null || sent == JSONObject.NULL) {
			throw Fail.bad("The location id is missing.");
		}
		int id = ScheduleHandlers.intValue(sent, "LocationId");
		JSONObject loc = c.store.shifts().location(id);
		if (loc == null) {
			throw Fail.bad("Unknown location: " + id + ".");
		}
		if (job.has("location") && job.optInt("location") != id) {
			throw Fail.bad("Job " + job.optString("name") + " is not at " + loc.optString("description") + ".");
		}
		return loc;
	}

	private static void checkTimes(LocalDateTime start, LocalDateTime end, boolean future) {
		if (start == null || end == null) {
			throw Fail.bad("A start and an end are needed.");
		}
		if (!end.isAfter(start)) {
			throw Fail.bad("The end (" + Store.text(end) + ") must be after the start (" + Store.text(start) + ").");
		}
		if (future && !start.isAfter(LocalDateTime.now())) {
			throw Fail.bad("The start (" + Store.text(start) + ") must be in the future.");
		}
	}

	private static void checkCount(int count) {
		if (count < 1 || count > MAX_COUNT) {
			throw Fail.bad("Count must be between 1 and " + MAX_COUNT + ", not " + count + ".");
		}
	}

	/** 400 unless every segment ends after it starts, lies inside start..end, and overlaps no other. */
	private static void checkSegments(LocalDateTime start, LocalDateTime end, JSONArray segments) {
		List<JSONObject> list = Store.objects(segments);
		list.sort(Shifts.BY_START);
		LocalDateTime previous = null;
		for (JSONObject seg : list) {
			LocalDateTime s = Shifts.start(seg), e = Shifts.end(seg);
			String which = seg.has("id") ? "Segment " + seg.optInt("id") : "A segment";
			if (!e.isAfter(s)) {
				throw Fail.bad(which + " must end after it starts (" + Store.text(s) + ").");
			}
			if (s.isBefore(start) || e.isAfter(end)) {
				throw Fail.bad(which + " (" + Store.text(s) + " to " + Store.text(e) + ") is not inside the shift (" + Store.text(start)
						+ " to " + Store.text(end) + ").");
			}
			if (previous != null && s.isBefore(previous)) {
				throw Fail.bad(which + " (" + Store.text(s) + ") overlaps the segment before it.");
			}
			previous = e;
		}
	}

	private static List<JSONObject> byName(List<JSONObject> employees) {
		List<JSONObject> sorted = new ArrayList<>(employees);
		sorted.sort(Comparator.comparing(Shifts::lastName).thenComparing(Shifts::firstName).thenComparing(e -> e.optString("id")));
		return sorted;
	}

	private static String name(Call c, String employeeId) {
		JSONObject emp = c.store.employee(employeeId);
		return emp == null ? "employee " + employeeId : c.store.name(emp);
	}

	private static LocalDateTime minute(LocalDateTime t) {
		return t.truncatedTo(ChronoUnit.MINUTES);
	}
}
