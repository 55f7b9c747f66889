/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The Operations API for an employee's operations; answers are {"data": ...}: the inbox, an
 * operation's components (inboxitem), MarkAsComplete, the memo page, the attachments and their
 * files, and the GPS locations and punches sent for an operation. The code that lists and keeps
 * attachments and locations serves FormHandlers too, for a form document's.
 *
 * Seed: "inbox" {id, inboxId, instanceId, operationId, title, statusId, priorityId, recipient
 * (employee id), sent, due, ..., completed?}; "operations" {instanceId, components [{name,
 * label}], memo (HTML), attachments [{name, fileName, title, content (the file's text)}],
 * gps [{latitude, longitude, sent}], punches [{latitude, longitude, sent}]}, one per inbox item
 * that has more than its inbox row.
 */
package standin;

import static standin.Store.obj;
import static standin.Store.put;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class OperationsHandlers {

	static void register(Backend b) {
		b.route("POST", "operations/operation/Inbox", null, true, OperationsHandlers::inbox);
		b.route("POST", "operations/operation/inboxitem/*", null, true, OperationsHandlers::detail);
		b.route("PUT", "operations/operation/MarkAsComplete/*", null, true, OperationsHandlers::markAsComplete);
		b.route("GET", "operations/operation/Memo/Html/*", null, true, OperationsHandlers::memo);
		b.route("GET", "operations/operation/attachment/get/*", null, true, c -> attachments(c, b.operationsUrl()));
		// The client downloads the file with URL.openStream, which sends no SessionId.
		b.route("GET", "operations/operation/attachment/file/*", null, false, OperationsHandlers::attachmentFile);
		b.route("GET", "operations/operation/gps/get/*", null, true, c -> locations(c, "gps", "sendDate"));
		b.route("POST", "operations/operation/gps/set/*", null, true, c -> addLocation(c, "gps"));
		b.route("GET", "operations/operation/punch/get/*", null, true, c -> locations(c, "punches", "sentDate"));
		b.route("POST", "operations/operation/punch/set/*", null, true, c -> addLocation(c, "punches"));
	}

	/** The session employee's inbox items that are not completed, latest sent first. */
	private static Object inbox(Call c) {
		JSONObject me = c.store.me(c.session);
		List<JSONObject> items = c.store.all("inbox", "recipient", me.optString("id"));
		items.sort(Comparator.comparing((JSONObject i) -> i.optString("sent")).reversed());
		JSONArray data = new JSONArray();
		for (JSONObject item : items) {
			if (!item.optBoolean("completed")) {
				JSONObject o = Store.copy(item);
				o.remove("recipient");
				o.remove("completed");
				data.put(Store.put(o, "recipientName", c.store.name(me)));
			}
		}
		return obj("data", data);
	}

	/** The inbox item of the path's instance id, which must be the session employee's. */
	private static JSONObject item(Call c) {
		String id = c.params.isEmpty() ? "" : c.params.get(0);
		if (!id.matches("\\d+")) {
			throw Fail.bad("Not an operation instance id: " + id);
		}
		for (JSONObject item : c.store.all("inbox", "instanceId", id)) {
			if (item.optString("recipient").equals(c.store.me(c.session).optString("id"))) {
				return item;
			}
		}
		throw Fail.bad("Operation " + id + " is not in your inbox.");
	}

	/** An open item of the session employee's, for the writes. */
	private static JSONObject openItem(Call c) {
		JSONObject item = item(c);
		if (item.optBoolean("completed")) {
			throw Fail.bad("Operation " + item.optInt("instanceId") + " is already complete.");
		}
		return item;
	}

	/** The item's entry in "operations", created empty when it has none. */
	private static JSONObject details(Call c, JSONObject item) {
		JSONObject found = c.store.find("operations", "instanceId", item.optString("instanceId"));
		if (found == null) {
			found = obj("instanceId", item.optInt("instanceId"));
			c.store.list("operations").put(found);
		}
		return found;
	}

	/** {id (operationId), instanceId, components [{name, label}]}. */
	private static Object detail(Call c) {
		JSONObject item = item(c);
		JSONArray components = Store.copy(details(c, item).optJSONArray("components"));
		return obj("data", obj("id", item.optInt("operationId"), "instanceId", item.optInt("instanceId"), "components", components));
	}

	/** Completes the item, which leaves the inbox; the answer is an int. */
	private static Object markAsComplete(Call c) {
		JSONObject item = openItem(c);
		put(item, "completed", true);
		put(item, "completedAt", Store.text(LocalDateTime.now().withNano(0)));
		return obj("data", item.optInt("instanceId"));
	}

	/** The memo's HTML as it is (not JSON). */
	private static Object memo(Call c) {
		JSONObject item = item(c);
		String html = details(c, item).optString("memo", "");
		if (html.isEmpty()) {
			throw Fail.bad("Operation " + item.optInt("instanceId") + " has no memo.");
		}
		return html;
	}

	/** [{name, fileName, url, title}], url the file's absolute address. */
	private static Object attachments(Call c, String base) {
		JSONObject item = item(c);
		return attachmentList(details(c, item), item.optInt("instanceId"), "operation", base);
	}

	/** The text of an attachment named by instance id and file name. */
	private static Object attachmentFile(Call c) {
		return attachmentText(c, "operation", "instanceId", id -> c.store.find("operations", "instanceId", id), "operation");
	}

	/** The item's locations under the key (gps or punches): [{latitude, longitude, dateKey}]. */
	private static Object locations(Call c, String key, String dateKey) {
		return locationList(details(c, item(c)), key, dateKey);
	}

	/** Keeps {latitude, longitude} under the key (gps or punches) of an open item. */
	private static Object addLocation(Call c, String key) {
		return keepLocation(details(c, openItem(c)), c.body, key);
	}

	// ---- attachments and locations, also for FormHandlers: an operation's details or a form document holds them

	/**
	 * The holder's attachments, {"data": [{name, fileName, url, title}]}, url the file's absolute
	 * address: base + kind ("operation" or "form") + "/attachment/file/" + id + "/" + fileName.
	 */
	static JSONObject attachmentList(JSONObject holder, int id, String kind, String base) {
		JSONArray data = new JSONArray();
		for (JSONObject a : Store.objects(holder.optJSONArray("attachments"))) {
			data.put(obj("name", a.optString("name"), "fileName", a.optString("fileName"), "title", a.opt("title"), "url",
					base + kind + "/attachment/file/" + id + "/" + a.optString("fileName")));
		}
		return obj("data", data);
	}

	/**
	 * The text of the attachment at {kind}/attachment/file/{idName}/{fileName}: holderOf finds the
	 * record that keeps it by the path's id (null when there is none), owner names that record in the 404.
	 */
	static Object attachmentText(Call c, String kind, String idName, Function<String, JSONObject> holderOf, String owner) {
		if (c.params.size() != 2) {
			throw Fail.bad("Expected " + kind + "/attachment/file/{" + idName + "}/{fileName}.");
		}
		JSONObject holder = holderOf.apply(c.params.get(0));
		JSONObject file = holder == null ? null : Store.objects(holder.optJSONArray("attachments")).stream()
				.filter(a -> a.optString("fileName").equals(c.params.get(1))).findFirst().orElse(null);
		if (file == null) {
			throw new Fail(404, "No attachment " + c.params.get(1) + " on " + owner + " " + c.params.get(0) + ".");
		}
		return file.optString("content");
	}

	/** The holder's locations under the key (kept oldest first), newest first: [{latitude, longitude, dateKey}]. */
	static JSONObject locationList(JSONObject holder, String key, String dateKey) {
		List<JSONObject> kept = Store.objects(holder.optJSONArray(key));
		JSONArray data = new JSONArray();
		for (int i = kept.size() - 1; i >= 0; i--) {
			JSONObject l = kept.get(i);
			long ms = Store.parse(l.optString("sent")).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
			data.put(obj("latitude", l.optDouble("latitude"), "longitude", l.optDouble("longitude"), dateKey, "/Date(" + ms + ")/"));
		}
		return obj("data", data);
	}

	/** Keeps the body's {latitude, longitude} (0/0 when the device had no fix) under the holder's key, sent now. */
	static JSONObject keepLocation(JSONObject holder, JSONObject body, String key) {
		double lat = coordinate(body, "latitude", 90);
		double lon = coordinate(body, "longitude", 180);
		JSONArray kept = holder.optJSONArray(key);
		if (kept == null) {
			kept = new JSONArray();
			put(holder, key, kept);
		}
		kept.put(obj("latitude", lat, "longitude", lon, "sent", Store.text(LocalDateTime.now().withNano(0))));
		return obj("data", true);
	}

	private static double coordinate(JSONObject body, String key, double limit) {
		Object v = body.opt(key);
		if (!(v instanceof Number) || Math.abs(((Number) v).doubleValue()) > limit) {
			throw Fail.bad(key + " must be a number from -" + (int) limit + " to " + (int) limit + ", not " + v + ".");
		}
		return ((Number) v).doubleValue();
	}
}
