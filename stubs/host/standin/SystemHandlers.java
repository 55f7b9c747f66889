/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * Log in (Fuji Membership.svc) and Harmony System.svc: account selection, password change and
 * the user's messages.
 */
package standin;

import static standin.Store.obj;
import static standin.Store.put;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;
import standin.Store.Session;

final class SystemHandlers {

	/** The separator between a setting's key and value in the login answer's Settings. */
	static final String SEPARATOR = "|";

	private static final String NO_PERMISSIONS = "employee=0,time=0,time2=0,schedule=0,contact=0,alert=0,operation=0,form=0";

	static void register(Backend b) {
		b.route("POST", "fuji/Membership.svc/LogIn", "logInInfo", false, SystemHandlers::logIn);
		b.route("POST", "harmony/System.svc/SelectAccount", "selectAccountInfo", true, SystemHandlers::selectAccount);
		// The client wraps ChangePassword in "logInInfo", copied from LoginInfo.
		b.route("POST", "harmony/System.svc/ChangePassword", "logInInfo", true, SystemHandlers::changePassword);
		b.route("POST", "harmony/System.svc/GetMessages", "getMessagesInfo", true, SystemHandlers::getMessages);
		b.route("POST", "harmony/System.svc/ReadMessage", "readMessageInfo", true, SystemHandlers::readMessage);
	}

	/** Checks customer, user name and password; a user with exactly one account is bound to it. */
	private static Object logIn(Call c) {
		String customer = c.body.optString("CustomerAccountId", "");
		if (!customer.isEmpty() && !customer.equalsIgnoreCase(c.store.customerId())) {
			throw new Fail(401, "Unknown customer id: " + customer);
		}
		JSONObject user = c.store.user(c.body.optString("Username", ""));
		if (user == null || !user.optString("password").equals(c.body.optString("Password", null))) {
			throw new Fail(401, "Invalid user name or password.");
		}
		JSONArray accounts = user.optJSONArray("accounts");
		JSONObject only = accounts != null && accounts.length() == 1 ? accounts.optJSONObject(0) : null;
		return obj("LogInResult", payload(c.store, c.store.newSession(user, only)));
	}

	/** The same payload as LogIn for the chosen account, under a new ticket; the old one ends. */
	private static Object selectAccount(Call c) {
		String id = c.body.optString("AccountId", "");
		JSONObject account = null;
		for (JSONObject a : Store.objects(c.session.user.optJSONArray("accounts"))) {
			if (a.optString("id").equalsIgnoreCase(id)) {
				account = a;
			}
		}
		if (account == null) {
			throw Fail.bad("Unknown account: " + id);
		}
		c.store.endSession(c.session);
		return obj("SelectAccountResult", payload(c.store, c.store.newSession(c.session.user, account)));
	}

	/** The LogInResult / SelectAccountResult object of a session. */
	static JSONObject payload(Store store, Session s) {
		JSONObject who = s.principal();
		JSONObject emp = store.employee(who.optString("employeeId", null));
		JSONArray features = who.optJSONArray("features") != null ? who.optJSONArray("features") : new JSONArray();
		JSONObject customer = store.seed().optJSONObject("customer");
		JSONObject r = obj("FullName", emp != null ? store.name(emp) : who.optString("fullName", s.user.optString("fullName")),
				"SessionTicket", s.ticket,
				"CustomerDetails", obj("CustomerId", customer.optInt("number"), "Name", customer.optString("name")),
				"AuthorizationSet", features,
				"LookupData", lookups(store, s, features),
				"SettingSeparator", SEPARATOR,
				"Settings", settings(store, who),
				"PermissionsInBinary", who.optString("permissions", NO_PERMISSIONS),
				"ContextData", emp != null ? emp.optString("contextData") : "");
		if (emp != null) {
			put(r, "EmployeeId", emp.optString("id"));
		}
		return r;
	}

