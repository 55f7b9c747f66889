/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The in-memory store: the seed's JSON objects, changed in place by what the app sends, plus
 * the open sessions and small helpers that find users, employees, teams and pay periods and
 * build the shared answer structures (S3 timecard periods, S4 employee approvals).
 */
package standin;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seed dates are relative, so the data stays current: any string value starting with "@" is
 * resolved at load: "@-2 09:00" (two days ago at 09:00), "@3" (midnight in three days),
 * "@now-150" (150 minutes ago), "@now-150 today" (the same, moved to today's start when it falls
 * before it, so it stays today whatever the hour), "@week-1" (the start date of pay period -1),
 * "@week-1+1 09:10" (day 1, the Monday, of pay period -1 at 09:10, so it keeps its period and its
 * weekday whatever today is). Dates are then kept as local
 * "yyyy-MM-dd'T'HH:mm:ss" text, the form that the client's DateParser reads.
 */
public class Store {

	public static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	private static final Pattern DAY_SPEC = Pattern.compile("([+-]?\\d+)(?: (\\d{1,2}:\\d{2}))?");
	private static final Pattern NOW_SPEC = Pattern.compile("now([+-]\\d+)?( today)?");
	private static final Pattern WEEK_SPEC = Pattern.compile("week([+-]?\\d+)(?:\\+(\\d)(?: (\\d{1,2}:\\d{2}))?)?");
	private static final Pattern CLIENT_JSON_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

	/** A logged-in session: the user, and the account chosen with SelectAccount (or null). */
	public static class Session {
		public final String ticket;
		public final JSONObject user;
		public final JSONObject account;
		long lastUsed = clock();

		Session(String ticket, JSONObject user, JSONObject account) {
			this.ticket = ticket;
			this.user = user;
			this.account = account;
		}

		/** Whose features, settings and employee id the session has: the account's, else the user's. */
		public JSONObject principal() {
			return account != null ? account : user;
		}
	}

	private final JSONObject seed;
	private final Map<String, Session> sessions = new HashMap<>();
	private final Shifts shifts;
	private int tickets;
	private int nextExceptionId = 1;

	Store(JSONObject seed) {
		this.seed = seed;
		resolve(seed);
		for (JSONObject emp : all("employees", null, null)) {
			for (JSONObject punch : objects(emp.optJSONArray("punches"))) {
				for (JSONObject e : objects(punch.optJSONArray("exceptions"))) {
					if (!e.has("id")) {
						put(e, "id", nextExceptionId++);
					}
				}
			}
		}
		shifts = new Shifts(this);
	}

	static Store load(File file) {
		try {
			return new Store(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("Cannot read the stand-in's seed " + file, e);
		}
	}

	// ---- the seed's lists and lookups

	public JSONObject seed() {
		return seed;
	}

	/** The schedules: shifts, open shifts, swap requests, locations and departments (Shifts). */
	public Shifts shifts() {
		return shifts;
	}

	public String customerId() {
		return seed.optJSONObject("customer").optString("id");
	}

	/** A top-level list of the seed, created empty when missing. */
	public JSONArray list(String name) {
		JSONArray a = seed.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			put(seed, name, a);
		}
		return a;
	}

