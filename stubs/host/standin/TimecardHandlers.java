/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * Harmony timecard edits: submitting and unsubmitting a timecard, adding, moving and deleting
 * punches, and adding, changing and deleting time entries (pay-code amounts). They change the
 * store; GetTimecard (Store.period) shows the result.
 */
package standin;

import static standin.Store.obj;
import static standin.Store.put;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class TimecardHandlers {

	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	static void register(Backend b) {
		b.route("POST", "harmony/timekeeper.svc/SubmitTimecard", "submitTimecardInfo", true, c -> submit(c, true));
		b.route("POST", "harmony/timekeeper.svc/UnsubmitTimecard", "unSubmitTimecardInfo", true, c -> submit(c, false));
		b.route("POST", "harmony/timekeeper.svc/addPunch", "addPunchInfo", true, TimecardHandlers::addPunch);
		b.route("POST", "harmony/timekeeper.svc/deletePunch", "deletePunchInfo", true, TimecardHandlers::deletePunch);
		b.route("POST", "harmony/manager.svc/UpdatePunch", "updatePunchInfo", true, TimecardHandlers::updatePunch);
		b.route("POST", "harmony/timekeeper.svc/addTimeEntry", "addTimeEntryInfo", true, TimecardHandlers::addTimeEntry);
		b.route("POST", "harmony/manager.svc/UpdateTimeEntry", "updateTimeEntryInfo", true, TimecardHandlers::updateTimeEntry);
		b.route("POST", "harmony/timekeeper.svc/deleteTimeEntry", "deleteTimeEntryInfo", true, TimecardHandlers::deleteTimeEntry);
	}

	// ---- submit / unsubmit

	/**
	 * TimecardIds [int]: each the Id of an S3 period (employee id * 10000 + week number) of the
	 * session's employee or one it manages. Submit needs "UnSubmitted", unsubmit "Submitted";
	 * any other status, or an unknown id, answers 400 and changes nothing.
	 */
	private static Object submit(Call c, boolean submit) {
		JSONArray ids = c.body.optJSONArray("TimecardIds");
		if (ids == null || ids.length() == 0) {
			throw Fail.bad("TimecardIds is missing.");
		}
		List<Store.Timecard> cards = new ArrayList<>();
		for (int i = 0; i < ids.length(); i++) {
			Object raw = ids.opt(i);
			Store.Timecard card = null;
			try {
				card = c.store.timecardOf(Integer.parseInt(String.valueOf(raw).trim()));
			} catch (NumberFormatException e) {
				// not a number: unknown below
			}
			if (card == null) {
				throw Fail.bad("Unknown timecard: " + raw + ".");
			}
			c.store.reachable(c.session, card.employee().optString("id"));
			String status = c.store.timecardStatus(card.employee(), card.start());
			String which = c.store.name(card.employee()) + "'s timecard of " + card.start() + " to " + card.start().plusDays(6);
			if (submit && !status.equalsIgnoreCase("UnSubmitted")) {
				throw Fail.bad(which + (status.equalsIgnoreCase("Submitted") ? " is already submitted."
						: " is " + status + ", so it cannot be submitted."));
			}
			if (!submit && !status.equalsIgnoreCase("Submitted")) {
				throw Fail.bad(which + (status.equalsIgnoreCase("UnSubmitted") ? " is not submitted."
						: " is " + status + ", so it cannot be unsubmitted."));
			}
			cards.add(card);
		}
		String status = submit ? "Submitted" : "UnSubmitted";
		for (Store.Timecard card : cards) {
			c.store.setTimecardStatus(card.employee(), card.start(), status);
		}
		return obj(submit ? "SubmitTimecardResult" : "UnsubmitTimecardResult", obj("TimecardIds", Store.copy(ids), "Status", status));
	}

	// ---- punches

	/** A stored punch side: its pair, "in" or "out", and its time. */
	private record Side(JSONObject pair, String side, LocalDateTime at) {
	}

	private static List<Side> sides(JSONObject emp) {
		List<Side> sides = new ArrayList<>();
		for (JSONObject p : Store.objects(emp.optJSONArray("punches"))) {
			for (String side : new String[] { "in", "out" }) {
				if (p.has(side)) {
					sides.add(new Side(p, side, Store.parse(p.optString(side))));
				}
			}
		}
		return sides;
	}

	/**
	 * PunchDateTimeString (local "yyyy-MM-dd'T'HH:mm", preferred) or PunchDateTime
	 * ("/Date(ms)/"); optional WorkDateTime (the day the punch is for; else the punch's own day),
	 * Comments, LaborList, JobId, WorkRule (as a PunchWithMultiLabor side). On that day, a punch
	 * after an open pair's in closes that pair; one before a pair that has only its out fills
	 * that pair's in; one inside a closed pair answers 400; otherwise it opens a new pair. A time
	 * (to the minute) that one of the employee's punches already has answers 400.
	 */
	private static Object addPunch(Call c) {
		JSONObject emp = employee(c);
		String name = c.store.name(emp);
		LocalDateTime at = clientTime(c.body, "PunchDateTime");
		if (at == null) {
			throw Fail.bad("PunchDateTimeString is missing.");
		}
		at = at.truncatedTo(ChronoUnit.MINUTES);
		LocalDateTime work = Store.parseClient(str(c.body, "WorkDateTime"));
		LocalDate day = work != null ? work.toLocalDate() : at.toLocalDate();
		for (Side s : sides(emp)) {
			if (minute(s.at()).equals(at)) {
				throw Fail.bad(name + " already has a punch " + s.side() + " at " + shown(at) + ".");
			}
		}
		JSONObject details = TimeHandlers.punchDetails(c.store, emp, c.body);

		Side before = null, after = null;
		for (Side s : sides(emp)) {
			if (!Store.punchDay(s.pair()).equals(day)) {
				continue;
			}
			if (s.at().isBefore(at) && (before == null || !s.at().isBefore(before.at()))) {
				before = s;
			}
			if (s.at().isAfter(at) && (after == null || s.at().isBefore(after.at()))) {
				after = s;
			}
		}
		JSONObject pair;
		String side;
		if (before != null && before.side().equals("in") && !before.pair().has("out")) {
			pair = before.pair();
			side = "out";
		} else if (before != null && before.side().equals("in")) {
			throw Fail.bad(shown(at) + " is inside " + name + "'s punches in at " + shown(before.at()) + " and out at "
					+ shown(Store.parse(before.pair().optString("out"))) + ".");
		} else if (after != null && after.side().equals("out") && !after.pair().has("in")) {
			pair = after.pair();
			side = "in";
		} else {
			pair = new JSONObject();
			side = "in";
			if (!at.toLocalDate().equals(day)) {
				put(pair, "day", Store.text(day));
			}
			JSONArray punches = emp.optJSONArray("punches");
			if (punches == null) {
				punches = new JSONArray();
				put(emp, "punches", punches);
			}
			punches.put(pair);
		}
		put(pair, side, Store.text(at));
		put(pair, side + "Details", details);
		return obj("addPunchResult", obj("EmployeeId", emp.optString("id"), "PunchType", side.equals("in") ? 0 : 1,
				"PunchDateTimeString", Store.text(at), "DayString", Store.text(day)));
	}

	/**
	 * DateTimeString (to the minute, preferred) or DateTime ("/Date(ms)/"): the punch side at
	 * that time is removed, and its pair too when that was its last side (a pair left with one
	 * side stays on its day). Two sides in the same minute are told apart by DateTime's seconds,
	 * else the later one in the store goes. No punch there answers 400.
	 */
	private static Object deletePunch(Call c) {
		JSONObject emp = employee(c);
		LocalDateTime at = clientTime(c.body, "DateTime");
		if (at == null) {
			throw Fail.bad("DateTimeString is missing.");
		}
		Side side = sideAt(emp, at, exact(c.body, "DateTime"));
		if (side == null) {
			throw Fail.bad(c.store.name(emp) + " has no punch at " + shown(at) + ".");
		}
		JSONObject pair = side.pair();
		LocalDate filed = Store.punchDay(pair);
		pair.remove(side.side());
		pair.remove(side.side() + "Details");
		if (!pair.has("in") && !pair.has("out")) {
			JSONArray punches = emp.optJSONArray("punches");
			for (int i = punches.length() - 1; i >= 0; i--) {
				if (punches.opt(i) == pair) {
					punches.remove(i);
				}
			}
		} else if (!Store.punchDay(pair).equals(filed)) {
			put(pair, "day", Store.text(filed));
		}
		return obj("deletePunchResult", obj("EmployeeId", emp.optString("id"), "PunchType", side.side().equals("in") ? 0 : 1,
				"PunchDateTimeString", Store.text(side.at())));
	}

	/**
	 * The employee's punch side in the minute of at; among several, the one at exact (to the
	 * second) when given; then the last one in the store. Null when there is none.
	 */
	private static Side sideAt(JSONObject emp, LocalDateTime at, LocalDateTime exact) {
		List<Side> found = new ArrayList<>();
		for (Side s : sides(emp)) {
			if (minute(s.at()).equals(minute(at))) {
				found.add(s);
			}
		}
		if (found.size() > 1 && exact != null) {
			List<Side> narrowed = new ArrayList<>();
			for (Side s : found) {
				if (s.at().equals(exact.truncatedTo(ChronoUnit.SECONDS))) {
					narrowed.add(s);
				}
			}
			if (!narrowed.isEmpty()) {
				found = narrowed;
			}
		}
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/**
	 * PunchInInfo and PunchOutInfo (either may be null: the pair has no such side), each with
	 * OldPunchDateTimeString / NewPunchDateTimeString (preferred, to the minute) or
	 * OldPunchDateTime / NewPunchDateTime ("/Date(ms)/"). The pair whose sent sides are at the
	 * old times is found (else 400), and each sent side moves to its new time; a time another
	 * punch has, or an in not before the out, answers 400. The side also takes NewLaborList,
	 * NewJobId and NewWorkRule when sent (empty or "None": removed), the first non-GPS entry of
	 * Comments as its comment when there is one, and the GPS comment "lat,lon" (PunchInInfo: the
	 * top-level Comment "GPS" and CommentNotes; PunchOutInfo: an entry of Comments) as its
	 * Latitude and Longitude. What isn't sent stays.
	 */
	private static Object updatePunch(Call c) {
		JSONObject emp = employee(c);
		String name = c.store.name(emp);
		JSONObject inInfo = c.body.optJSONObject("PunchInInfo");
		JSONObject outInfo = c.body.optJSONObject("PunchOutInfo");
		if (inInfo == null && outInfo == null) {
			throw Fail.bad("PunchInInfo and PunchOutInfo are both missing.");
		}
		LocalDateTime oldIn = required(inInfo, "OldPunchDateTime", "PunchInInfo");
		LocalDateTime oldOut = required(outInfo, "OldPunchDateTime", "PunchOutInfo");
		LocalDateTime newIn = required(inInfo, "NewPunchDateTime", "PunchInInfo");
		LocalDateTime newOut = required(outInfo, "NewPunchDateTime", "PunchOutInfo");

		List<JSONObject> found = new ArrayList<>();
		for (JSONObject p : Store.objects(emp.optJSONArray("punches"))) {
			if (sideIs(p, "in", oldIn) && sideIs(p, "out", oldOut)) {
				found.add(p);
			}
		}
		if (found.size() > 1) {
			LocalDateTime exactIn = inInfo == null ? null : exact(inInfo, "OldPunchDateTime");
			LocalDateTime exactOut = outInfo == null ? null : exact(outInfo, "OldPunchDateTime");
			List<JSONObject> narrowed = new ArrayList<>();
			for (JSONObject p : found) {
				if ((exactIn == null || Store.parse(p.optString("in")).equals(exactIn.truncatedTo(ChronoUnit.SECONDS)))
						&& (exactOut == null || Store.parse(p.optString("out")).equals(exactOut.truncatedTo(ChronoUnit.SECONDS)))) {
					narrowed.add(p);
				}
			}
			if (!narrowed.isEmpty()) {
				found = narrowed;
			}
		}
		if (found.isEmpty()) {
			throw Fail.bad(name + " has no punches" + (oldIn == null ? "" : " in at " + shown(oldIn))
					+ (oldIn != null && oldOut != null ? " and" : "") + (oldOut == null ? "" : " out at " + shown(oldOut)) + ".");
		}
		JSONObject pair = found.get(found.size() - 1);

		String inText = movedTime(pair, "in", oldIn, newIn);
		String outText = movedTime(pair, "out", oldOut, newOut);
		for (Side s : sides(emp)) {
			if (s.pair() == pair) {
				continue;
			}
			for (String t : new String[] { inText, outText }) {
				if (t != null && minute(s.at()).equals(minute(Store.parse(t)))) {
					throw Fail.bad(name + " already has a punch " + s.side() + " at " + shown(s.at()) + ".");
				}
			}
		}
		if (inText != null && outText != null && !Store.parse(inText).isBefore(Store.parse(outText))) {
			throw Fail.bad("The punch in (" + shown(Store.parse(inText)) + ") must be before the punch out ("
					+ shown(Store.parse(outText)) + ").");
		}
		JSONObject inDetails = inInfo == null ? null : updatedDetails(c.store, emp, pair, "in", inInfo, gpsOfIn(inInfo));
		JSONObject outDetails = outInfo == null ? null : updatedDetails(c.store, emp, pair, "out", outInfo, null);

		if (inInfo != null) {
			put(pair, "in", inText);
			put(pair, "inDetails", inDetails);
		}
		if (outInfo != null) {
			put(pair, "out", outText);
			put(pair, "outDetails", outDetails);
		}
		JSONObject result = obj("EmployeeId", emp.optString("id"));
		if (pair.has("in")) {
			put(result, "PunchInDateTimeString", pair.optString("in"));
		}
		if (pair.has("out")) {
			put(result, "PunchOutDateTimeString", pair.optString("out"));
		}
		return obj("UpdatePunchResult", result);
	}

	/** True when no old time was sent for the side, or the pair has the side in that minute. */
	private static boolean sideIs(JSONObject pair, String side, LocalDateTime old) {
		return old == null || (pair.has(side) && minute(Store.parse(pair.optString(side))).equals(minute(old)));
	}

	/** The side's time text after the move: unchanged (seconds kept) when the minute is the same. */
	private static String movedTime(JSONObject pair, String side, LocalDateTime old, LocalDateTime moved) {
		if (old == null) {
			return pair.has(side) ? pair.optString(side) : null;
		}
		LocalDateTime target = minute(moved);
		return target.equals(minute(old)) ? pair.optString(side) : Store.text(target);
	}

	/** PunchInInfo's GPS: its top-level Comment "GPS" and CommentNotes "lat,lon", or null. */
	private static String gpsOfIn(JSONObject info) {
		return "GPS".equalsIgnoreCase(str(info, "Comment")) ? str(info, "CommentNotes") : null;
	}

	/** A copy of the side's stored details with what the Info sent applied (checked first). */
	private static JSONObject updatedDetails(Store store, JSONObject emp, JSONObject pair, String side, JSONObject info, String gps) {
		JSONObject details = Store.copy(pair.optJSONObject(side + "Details"));
		JSONArray comments = new JSONArray();
		for (JSONObject comment : Store.objects(info.optJSONArray("Comments"))) {
			if ("GPS".equalsIgnoreCase(str(comment, "Comment"))) {
				gps = str(comment, "CommentNotes");
			} else {
				comments.put(comment);
			}
		}
		JSONObject sent = obj("Comments", comments);
		copyKey(info, "NewJobId", sent, "JobId");
		copyKey(info, "NewLaborList", sent, "LaborList");
		copyKey(info, "NewWorkRule", sent, "WorkRule");
		JSONObject checked = TimeHandlers.punchDetails(store, emp, sent);
		String[][] keys = { { "NewJobId", "Job" }, { "NewLaborList", "Labors" }, { "NewWorkRule", "WorkRule" } };
		for (String[] k : keys) {
			if (info.has(k[0])) {
				if (checked.has(k[1])) {
					put(details, k[1], checked.opt(k[1]));
				} else {
					details.remove(k[1]);
				}
			}
		}
		if (checked.has("Comment")) {
			put(details, "Comment", checked.opt("Comment"));
			put(details, "CommentType", checked.opt("CommentType"));
		}
		if (gps != null) {
			String[] parts = gps.split(",");
			try {
				double lat = Double.parseDouble(parts[0].trim()), lon = Double.parseDouble(parts[1].trim());
				if (!Double.isFinite(lat) || !Double.isFinite(lon)) {
					throw new NumberFormatException();
				}
				put(details, "Latitude", lat);
				put(details, "Longitude", lon);
			} catch (RuntimeException e) {
				throw Fail.bad("The GPS comment must be \"lat,lon\", not \"" + gps + "\".");
			}
		}
		return details;
	}

	// ---- time entries

	/**
	 * PaycodeName, DateString (preferred; "yyyy-MM-dd'T'HH:mm", only its day counts) or Date
	 * ("/Date(ms)/"), AmountInMinutes (a number such as 150.0, or text): whole minutes, or for a
	 * currency pay code the whole amount; optional LaborList, JobId, WorkRule. Appended to the
	 * employee's time entries.
	 */
	private static Object addTimeEntry(Call c) {
		JSONObject emp = employee(c);
		LocalDateTime date = clientTime(c.body, "Date");
		if (date == null) {
			throw Fail.bad("DateString is missing.");
		}
		JSONObject entry = entry(c.store, emp, str(c.body, "PaycodeName"), date.toLocalDate(), c.body.opt("AmountInMinutes"),
				transfer(c.body, "JobId", "LaborList", "WorkRule"));
		Store.timeEntries(emp).put(entry);
		return obj("addTimeEntryResult", Store.timeEntryJson(entry));
	}

	/**
	 * TimeEntries [{OldPaycodeName, OldDate, OldAmountInMinutes, OldJobId?, OldWorkRule?,
	 * OldLaborList?, NewPaycodeName, NewDate, NewAmountInMinutes, NewJobId?, NewWorkRule?,
	 * NewLaborList?}] (dates "/Date(ms±hhmm)/", amounts text such as "135.0"): each stored entry
	 * named by the Old values is replaced by the New ones, in place; a New value not sent keeps
	 * the old one. Every row is checked before any changes: one that names no entry, or a bad
	 * new value, answers 400. An empty list changes nothing.
	 */
	private static Object updateTimeEntry(Call c) {
		JSONObject emp = employee(c);
		JSONArray rows = c.body.optJSONArray("TimeEntries");
		if (rows == null) {
			throw Fail.bad("TimeEntries is missing.");
		}
		JSONArray entries = Store.timeEntries(emp);
		Set<JSONObject> taken = new HashSet<>();
		List<JSONObject[]> changes = new ArrayList<>();
		for (JSONObject row : Store.objects(rows)) {
			JSONObject old = findEntry(c.store, emp, row, "Old", "OldDate", taken);
			taken.add(old);
			LocalDateTime newDate = Store.parseClient(str(row, "NewDate"));
			String code = str(row, "NewPaycodeName") != null ? str(row, "NewPaycodeName") : old.optString("payCode");
			Object amount = str(row, "NewAmountInMinutes") != null ? row.opt("NewAmountInMinutes") : Store.entryValue(old);
			JSONObject transfer = obj("JobId", old.optJSONObject("job") == null ? "" : old.optJSONObject("job").optString("JobId"),
					"LaborList", Store.copy(old.optJSONArray("labors")), "WorkRule", old.optString("workRule", ""));
			copyKey(row, "NewJobId", transfer, "JobId");
			copyKey(row, "NewLaborList", transfer, "LaborList");
			copyKey(row, "NewWorkRule", transfer, "WorkRule");
			JSONObject replacement = entry(c.store, emp, code, newDate != null ? newDate.toLocalDate() : Store.day(old.optString("day")),
					amount, transfer);
			changes.add(new JSONObject[] { old, replacement });
		}
		for (JSONObject[] change : changes) {
			for (int i = 0; i < entries.length(); i++) {
				if (entries.opt(i) == change[0]) {
					try {
						entries.put(i, change[1]);
					} catch (org.json.JSONException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return obj("UpdateTimeEntryResult", obj("EmployeeId", emp.optString("id"), "Updated", changes.size()));
	}

	/**
	 * PaycodeName, Date ("/Date(ms±hhmm)/"; or DateString), AmountInMinutes (the Value the
	 * timecard showed), and LaborList, JobId, WorkRule when the entry has them: that entry is
	 * removed. None such answers 400. (For an entry without labours the client's
	 * DeleteTimeEntryInfo fails before it writes anything and sends {}; the timecard therefore
	 * always lists Labors, empty when there are none.)
	 */
	private static Object deleteTimeEntry(Call c) {
		JSONObject emp = employee(c);
		JSONObject entry = findEntry(c.store, emp, c.body, "", "Date", new HashSet<>());
		JSONArray entries = Store.timeEntries(emp);
		for (int i = entries.length() - 1; i >= 0; i--) {
			if (entries.opt(i) == entry) {
				entries.remove(i);
			}
		}
		return obj("deleteTimeEntryResult", Store.timeEntryJson(entry));
	}

	/**
	 * A new stored time entry, checked: a known pay code (its name as the seed spells it), an
	 * amount above 0 that is whole (minutes; a currency pay code's amount goes under "amount"),
	 * and the transfer's JobId, LaborList, WorkRule checked as a punch's.
	 */
	private static JSONObject entry(Store store, JSONObject emp, String payCode, LocalDate day, Object amount, JSONObject transfer) {
		if (payCode == null) {
			throw Fail.bad("PaycodeName is missing.");
		}
		String code = null, type = null;
		for (Map.Entry<String, String> known : store.payCodes().entrySet()) {
			if (known.getKey().equalsIgnoreCase(payCode)) {
				code = known.getKey();
				type = known.getValue();
			}
		}
		if (code == null) {
			throw Fail.bad("Unknown pay code: " + payCode + ".");
		}
		boolean currency = "currency".equals(type);
		int value = wholeAmount(amount, currency);
		JSONObject entry = obj("day", Store.text(day), "payCode", code, currency ? "amount" : "minutes", value);
		JSONObject checked = TimeHandlers.punchDetails(store, emp, transfer);
		if (checked.has("Labors")) {
			put(entry, "labors", checked.opt("Labors"));
		}
		if (checked.has("Job")) {
			put(entry, "job", checked.opt("Job"));
		}
		if (checked.has("WorkRule")) {
			put(entry, "workRule", checked.opt("WorkRule"));
		}
		return entry;
	}

	/** AmountInMinutes as sent (150.0, "240", "135.0"): a whole number above 0. */
	private static int wholeAmount(Object amount, boolean currency) {
		String text = amount == null || amount == JSONObject.NULL ? "" : String.valueOf(amount).trim();
		if (text.isEmpty()) {
			throw Fail.bad("AmountInMinutes is missing.");
		}
		double v;
		try {
			v = Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw Fail.bad("AmountInMinutes must be a number, not \"" + text + "\".");
		}
		if (!(v > 0)) {
			throw Fail.bad("The amount must be more than 0, not " + text + ".");
		}
		if (v != Math.rint(v) || v > Integer.MAX_VALUE) {
			throw Fail.bad("The amount must be a whole " + (currency ? "amount" : "number of minutes") + ", not " + text + ".");
		}
		return (int) v;
	}

	/**
	 * The stored entry that a request names by prefix+"PaycodeName", the day of dateKey,
	 * prefix+"AmountInMinutes", and when sent prefix+"JobId", prefix+"WorkRule" ("None": none),
	 * prefix+"LaborList" (the same labour ids); not one of taken. None answers 400.
	 */
	private static JSONObject findEntry(Store store, JSONObject emp, JSONObject body, String prefix, String dateKey, Set<JSONObject> taken) {
		String code = str(body, prefix + "PaycodeName");
		if (code == null) {
			throw Fail.bad(prefix + "PaycodeName is missing.");
		}
		LocalDateTime date = clientTime(body, dateKey);
		if (date == null) {
			throw Fail.bad(dateKey + " is missing.");
		}
		String amountText = str(body, prefix + "AmountInMinutes");
		if (amountText == null) {
			throw Fail.bad(prefix + "AmountInMinutes is missing.");
		}
		double amount;
		try {
			amount = Double.parseDouble(amountText);
		} catch (NumberFormatException e) {
			throw Fail.bad(prefix + "AmountInMinutes must be a number, not \"" + amountText + "\".");
		}
		String jobId = str(body, prefix + "JobId");
		String rule = body.has(prefix + "WorkRule") && !body.isNull(prefix + "WorkRule") ? body.optString(prefix + "WorkRule") : null;
		JSONArray labors = body.optJSONArray(prefix + "LaborList");
		LocalDate day = date.toLocalDate();
		for (JSONObject e : Store.objects(emp.optJSONArray("timeEntries"))) {
			if (taken.contains(e) || !Store.day(e.optString("day")).equals(day) || !e.optString("payCode").equalsIgnoreCase(code)
					|| Store.entryValue(e) != amount) {
				continue;
			}
			JSONObject job = e.optJSONObject("job");
			if (jobId != null && (job == null || !job.optString("JobId").equals(jobId))) {
				continue;
			}
			String storedRule = e.optString("workRule", "");
			if (rule != null && !(rule.equals("None") || rule.isEmpty() ? storedRule.isEmpty() : rule.equals(storedRule))) {
				continue;
			}
			if (labors != null && !laborIds(labors).equals(laborIds(e.optJSONArray("labors")))) {
				continue;
			}
			return e;
		}
		throw Fail.bad(store.name(emp) + " has no " + code + " time entry of " + amountText + " on " + day + ".");
	}

	private static Set<String> laborIds(JSONArray labors) {
		Set<String> ids = new HashSet<>();
		for (JSONObject l : Store.objects(labors)) {
			ids.add(l.optString("Id"));
		}
		return ids;
	}

	/** The keys of a body that a time entry's job, labours and work rule come from, as punchDetails reads them. */
	private static JSONObject transfer(JSONObject body, String jobKey, String laborKey, String ruleKey) {
		JSONObject t = new JSONObject();
		copyKey(body, jobKey, t, "JobId");
		copyKey(body, laborKey, t, "LaborList");
		copyKey(body, ruleKey, t, "WorkRule");
		return t;
	}

	// ---- helpers

	/** The employee of EmployeeIdInfo: the session's own (none sent) or one it manages. */
	private static JSONObject employee(Call c) {
		JSONObject who = c.body.optJSONObject("EmployeeIdInfo");
		return c.store.reachable(c.session, who == null ? null : str(who, "EmployeeId"));
	}

	/** A string value, or null when missing, JSON null or empty. */
	private static String str(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return null;
		}
		String s = o.optString(key, "").trim();
		return s.isEmpty() ? null : s;
	}

	private static void copyKey(JSONObject from, String fromKey, JSONObject to, String toKey) {
		if (from.has(fromKey)) {
			put(to, toKey, from.opt(fromKey));
		}
	}

	/** A client time: key+"String" (local "yyyy-MM-dd'T'HH:mm", preferred) or key ("/Date(ms)/"); null when neither. */
	private static LocalDateTime clientTime(JSONObject body, String key) {
		String text = str(body, key + "String");
		return Store.parseClient(text != null ? text : str(body, key));
	}

	/** The instant of key when it is "/Date(ms)/" (it has the seconds that the String form lacks), else null. */
	private static LocalDateTime exact(JSONObject body, String key) {
		String text = str(body, key);
		return text != null && text.startsWith("/Date(") ? Store.parseClient(text) : null;
	}

	/** The time of an Info's key, when the Info is there; missing then answers 400. */
	private static LocalDateTime required(JSONObject info, String key, String infoName) {
		if (info == null) {
			return null;
		}
		LocalDateTime t = clientTime(info, key);
		if (t == null) {
			throw Fail.bad(infoName + " has no " + key + "String.");
		}
		return t;
	}

	private static LocalDateTime minute(LocalDateTime t) {
		return t.truncatedTo(ChronoUnit.MINUTES);
	}

	private static String shown(LocalDateTime t) {
		return SHOWN.format(t);
	}

	private TimecardHandlers() {
	}
}