	private static JSONArray lookups(Store store, Session s, JSONArray features) {
		JSONArray data = new JSONArray();
		JSONObject common = store.seed().optJSONObject("lookups");
		for (Iterator<String> it = common == null ? null : common.keys(); it != null && it.hasNext();) {
			String name = it.next();
			data.put(obj("Name", name, "Values", common.optJSONArray(name)));
		}
		if (Store.strings(features).contains("Harmony.Employee.Hyperfinds")) {
			JSONArray values = new JSONArray();
			for (JSONObject h : store.all("hyperfinds", null, null)) {
				values.put(h.optString("name") + (h.optBoolean("public") ? ",Public" : ",Private"));
			}
			data.put(obj("Name", "HyperfindQueries", "Values", values));
		}
		JSONArray tabs = s.principal().optJSONArray("tabs");
		if (tabs != null && tabs.length() > 0) {
			data.put(obj("Name", "Tabs", "Values", tabs));
		}
		JSONArray accounts = s.user.optJSONArray("accounts");
		if (s.account == null && accounts != null && accounts.length() > 1) {
			JSONArray values = new JSONArray();
			for (JSONObject a : Store.objects(accounts)) {
				values.put(a.optString("id") + "=" + a.optString("name"));
			}
			data.put(obj("Name", "Accounts", "Values", values));
		}
		for (JSONObject m : store.messagesOf(s.user)) {
			if (!m.optBoolean("read")) {
				data.put(obj("Name", "HasMessagesToRead", "Values", new JSONArray().put("true")));
				break;
			}
		}
		return data;
	}

	/** The seed's settings, overridden by the user's or account's own. */
	private static JSONArray settings(Store store, JSONObject who) {
		Map<String, String> merged = new LinkedHashMap<>();
		for (JSONObject source : new JSONObject[] { store.seed().optJSONObject("settings"), who.optJSONObject("settings") }) {
			for (Iterator<String> it = source == null ? null : source.keys(); it != null && it.hasNext();) {
				String key = it.next();
				merged.put(key, source.optString(key));
			}
		}
		JSONArray settings = new JSONArray();
		merged.forEach((k, v) -> settings.put(k + SEPARATOR + v));
		return settings;
	}

	private static Object changePassword(Call c) {
		JSONObject user = c.session.user;
		String newPassword = c.body.optString("NewPassword", "");
		String error = null;
		if (!user.optString("password").equals(c.body.optString("OldPassword", null))) {
			error = "The current password is not correct.";
		} else if (newPassword.isEmpty()) {
			error = "The new password must not be empty.";
		} else {
			put(user, "password", newPassword);
		}
		JSONObject result = obj("ChangePasswordSuccessful", error == null);
		if (error != null) {
			put(result, "ErrorMessage", error);
		}
		return obj("ChangePasswordResult", result);
	}

	/** The unread messages, or all of the user's when GetAllMessages is true. */
	private static Object getMessages(Call c) {
		boolean all = c.body.optBoolean("GetAllMessages", false);
		JSONArray messages = new JSONArray();
		for (JSONObject m : c.store.messagesOf(c.session.user)) {
			if (all || !m.optBoolean("read")) {
				messages.put(obj("Id", m.optString("id"), "Title", m.optString("title"), "Body", m.optString("body"),
						"RequiresConfirmation", m.optBoolean("requiresConfirmation"), "RemainingSkips", m.optInt("remainingSkips")));
			}
		}
		return obj("GetMessagesResult", obj("Messages", messages));
	}

	/**
	 * Confirmed marks the message read. A skip marks a message that needs no confirmation read;
	 * one that needs it uses up one of its skips and stays unread, and once none is left it must
	 * be confirmed.
	 */
	private static Object readMessage(Call c) {
		String id = c.body.optString("MessageId", "");
		JSONObject m = null;
		for (JSONObject candidate : c.store.messagesOf(c.session.user)) {
			if (candidate.optString("id").equals(id)) {
				m = candidate;
			}
		}
		if (m == null) {
			throw Fail.bad("Unknown message: " + id);
		}
		if (!c.body.has("Confirmed")) {
			throw Fail.bad("Confirmed is missing.");
		}
		if (m.optBoolean("read")) {
			// already read: nothing changes
		} else if (c.body.optBoolean("Confirmed") || !m.optBoolean("requiresConfirmation")) {
			put(m, "read", true);
		} else if (m.optInt("remainingSkips") > 0) {
			put(m, "remainingSkips", m.optInt("remainingSkips") - 1);
		} else {
			throw Fail.bad("This message must be confirmed.");
		}
		return obj("ReadMessageResult", obj("MessageId", id, "Read", m.optBoolean("read"), "RemainingSkips", m.optInt("remainingSkips")));
	}
}