	/** The objects of a list whose key equals value (ignoring case); all of them when key is null. */
	public List<JSONObject> all(String list, String key, String value) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : objects(list(list))) {
			if (key == null || (value != null && value.equalsIgnoreCase(o.optString(key, null)))) {
				found.add(o);
			}
		}
		return found;
	}

	public JSONObject find(String list, String key, String value) {
		List<JSONObject> found = all(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public JSONObject user(String username) {
		return find("users", "username", username);
	}

	public JSONObject employee(String id) {
		return find("employees", "id", id);
	}

	public String name(JSONObject employee) {
		return employee.optString("name");
	}

	/** The employees whose manager is the given employee. */
	public List<JSONObject> team(JSONObject manager) {
		return all("employees", "manager", manager.optString("id"));
	}

	public List<JSONObject> requestsOf(JSONObject employee) {
		return all("requests", "employee", employee.optString("id"));
	}

	public List<JSONObject> messagesOf(JSONObject user) {
		return all("messages", "user", user.optString("username"));
	}

	// ---- sessions

	public Session newSession(JSONObject user, JSONObject account) {
		String ticket = "T" + (++tickets) + "-" + UUID.randomUUID().toString().substring(0, 8);
		Session s = new Session(ticket, user, account);
		sessions.put(ticket, s);
		return s;
	}

	/** The session of a ticket, or null for a missing or unknown one. */
	public Session session(String ticket) {
		return ticket == null ? null : sessions.get(ticket);
	}

	/**
	 * True, and the session ended, when it has been idle longer than the seed's
	 * "sessionIdleMinutes", on the device's clock; otherwise it counts as used now.
	 */
	public boolean expired(Session s) {
		long now = clock();
		if (now - s.lastUsed > seed.optLong("sessionIdleMinutes", 20) * 60000) {
			endSession(s);
			return true;
		}
		s.lastUsed = now;
		return false;
	}

	private static boolean deviceClock = true;

	/**
	 * The device's clock (SystemClock.elapsedRealtime, which the tests move on). Outside the
	 * device stand-in, as in Backend.main, android's SystemClock has no implementation and the
	 * JVM's monotonic clock is used instead.
	 */
	static long clock() {
		if (deviceClock) {
			try {
				return SystemClock.elapsedRealtime();
			} catch (UnsatisfiedLinkError | RuntimeException e) {
				deviceClock = false;
			}
		}
		return System.nanoTime() / 1_000_000;
	}

	public void endSession(Session s) {
		sessions.remove(s.ticket);
	}

	/** The session's own employee; a session without one (before SelectAccount) fails. */
	public JSONObject me(Session s) {
		JSONObject emp = employee(s.principal().optString("employeeId", null));
		if (emp == null) {
			throw Backend.Fail.bad("This session has no employee; select an account first.");
		}
		return emp;
	}

	/** The session's own employee (id null or empty) or one of the employees it manages. */
	public JSONObject reachable(Session s, String id) {
		JSONObject me = me(s);
		if (id == null || id.isEmpty() || id.equals(me.optString("id"))) {
			return me;
		}
		for (JSONObject emp : team(me)) {
			if (id.equals(emp.optString("id"))) {
				return emp;
			}
		}
		throw Backend.Fail.bad("Employee " + id + " is not one of yours.");
	}

	/**
	 * The employees that a manager filter body names: its EmployeeId (EmployeeInfoFilter), else
	 * the manager's team narrowed by its Hyperfind (ManagerInfoFilter).
	 */
	public List<JSONObject> filtered(Session s, JSONObject body) {
		String id = body.optString("EmployeeId", null);
		if (id != null && !id.isEmpty()) {
			return List.of(reachable(s, id));
		}
		List<JSONObject> team = team(me(s));
		String hyperfind = body.optString("Hyperfind", null);
		if (hyperfind == null || hyperfind.isEmpty()) {
			return team;
		}
		JSONObject query = find("hyperfinds", "name", hyperfind);
		if (query == null) {
			throw Backend.Fail.bad("Unknown hyperfind: " + hyperfind);
		}
		JSONArray members = query.optJSONArray("employees");
		if (members == null) {
			return team;
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject emp : team) {
			if (strings(members).contains(emp.optString("id"))) {
				found.add(emp);
			}
		}
		return found;
	}

	// ---- dates and pay periods (a week starting Sunday; period 0 holds today)

	public static String text(LocalDateTime t) {
		return TEXT.format(t);
	}

	public static String text(LocalDate d) {
		return TEXT.format(d.atStartOfDay());
	}

	public static LocalDateTime parse(String text) {
		return LocalDateTime.parse(text, TEXT);
	}

	/** A date the client sent: "/Date(ms[±hhmm])/" or "yyyy-MM-dd['T'HH:mm[:ss]]"; null when absent. */
	public static LocalDateTime parseClient(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		Matcher m = CLIENT_JSON_DATE.matcher(text.trim());
		if (m.matches()) {
			return LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(Long.parseLong(m.group(1))), java.time.ZoneId.systemDefault());
		}
		try {
			String t = text.trim();
			return t.length() == 10 ? LocalDate.parse(t).atStartOfDay() : LocalDateTime.parse(t.length() == 16 ? t + ":00" : t, TEXT);
		} catch (Exception e) {
			throw Backend.Fail.bad("Unreadable date: " + text);
		}
	}

	public static LocalDate periodOf(LocalDate day) {
		return day.minusDays(day.getDayOfWeek().getValue() % 7);
	}

	public static LocalDate periodStart(int index) {
		return periodOf(LocalDate.now()).plusWeeks(index);
	}

	/** A timecard id, unique across employees: employee id * 10000 + week number. */
	public static int periodId(JSONObject employee, LocalDate start) {
		return Integer.parseInt(employee.optString("id")) * 10000 + (int) (Math.floorDiv(start.toEpochDay() + 4, 7) % 10000);
	}

	/** A timecard: an employee's pay period. */
	public record Timecard(JSONObject employee, LocalDate start) {
	}

	/**
	 * The timecard of an id (the inverse of periodId), or null when no employee has that id: week
	 * number w is the week that starts on the Sunday of epoch day 7w - 4.
	 */
	public Timecard timecardOf(int id) {
		JSONObject employee = id < 0 ? null : employee(String.valueOf(id / 10000));
		if (employee == null) {
			return null;
		}
		LocalDate start = LocalDate.ofEpochDay(id % 10000 * 7L - 4);
		return periodId(employee, start) == id ? new Timecard(employee, start) : null;
	}

	public static String hours(int minutes) {
		return String.format("%d:%02d", minutes / 60, minutes % 60);
	}

	// ---- timecards

	/** The timecard status of a period: "UnSubmitted" unless the employee's timecards say otherwise. */
	public String timecardStatus(JSONObject employee, LocalDate start) {
		for (JSONObject tc : objects(employee.optJSONArray("timecards"))) {
			if (start.toString().equals(tc.optString("period"))) {
				return tc.optString("status");
			}
		}
		return "UnSubmitted";
	}

	public void setTimecardStatus(JSONObject employee, LocalDate start, String status) {
		for (JSONObject tc : objects(employee.optJSONArray("timecards"))) {
			if (start.toString().equals(tc.optString("period"))) {
				put(tc, "status", status);
				return;
			}
		}
		if (employee.optJSONArray("timecards") == null) {
			put(employee, "timecards", new JSONArray());
		}
		employee.optJSONArray("timecards").put(obj("period", start.toString(), "status", status));
	}

	/**
	 * The day a punch pair is filed on: its "day" when it has one (a pair added with a work date
	 * other than its in-punch's date), else its in-punch's, else its out-punch's.
	 */
	public static LocalDate punchDay(JSONObject punch) {
		if (punch.has("day")) {
			return day(punch.optString("day"));
		}
		return parse(punch.has("in") ? punch.optString("in") : punch.optString("out")).toLocalDate();
	}

	/** A stored day: "yyyy-MM-dd" or "yyyy-MM-dd'T'HH:mm:ss" text. */
	public static LocalDate day(String text) {
		return text.length() == 10 ? LocalDate.parse(text) : parse(text).toLocalDate();
	}

	/** The earliest time of a pair, for ordering the pairs of a day. */
	static LocalDateTime firstTime(JSONObject punch) {
		return parse(punch.has("in") ? punch.optString("in") : punch.optString("out"));
	}

	public static int workedMinutes(JSONObject punch) {
		if (!punch.has("in") || !punch.has("out")) {
			return 0;
		}
		return (int) Duration.between(parse(punch.optString("in")), parse(punch.optString("out"))).toMinutes();
	}

	// ---- pay codes and time entries

	/**
	 * The seed's pay codes, from the "PayCodes" lookup ("name,type"): name to type ("hours",
	 * "hoursmin" or "currency"), in the lookup's order.
	 */
	public Map<String, String> payCodes() {
		Map<String, String> codes = new LinkedHashMap<>();
		JSONObject lookups = seed.optJSONObject("lookups");
		for (String value : strings(lookups == null ? null : lookups.optJSONArray("PayCodes"))) {
			int comma = value.indexOf(',');
			if (comma > 0) {
				codes.put(value.substring(0, comma).trim(), value.substring(comma + 1).trim().toLowerCase());
			}
		}
		return codes;
	}

	/**
	 * The employee's time entries ("timeEntries", created empty when missing): {day (the day's
	 * midnight as text), payCode, minutes, or amount for a currency pay code, and optionally
	 * labors [S5], job {JobId, Description}, workRule}.
	 */
	public static JSONArray timeEntries(JSONObject employee) {
		JSONArray entries = employee.optJSONArray("timeEntries");
		if (entries == null) {
			entries = new JSONArray();
			put(employee, "timeEntries", entries);
		}
		return entries;
	}

	/** A time entry's value as the client shows and sends it back: whole minutes, or the whole currency amount. */
	public static int entryValue(JSONObject entry) {
		return entry.has("amount") ? entry.optInt("amount") : entry.optInt("minutes");
	}

	/** The minutes that a time entry adds to the hours (none for a currency amount). */
	public static int entryMinutes(JSONObject entry) {
		return entry.has("amount") ? 0 : entry.optInt("minutes");
	}

	/**
	 * The S3 TimeEntries item of a stored entry: one editable amount whose Value is the whole
	 * number that TimeDetailsActivity reads with Integer.parseInt (minutes, or the currency
	 * amount), and the entry's hours. Labors is always there, empty when the entry has none: the
	 * client's DeleteTimeEntryInfo calls setMultiLabours with what it read, and null would make
	 * it send an empty body.
	 */
	static JSONObject timeEntryJson(JSONObject entry) {
		JSONObject amount = obj("IsEditable", true, "Name", entry.optString("payCode"), "Value", String.valueOf(entryValue(entry)),
				"Labors", copy(entry.optJSONArray("labors")));
		if (entry.optJSONObject("job") != null) {
			put(amount, "Job", copy(entry.optJSONObject("job")));
		}
		if (!entry.optString("workRule", "").isEmpty()) {
			put(amount, "WorkRule", entry.optString("workRule"));
		}
		return obj("Amounts", new JSONArray().put(amount), "TotalHours", hours(entryMinutes(entry)), "Properties", new JSONArray());
	}

	/** Sums of values by pay code, and which of them are currency amounts. */
	private static class CodeTotals {
		final Map<String, Integer> sums = new LinkedHashMap<>();
		final Set<String> currency = new HashSet<>();

		void add(JSONObject entry) {
			String code = entry.optString("payCode");
			sums.merge(code, entryValue(entry), Integer::sum);
			if (entry.has("amount")) {
				currency.add(code);
			}
		}

		/** {Name, DisplayValue} per pay code, in the pay codes' order (unknown codes last): h:mm, or the amount. */
		void addTo(JSONArray amounts, Map<String, String> order) {
			List<String> codes = new ArrayList<>(sums.keySet());
			List<String> known = new ArrayList<>(order.keySet());
			codes.sort(Comparator.comparingInt(c -> known.contains(c) ? known.indexOf(c) : known.size()));
			for (String code : codes) {
				int v = sums.get(code);
				amounts.put(obj("Name", code, "DisplayValue", currency.contains(code) ? String.valueOf(v) : hours(v)));
			}
		}
	}

	/**
	 * An S3 timecard period of an employee, computed from the stored punches and time entries.
	 * Every day of the week is in Interval with its Punches (pairs filed on the day, earliest
	 * first), TimeEntries, Totals and Exceptions. A day's Totals: "Worked" (the closed pairs'
	 * minutes) when it has punches, then one per pay code of its time entries. TotalMinutes: worked minutes plus the
	 * minutes of the time entries (currency amounts add none); PeriodTotals as the day's Totals,
	 * over the week.
	 */
	public JSONObject period(JSONObject employee, LocalDate start) {
		Map<String, String> payCodes = payCodes();
		JSONArray interval = new JSONArray();
		int worked = 0, entryMinutes = 0;
		CodeTotals periodCodes = new CodeTotals();
		for (int d = 0; d < 7; d++) {
			LocalDate day = start.plusDays(d);
			JSONArray punches = new JSONArray();
			JSONArray exceptions = new JSONArray();
			int minutes = 0;
			List<JSONObject> pairs = new ArrayList<>();
			for (JSONObject p : objects(employee.optJSONArray("punches"))) {
				if (punchDay(p).equals(day)) {
					pairs.add(p);
				}
			}
			pairs.sort(Comparator.comparing(Store::firstTime));
			for (JSONObject p : pairs) {
				JSONArray ids = new JSONArray();
				for (JSONObject e : objects(p.optJSONArray("exceptions"))) {
					ids.put(e.optInt("id"));
					exceptions.put(exceptionJson(e));
				}
				punches.put(obj("PunchInDetails", details(p, "in"), "PunchOutDetails", details(p, "out"),
						"Properties", new JSONArray(), "ExceptionIds", ids));
				minutes += workedMinutes(p);
			}
			JSONArray entries = new JSONArray();
			CodeTotals dayCodes = new CodeTotals();
			for (JSONObject e : objects(employee.optJSONArray("timeEntries"))) {
				if (day(e.optString("day")).equals(day)) {
					entries.put(timeEntryJson(e));
					dayCodes.add(e);
					periodCodes.add(e);
					entryMinutes += entryMinutes(e);
				}
			}
			// A day with no punches shows no worked total.
			JSONArray amounts = new JSONArray();
			if (punches.length() > 0) {
				amounts.put(obj("Name", "Worked", "DisplayValue", hours(minutes)));
			}
			dayCodes.addTo(amounts, payCodes);
			interval.put(obj("DayString", text(day), "Status", "", "Punches", punches, "TimeEntries", entries,
					"Totals", new JSONArray().put(obj("Amounts", amounts)), "Exceptions", exceptions));
			worked += minutes;
		}
		JSONArray periodTotals = new JSONArray().put(obj("Name", "Worked", "DisplayValue", hours(worked)));
		periodCodes.addTo(periodTotals, payCodes);
		return obj("Id", periodId(employee, start), "StartDateString", text(start), "EndDateString", text(start.plusDays(6)),
				"Status", timecardStatus(employee, start), "TotalMinutes", worked + entryMinutes, "Interval", interval,
				"PeriodTotals", periodTotals);
	}

	/**
	 * The keys of a punch side's "inDetails"/"outDetails" that PunchInDetails / PunchOutDetails
	 * show, in the client's form: Job {JobId, Description}, Labors [S5], WorkRule, Comment (the
	 * text) and CommentType, Latitude and Longitude (numbers), LocationDescription. Other keys
	 * (e.g. "GPS", the "lat,lon,provider" text that was sent) stay in the store only.
	 */
	static final String[] DETAIL_KEYS = { "Job", "Labors", "WorkRule", "Comment", "CommentType", "Latitude", "Longitude",
			"LocationDescription" };

	/** PunchInDetails / PunchOutDetails: the punch's time plus the side's details that it has. */
	private static Object details(JSONObject punch, String which) {
		if (!punch.has(which)) {
			return JSONObject.NULL;
		}
		JSONObject d = new JSONObject();
		JSONObject stored = punch.optJSONObject(which + "Details");
		for (String key : DETAIL_KEYS) {
			if (stored != null && stored.has(key) && !stored.isNull(key)) {
				put(d, key, stored.opt(key));
			}
		}
		return put(d, "PunchDateTimeString", punch.optString(which));
	}

	// ---- punch status (S1)

	/** The latest punch event of an employee: the punch, its side ("in" or "out") and time. */
	public static class PunchEvent {
		public final JSONObject punch;
		public final String side;
		public final LocalDateTime at;

		PunchEvent(JSONObject punch, String side, LocalDateTime at) {
			this.punch = punch;
			this.side = side;
			this.at = at;
		}

		/** The side's stored details, or null. */
		public JSONObject details() {
			return punch.optJSONObject(side + "Details");
		}
	}

	/** The employee's latest punch event (on a tie the later in the list, the out of a pair), or null. */
	public static PunchEvent lastPunch(JSONObject employee) {
		PunchEvent last = null;
		for (JSONObject p : objects(employee.optJSONArray("punches"))) {
			for (String side : new String[] { "in", "out" }) {
				if (p.has(side)) {
					LocalDateTime at = parse(p.optString(side));
					if (last == null || !at.isBefore(last.at)) {
						last = new PunchEvent(p, side, at);
					}
				}
			}
		}
		return last;
	}

	/** The open pair (latest event an in-punch without an out), or null when the employee is out. */
	public static JSONObject openPunch(JSONObject employee) {
		PunchEvent last = lastPunch(employee);
		return last != null && "in".equals(last.side) && !last.punch.has("out") ? last.punch : null;
	}

	/**
	 * S1 from the stored punches: Status 0 (in) with an open pair, else 1 (out); DateTimeString,
	 * Labors and Location {Description} of the latest punch, when it has them.
	 */
	public JSONObject punchStatus(JSONObject employee) {
		PunchEvent last = lastPunch(employee);
		// The client reads the last labours without a check, so the list is always there.
		JSONObject status = obj("Status", openPunch(employee) != null ? 0 : 1, "Labors", new JSONArray());
		if (last != null) {
			put(status, "DateTimeString", text(last.at));
			JSONObject details = last.details();
			if (details != null && details.optJSONArray("Labors") != null) {
				put(status, "Labors", details.optJSONArray("Labors"));
			}
			if (details != null && !details.optString("LocationDescription", "").isEmpty()) {
				put(status, "Location", obj("Description", details.optString("LocationDescription")));
			}
		}
		return status;
	}

	// ---- jobs, labour lists and work rules

	/** The seed's "jobs" ({id, name, employees: [ids]}) that the employee may work. */
	public List<JSONObject> jobsOf(JSONObject employee) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject job : all("jobs", null, null)) {
			if (strings(job.optJSONArray("employees")).contains(employee.optString("id"))) {
				found.add(job);
			}
		}
		return found;
	}

	/**
	 * The employee's labour options as S5 objects, from the seed's "laborLists" ({name, level,
	 * employees: [ids], options: [{id, name}]}): Id = the option's id, DisplayName its name,
	 * Description the list's name, Level the list's level (one per list, so that one option of
	 * each list makes a selection with unique levels).
	 */
	public List<JSONObject> laborsOf(JSONObject employee) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject list : all("laborLists", null, null)) {
			if (strings(list.optJSONArray("employees")).contains(employee.optString("id"))) {
				for (JSONObject option : objects(list.optJSONArray("options"))) {
					found.add(obj("Id", option.optString("id"), "DisplayName", option.optString("name"),
							"Description", list.optString("name"), "Level", list.optInt("level")));
				}
			}
		}
		return found;
	}

	/** The seed's "workRules": the names of the work rules, the same for every employee. */
	public List<String> workRules() {
		return strings(list("workRules"));
	}

	private static JSONObject exceptionJson(JSONObject e) {
		JSONArray props = new JSONArray();
		JSONObject p = e.optJSONObject("properties");
		if (p != null) {
			for (Iterator<String> it = p.keys(); it.hasNext();) {
				String k = it.next();
				props.put(obj("Name", k, "Value", p.optString(k)));
			}
		}
		return obj("Id", e.optInt("id"), "ExceptionName", e.optString("name"), "Properties", props, "Message", e.optString("message"));
	}

	// ---- approvals (S4)

	/**
	 * An S4 employee-approval object for the periods from..to (period start dates): a Timecard
	 * event per period, newest first, and the requests that overlap the range or were made in it.
	 */
	public JSONObject approvalsOf(JSONObject employee, LocalDate from, LocalDate to) {
		JSONArray events = new JSONArray();
		for (LocalDate start = to; !start.isBefore(from); start = start.minusWeeks(1)) {
			JSONObject ev = period(employee, start);
			put(ev, "Type", "Timecard");
			put(ev, "DateString", ev.optString("StartDateString"));
			put(ev, "SummaryValues", new JSONArray().put(obj("Name", "TotalHours", "Value", hours(ev.optInt("TotalMinutes")))));
			events.put(ev);
		}
		LocalDateTime rangeStart = from.atStartOfDay(), rangeEnd = to.plusDays(7).atStartOfDay();
		for (JSONObject r : requestsOf(employee)) {
			boolean overlaps = parse(r.optString("start")).isBefore(rangeEnd) && !parse(r.optString("end")).isBefore(rangeStart);
			LocalDateTime created = parse(r.optString("created"));
			if (overlaps || (!created.isBefore(rangeStart) && created.isBefore(rangeEnd))) {
				events.put(requestEvent(r));
			}
		}
		return employeeEvents(employee, events);
	}

	public JSONObject employeeEvents(JSONObject employee, JSONArray events) {
		return obj("EmployeeId", employee.optString("id"), "EmployeeName", name(employee),
				"ContextData", employee.optString("contextData"), "Events", events);
	}

	/**
	 * An S4 event for a request of the seed's "requests" list. SummaryValues: SubtypeName, then
	 * when the request has them Reason, Hours (an hours request's duration, h:mm) and Comments
	 * (the name that the request screens show in their comment section).
	 */
	public static JSONObject requestEvent(JSONObject r) {
		JSONArray summary = new JSONArray().put(obj("Name", "SubtypeName", "Value", r.optString("subtype")));
		if (r.has("reason")) {
			summary.put(obj("Name", "Reason", "Value", r.optString("reason")));
		}
		if (r.has("minutes")) {
			summary.put(obj("Name", "Hours", "Value", hours(r.optInt("minutes"))));
		}
		if (r.has("comment")) {
			summary.put(obj("Name", "Comments", "Value", r.optString("comment")));
		}
		return obj("Id", r.optInt("id"), "Type", r.optString("type"), "Status", r.optString("status"),
				"StartDateString", r.optString("start"), "EndDateString", r.optString("end"),
				"DateString", r.optString("created"), "SummaryValues", summary);
	}

	// ---- JSON helpers

	/** A JSONObject of key, value pairs. */
	public static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	public static JSONObject put(JSONObject o, String key, Object value) {
		try {
			return o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static JSONObject copy(JSONObject o) {
		try {
			return o == null ? new JSONObject() : new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static JSONArray copy(JSONArray a) {
		try {
			return a == null ? new JSONArray() : new JSONArray(a.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The objects of an array (null gives none). */
	public static List<JSONObject> objects(JSONArray a) {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o != null) {
				list.add(o);
			}
		}
		return list;
	}

	public static List<String> strings(JSONArray a) {
		List<String> list = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			list.add(a.optString(i));
		}
		return list;
	}

	// ---- seed loading

	private void resolve(Object node) {
		try {
			if (node instanceof JSONObject) {
				JSONObject o = (JSONObject) node;
				for (Iterator<String> it = o.keys(); it.hasNext();) {
					String k = it.next();
					Object v = o.get(k);
					if (v instanceof String && ((String) v).startsWith("@")) {
						o.put(k, date(((String) v).substring(1)));
					} else {
						resolve(v);
					}
				}
			} else if (node instanceof JSONArray) {
				JSONArray a = (JSONArray) node;
				for (int i = 0; i < a.length(); i++) {
					Object v = a.get(i);
					if (v instanceof String && ((String) v).startsWith("@")) {
						a.put(i, date(((String) v).substring(1)));
					} else {
						resolve(v);
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String date(String spec) {
		Matcher m = NOW_SPEC.matcher(spec);
		if (m.matches()) {
			int minutes = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
			LocalDateTime at = LocalDateTime.now().withSecond(0).withNano(0).plusMinutes(minutes);
			LocalDateTime todayStart = LocalDate.now().atStartOfDay();
			return text(m.group(2) != null && at.isBefore(todayStart) ? todayStart : at);
		}
		m = WEEK_SPEC.matcher(spec);
		if (m.matches()) {
			LocalDate start = periodStart(Integer.parseInt(m.group(1)));
			return m.group(2) == null ? start.toString() : at(start.plusDays(Integer.parseInt(m.group(2))), m.group(3));
		}
		m = DAY_SPEC.matcher(spec);
		if (m.matches()) {
			return at(LocalDate.now().plusDays(Integer.parseInt(m.group(1))), m.group(2));
		}
		throw new IllegalArgumentException("Unreadable seed date: @" + spec);
	}

	/** The day at the time "H:mm" or "HH:mm", or at midnight when the time is null. */
	private static String at(LocalDate day, String time) {
		return text(time == null ? day.atStartOfDay() : day.atTime(LocalTime.parse(time.length() == 4 ? "0" + time : time)));
	}
}
