/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * Harmony Lookup.svc: the contact list, from the seed's "contacts" {category, name, description,
 * phone, fax, hours} in server order, and the messages sent to a contact, kept in
 * "sentMessages" {department, message, sender, sent}.
 */
package standin;

import static standin.Store.obj;

import java.time.LocalDateTime;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class ContactHandlers {

	static void register(Backend b) {
		b.route("POST", "harmony/Lookup.svc/GetContactList", "getContactListInfo", true, ContactHandlers::contacts);
		b.route("POST", "harmony/Lookup.svc/SendMessage", "sendMessageInfo", true, ContactHandlers::sendMessage);
	}

	/** Every contact, in the seed's order; each field a string, as the client casts them. */
	private static Object contacts(Call c) {
		JSONArray departments = new JSONArray();
		for (JSONObject contact : c.store.all("contacts", null, null)) {
			departments.put(obj("Category", contact.optString("category"), "Name", contact.optString("name"),
					"Description", contact.optString("description"), "PhoneNumber", contact.optString("phone"),
					"FaxNumber", contact.optString("fax"), "Hours", contact.optString("hours")));
		}
		return obj("GetContactListResult", obj("Departments", departments));
	}

	/** Keeps a message to a contact, named by its Name; an unknown contact or a blank message is refused. */
	private static Object sendMessage(Call c) {
		String department = c.body.optString("Department", "");
		String message = c.body.optString("Message", "");
		if (c.store.find("contacts", "name", department) == null) {
			throw Fail.bad("Unknown department: " + department);
		}
		if (message.isBlank()) {
			throw Fail.bad("The message must not be blank.");
		}
		c.store.list("sentMessages").put(obj("department", department, "message", message,
				"sender", c.session.user.optString("username"), "sent", Store.text(LocalDateTime.now().withNano(0))));
		return obj("SendMessageResult", true);
	}
}
