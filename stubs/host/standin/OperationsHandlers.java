/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The Operations / Forms API; answers are {"data": ...}.
 */
package standin;

import static standin.Store.obj;

import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;

final class OperationsHandlers {

	static void register(Backend b) {
		b.route("POST", "operations/operation/Inbox", null, true, OperationsHandlers::inbox);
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
}
