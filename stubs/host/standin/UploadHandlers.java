/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The SaveAttachment endpoints of the Operations API: the body is the file's base64 text, the
 * FileExtension header its extension. Each file is kept, decoded, under "uploads" [{name,
 * extension, size, bytes (byte[])}] of the operation's entry in "operations" (by instanceId,
 * created when missing) or of the form's draft document in "documents" (by id, made by
 * library/create).
 */
package standin;

import static standin.Store.obj;
import static standin.Store.put;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class UploadHandlers {

	static void register(Backend b) {
		b.rawRoute("POST", "operations/operation/Upload/Post/*", c -> keep(c, operation(c)));
		b.rawRoute("POST", "operations/form/upload/post/*", c -> keep(c, document(c)));
	}

	private static String id(Call c) {
		String id = c.params.size() == 1 ? c.params.get(0) : "";
		if (!id.matches("\\d+")) {
			throw Fail.bad("Not an id: " + String.join("/", c.params));
		}
		return id;
	}

	private static String me(Call c) {
		return c.store.me(c.session).optString("id");
	}

	/** The entry in "operations" of the path's instance id, an open operation in the session employee's inbox. */
	private static JSONObject operation(Call c) {
		String id = id(c);
		for (JSONObject item : c.store.all("inbox", "instanceId", id)) {
			if (item.optString("recipient").equals(me(c)) && !item.optBoolean("completed")) {
				JSONObject found = c.store.find("operations", "instanceId", id);
				if (found == null) {
					found = obj("instanceId", item.optInt("instanceId"));
					c.store.list("operations").put(found);
				}
				return found;
			}
		}
		throw Fail.bad("Operation " + id + " is not open in your inbox.");
	}

	/** The path's form document, a draft of the session employee's. */
	private static JSONObject document(Call c) {
		String id = id(c);
		JSONObject document = c.store.find("documents", "id", id);
		if (document == null || !document.optString("employee").equals(me(c))) {
			throw Fail.bad("No form document " + id + " of yours.");
		}
		if (!"Draft".equals(document.optString("status"))) {
			throw Fail.bad("Form document " + id + " has already been submitted.");
		}
		return document;
	}

	/** Decodes the body and keeps the file, named by the target's count of uploads; answers its name. */
	private static Object keep(Call c, JSONObject target) {
		byte[] bytes;
		try {
			bytes = Base64.getDecoder().decode(c.text.trim());
		} catch (IllegalArgumentException e) {
			throw Fail.bad("The file is not base64 text: " + e.getMessage());
		}
		if (bytes.length == 0) {
			throw Fail.bad("The file is empty.");
		}
		String extension = c.headers.getFirst("FileExtension") == null ? "" : c.headers.getFirst("FileExtension").toLowerCase();
		JSONArray uploads = target.optJSONArray("uploads");
		if (uploads == null) {
			uploads = new JSONArray();
			put(target, "uploads", uploads);
		}
		String name = "upload" + (uploads.length() + 1) + (extension.isEmpty() ? "" : "." + extension);
		uploads.put(obj("name", name, "extension", extension, "size", bytes.length, "bytes", bytes));
		return obj("data", name);
	}
}
