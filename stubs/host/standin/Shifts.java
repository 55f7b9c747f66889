/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The schedules in the store: shifts (scheduled and open), the open-shift requests and offers on
 * them, shift swap requests, locations and departments, and the S2 schedule answer built from
 * them.
 */
package standin;

import static standin.Store.obj;
import static standin.Store.objects;
import static standin.Store.put;
import static standin.Store.strings;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The seed's lists:
 * <ul>
 * <li>"locations" {id (int), shortName, description}; "departments" {id, name}; "jobs" {id,
 * name, location (a location id), department (a department id), employees};</li>
 * <li>"shifts" {id (int), employee (absent for an open shift), start, end, job, location
 * (default: the job's), segments [{id, start, end, job, type}] (default: one segment over the
 * shift; ids default to id * 10 + 1, 2, ...), properties {name: value}, requests [{id, employee,
 * status, created}] (open-shift requests), offer {id, fillRule, windowMinutes, recipients [ids],
 * comment, email, offered}, batch (the first id of the AddOpenShifts call that made it)};</li>
 * <li>"swaps" {id, requester, receiver, offeredShift (the requester's shift id), requestedShift
 * (the receiver's), status, comment, created, and the snapshots "offered"/"requested" {shift,
 * employee, start, end, job} kept from the time of the request}.</li>
 * </ul>
 * An open shift is one without an employee; it is shown to the employees who work its job and to
 * the recipients of its offer.
 */
public class Shifts {

	/** The segment type of a scheduled shift, and that of an open shift (what AddOpenShifts sends). */
	public static final String REGULAR = "Regular", OPEN_SHIFT = "OpenShift";

	/** Swap statuses. "Offered" is the only one that can change (SwapShiftRequestModel). */
	public static final String OFFERED = "Offered", APPROVED = "Approved", REJECTED = "Rejected", RETRACTED = "Retracted",
			CANCELLED = "Cancelled";

	/** Open-shift request statuses. */
	public static final String PENDING = "Pending";

	private final Store store;
	private final Map<String, Integer> nextIds = new HashMap<>();

	Shifts(Store store) {
		this.store = store;
		for (JSONObject shift : all()) {
			seen("shift", shift.optInt("id"));
			for (JSONObject r : objects(shift.optJSONArray("requests"))) {
				seen("request", r.optInt("id"));
			}
			if (shift.optJSONObject("offer") != null) {
				seen("offer", shift.optJSONObject("offer").optInt("id"));
			}
			if (!shift.has("location") && job(shift.optString("job")) != null) {
				put(shift, "location", job(shift.optString("job")).optInt("location"));
			}
			normalize(shift);
		}
		for (JSONObject swap : swaps()) {
			seen("swap", swap.optInt("id"));
			snapshot(swap);
		}
	}

	private void seen(String kind, int id) {
		nextIds.merge(kind, id + 1, Math::max);
	}

	/** A new id of a kind ("shift", "swap", "request", "offer"): above every id of that kind so far. */
	public int nextId(String kind) {
		int id = nextIds.getOrDefault(kind, 1);
		nextIds.put(kind, id + 1);
		return id;
	}

	// ---- lookups

	public List<JSONObject> all() {
		return store.all("shifts", null, null);
	}

	public List<JSONObject> swaps() {
		return store.all("swaps", null, null);
	}

	public JSONObject shift(int id) {
		for (JSONObject s : all()) {
			if (s.optInt("id") == id) {
				return s;
			}
		}
		return null;
	}

	public static boolean isOpen(JSONObject shift) {
		return shift.optString("employee", "").isEmpty();
	}

	public JSONObject job(String id) {
		return id == null || id.isEmpty() ? null : store.find("jobs", "id", id);
	}

	public JSONObject location(int id) {
		for (JSONObject l : store.all("locations", null, null)) {
			if (l.optInt("id") == id) {
				return l;
			}
		}
		return null;
	}

	public JSONObject department(String id) {
		return id == null ? null : store.find("departments", "id", id);
	}

	public static boolean works(JSONObject employee, JSONObject job) {
		return job != null && strings(job.optJSONArray("employees")).contains(employee.optString("id"));
	}

	/** The scheduled shifts of an employee, earliest first. */
	public List<JSONObject> of(JSONObject employee) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject s : all()) {
			if (employee.optString("id").equals(s.optString("employee"))) {
				found.add(s);
			}
		}
		found.sort(BY_START);
		return found;
	}

	/** The open shifts that an employee sees: of a job they work, or offered to them. */
	public List<JSONObject> openFor(JSONObject employee) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject s : all()) {
			if (isOpen(s) && visible(s, employee)) {
				found.add(s);
			}
		}
		found.sort(BY_START);
		return found;
	}

	public boolean visible(JSONObject openShift, JSONObject employee) {
		JSONObject offer = openShift.optJSONObject("offer");
		return works(employee, job(openShift.optString("job")))
				|| (offer != null && strings(offer.optJSONArray("recipients")).contains(employee.optString("id")));
	}

	public static final Comparator<JSONObject> BY_START = Comparator.comparing((JSONObject s) -> s.optString("start"))
			.thenComparingInt(s -> s.optInt("id"));

	public static LocalDateTime start(JSONObject shiftOrSegment) {
		return Store.parse(shiftOrSegment.optString("start"));
	}

	public static LocalDateTime end(JSONObject shiftOrSegment) {
		return Store.parse(shiftOrSegment.optString("end"));
	}

	/** The employee's first scheduled shift (other than the ones named) that overlaps start..end, or null. */
	public JSONObject overlap(JSONObject employee, LocalDateTime start, LocalDateTime end, JSONObject... except) {
		outer: for (JSONObject s : of(employee)) {
			for (JSONObject e : except) {
				if (e == s) {
					continue outer;
				}
			}
			if (start(s).isBefore(end) && start.isBefore(end(s))) {
				return s;
			}
		}
		return null;
	}

	/** The jobs (of the seed's "jobs") that a shift uses: its own and its segments'. */
	public List<JSONObject> jobsOf(JSONObject shift) {
		List<JSONObject> jobs = new ArrayList<>();
		JSONObject own = job(shift.optString("job"));
		if (own != null) {
			jobs.add(own);
		}
		for (JSONObject seg : objects(shift.optJSONArray("segments"))) {
			JSONObject j = job(seg.optString("job"));
			if (j != null && !jobs.contains(j)) {
				jobs.add(j);
			}
		}
		return jobs;
	}

	/** The jobs that a manager's team works, by id. */
	public List<JSONObject> teamJobs(JSONObject manager) {
		List<JSONObject> jobs = new ArrayList<>();
		List<JSONObject> team = store.team(manager);
		for (JSONObject job : store.all("jobs", null, null)) {
			for (JSONObject emp : team) {
				if (works(emp, job) && !jobs.contains(job)) {
					jobs.add(job);
				}
			}
		}
		jobs.sort(Comparator.comparingInt(j -> intId(j.optString("id"))));
		return jobs;
	}

	/** "Location/Department/Job", the form SwapShiftRequestModel splits (location = all but the last two parts). */
	public String orgPath(JSONObject job) {
		if (job == null) {
			return "";
		}
		JSONObject loc = location(job.optInt("location", -1));
		JSONObject dept = department(job.optString("department", null));
		return (loc == null ? "" : loc.optString("description")) + "/" + (dept == null ? "" : dept.optString("name")) + "/"
				+ job.optString("name");
	}

	// ---- changes

	/**
	 * Gives every segment an id, a job and a type, and the shift one segment over it when it has
	 * none. Segment ids are shift id * 10 + 1, 2, ...
	 */
	public void normalize(JSONObject shift) {
		JSONArray segments = shift.optJSONArray("segments");
		if (segments == null || segments.length() == 0) {
			segments = new JSONArray().put(obj("start", shift.optString("start"), "end", shift.optString("end")));
			put(shift, "segments", segments);
		}
		int i = 0;
		for (JSONObject seg : objects(segments)) {
			i++;
			if (!seg.has("id")) {
				put(seg, "id", shift.optInt("id") * 10 + i);
			}
			if (!seg.has("job")) {
				put(seg, "job", shift.optString("job"));
			}
			if (!seg.has("type")) {
				put(seg, "type", isOpen(shift) ? OPEN_SHIFT : REGULAR);
			}
		}
	}

	/** Removes shifts; the swaps still offered on them are cancelled. */
	public void remove(List<JSONObject> gone) {
		JSONArray list = store.list("shifts");
		for (int i = list.length() - 1; i >= 0; i--) {
			if (gone.contains(list.optJSONObject(i))) {
				list.remove(i);
			}
		}
		for (JSONObject shift : gone) {
			cancelSwapsOn(shift, null);
		}
	}

	/** Cancels the offered swaps that involve the shift, other than the one given. */
	public void cancelSwapsOn(JSONObject shift, JSONObject except) {
		int id = shift.optInt("id");
		for (JSONObject swap : swaps()) {
			if (swap != except && OFFERED.equals(swap.optString("status"))
					&& (swap.optInt("offeredShift") == id || swap.optInt("requestedShift") == id)) {
				snapshot(swap);
				put(swap, "status", CANCELLED);
			}
		}
	}

	/** Refreshes a swap's "offered"/"requested" snapshots from the live shifts while it is still offered. */
	public void snapshot(JSONObject swap) {
		if (swap.has("offered") && !OFFERED.equals(swap.optString("status"))) {
			return;
		}
		for (String side : new String[] { "offered", "requested" }) {
			JSONObject shift = shift(swap.optInt(side + "Shift"));
			if (shift != null) {
				put(swap, side, obj("shift", shift.optInt("id"), "employee", shift.optString("employee"),
						"start", shift.optString("start"), "end", shift.optString("end"), "job", shift.optString("job")));
			}
		}
	}

	// ---- S2

	/** S2 of the given shifts: the day span from..to and the shifts (earliest first), with Approvals for approvalsOf when given. */
	public JSONObject schedule(LocalDate from, LocalDate to, List<JSONObject> shifts, JSONObject approvalsOf) {
		List<JSONObject> sorted = new ArrayList<>(shifts);
		sorted.sort(BY_START);
		JSONArray list = new JSONArray();
		for (JSONObject s : sorted) {
			list.put(json(s, approvalsOf));
		}
		return obj("StartDateString", Store.text(from), "EndDateString", Store.text(to), "Shifts", list);
	}

	/**
	 * An S2 shift: Id, Type (0 scheduled, 1 open), Start/EndDateTimeString, AmountInMinutes,
	 * EmployeeId/FirstName/LastName (scheduled), Job, Location, Properties, ShiftSegments,
	 * ShiftOfferId (when offered), and Approvals (the open-shift requests of approvalsOf on it, as
	 * S4; only when approvalsOf is given).
	 */
	public JSONObject json(JSONObject shift, JSONObject approvalsOf) {
		JSONArray segments = new JSONArray();
		long minutes = 0;
		for (JSONObject seg : objects(shift.optJSONArray("segments"))) {
			LocalDateTime s = start(seg), e = end(seg);
			if (!"Break".equalsIgnoreCase(seg.optString("type"))) {
				minutes += Duration.between(s, e).toMinutes();
			}
			JSONObject segJob = job(seg.optString("job"));
			segments.put(obj("Id", seg.optInt("id"), "Type", seg.optString("type"),
					"StartDateTime", wcf(s), "StartDateTimeString", Store.text(s),
					"EndDateTime", wcf(e), "EndDateTimeString", Store.text(e),
					"Job", segJob == null ? JSONObject.NULL : jobJson(segJob),
					"Location", locationJson(location(seg.has("location") ? seg.optInt("location")
							: segJob != null && segJob.has("location") ? segJob.optInt("location") : shift.optInt("location", -1))),
					"Properties", new JSONArray()));
		}
		JSONArray properties = new JSONArray();
		JSONObject props = shift.optJSONObject("properties");
		for (String key : props == null ? List.<String>of() : keys(props)) {
			properties.put(obj("Name", key, "Value", props.optString(key)));
		}
		JSONObject offer = shift.optJSONObject("offer");
		if (offer != null && isOpen(shift) && !offer.optString("comment", "").isEmpty()) {
			properties.put(obj("Name", "Comment", "Value", offer.optString("comment")));
		}
		JSONObject job = job(shift.optString("job"));
		JSONObject o = obj("Id", shift.optInt("id"), "Type", isOpen(shift) ? 1 : 0,
				"StartDateTimeString", shift.optString("start"), "EndDateTimeString", shift.optString("end"),
				"AmountInMinutes", String.valueOf(minutes),
				"Job", job == null ? JSONObject.NULL : jobJson(job),
				"Location", locationJson(location(shift.optInt("location", -1))),
				"Properties", properties, "ShiftSegments", segments);
		if (!isOpen(shift)) {
			JSONObject emp = store.employee(shift.optString("employee"));
			put(o, "EmployeeId", shift.optString("employee"));
			if (emp != null) {
				put(o, "FirstName", firstName(emp));
				put(o, "LastName", lastName(emp));
			}
		}
		if (offer != null) {
			put(o, "ShiftOfferId", String.valueOf(offer.optInt("id")));
		}
		if (approvalsOf != null) {
			put(o, "Approvals", approvals(shift, approvalsOf));
		}
		return o;
	}

	/** The employee's open-shift requests on the shift as one S4 object (none: an empty list). */
	public JSONArray approvals(JSONObject shift, JSONObject employee) {
		JSONArray events = new JSONArray();
		JSONObject job = job(shift.optString("job"));
		JSONObject loc = location(shift.optInt("location", -1));
		for (JSONObject r : objects(shift.optJSONArray("requests"))) {
			if (employee.optString("id").equals(r.optString("employee"))) {
				JSONObject jobInfo = obj("Description", job == null ? "" : job.optString("name"));
				if (loc != null) {
					put(jobInfo, "Location", obj("Description", loc.optString("description")));
				}
				events.put(obj("Id", r.optInt("id"), "Type", "OpenShiftRequest", "Status", r.optString("status"),
						"StartDateString", shift.optString("start"), "EndDateString", shift.optString("end"),
						"DateString", r.optString("created"),
						"SummaryValues", new JSONArray().put(obj("Name", "SubtypeName", "Value", "Open Shift")),
						"Job", jobInfo));
			}
		}
		JSONArray approvals = new JSONArray();
		if (events.length() > 0) {
			approvals.put(store.employeeEvents(employee, events));
		}
		return approvals;
	}

	/** {Id (int), Description, DisplayName, JobId, Location {Id, Description, ShortName} or null, EmployeeIds [int]}. */
	public JSONObject jobJson(JSONObject job) {
		JSONArray ids = new JSONArray();
		for (String e : strings(job.optJSONArray("employees"))) {
			ids.put(intId(e));
		}
		return obj("Id", intId(job.optString("id")), "JobId", job.optString("id"), "Description", job.optString("name"),
				"DisplayName", job.optString("name"), "Location", locationJson(location(job.optInt("location", -1))),
				"EmployeeIds", ids);
	}

	/** {Id (int), Description, ShortName}, or JSON null. */
	public static Object locationJson(JSONObject loc) {
		if (loc == null) {
			return JSONObject.NULL;
		}
		return obj("Id", loc.optInt("id"), "Description", loc.optString("description"), "ShortName", loc.optString("shortName"));
	}

	/** The WCF form of a local time: "/Date(ms±hhmm)/". */
	public static String wcf(LocalDateTime t) {
		ZonedDateTime z = t.atZone(ZoneId.systemDefault());
		int minutes = z.getOffset().getTotalSeconds() / 60;
		int abs = Math.abs(minutes);
		return "/Date(" + z.toInstant().toEpochMilli() + (minutes < 0 ? "-" : "+") + String.format("%02d%02d", abs / 60, abs % 60) + ")/";
	}

	public static String firstName(JSONObject employee) {
		if (employee.has("firstName")) {
			return employee.optString("firstName");
		}
		String name = employee.optString("name");
		int space = name.indexOf(' ');
		return space < 0 ? name : name.substring(0, space);
	}

	public static String lastName(JSONObject employee) {
		if (employee.has("lastName")) {
			return employee.optString("lastName");
		}
		String name = employee.optString("name");
		int space = name.indexOf(' ');
		return space < 0 ? "" : name.substring(space + 1);
	}

	/** A numeric id as an int (the client reads job, location and employee ids with getInt); -1 when not a number. */
	public static int intId(String id) {
		try {
			return Integer.parseInt(id.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static List<String> keys(JSONObject o) {
		List<String> keys = new ArrayList<>();
		for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
			keys.add(it.next());
		}
		return keys;
	}
}
