/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * The manager's approval actions, manager.svc ApproveApprovals, RemoveApproval (unapprove) and
 * RejectApprovals: the client's ApprovalActionInfo subclasses, whose answers its
 * ApprovalActionListener takes. An approval is what GetApprovalsByFilter lists (Store.approvalsOf):
 * a request of the store's "requests" (its id) or a timecard (its S3 period Id). The actions
 * change the request's status, or the timecard's status in the employee's "timecards", so that
 * the employee's requests, the timecard and the manager's approvals show it.
 */
package standin;

import static standin.Store.obj;
import static standin.Store.put;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;
import standin.Backend.Fail;

final class ApprovalHandlers {

	private enum Action {
		APPROVE("ApproveApprovalsResult"), REMOVE("RemoveApprovalResult"), REJECT("RejectApprovalsResult");

		final String result;

		Action(String result) {
			this.result = result;
		}
	}

	/** One approval that an id names: a request, or else a timecard. */
	private record Item(int id, JSONObject request, Store.Timecard timecard) {
	}

	static void register(Backend b) {
		b.route("POST", "harmony/manager.svc/ApproveApprovals", "approveApprovalsInfo", true, c -> act(c, Action.APPROVE));
		b.route("POST", "harmony/manager.svc/RemoveApproval", "removeApprovalInfo", true, c -> act(c, Action.REMOVE));
		b.route("POST", "harmony/manager.svc/RejectApprovals", "rejectApprovalsInfo", true, c -> act(c, Action.REJECT));
	}

	/**
	 * ManagerId (the session's employee) and Ids [int], each a request or a timecard of an
	 * employee whom the session's employee manages. Approve takes a Pending (or Submitted)
	 * request or a timecard not yet approved, to "Approved"; remove takes an approved one back,
	 * a request to "Pending" and a timecard to the status it had before; reject takes a Pending
	 * request to "Rejected" (timecards cannot be rejected). Any other case, an unknown id or a
	 * missing Ids answers 400 and changes nothing; an empty Ids changes nothing. Answers
	 * {Approvals [{Id, Status}]} with the new statuses.
	 */
	private static Object act(Call c, Action action) {
		JSONObject me = c.store.me(c.session);
		String managerId = c.body.optString("ManagerId", "");
		if (!managerId.equals(me.optString("id"))) {
			throw Fail.bad("ManagerId \"" + managerId + "\" is not the session's employee (" + me.optString("id") + ").");
		}
		JSONArray ids = c.body.optJSONArray("Ids");
		if (ids == null) {
			throw Fail.bad("Ids is missing.");
		}
		List<Item> items = new ArrayList<>();
		for (int i = 0; i < ids.length(); i++) {
			Item item = item(c.store, me, ids.opt(i));
			if (items.stream().noneMatch(seen -> seen.id() == item.id())) {
				check(c.store, item, action);
				items.add(item);
			}
		}
		JSONArray done = new JSONArray();
		for (Item item : items) {
			done.put(obj("Id", item.id(), "Status", apply(c.store, item, action)));
		}
		return obj(action.result, obj("Approvals", done));
	}

	private static Item item(Store store, JSONObject me, Object raw) {
		int id;
		try {
			id = Integer.parseInt(String.valueOf(raw).trim());
		} catch (NumberFormatException e) {
			throw Fail.bad("Ids must be numbers, not \"" + raw + "\".");
		}
		JSONObject request = store.find("requests", "id", String.valueOf(id));
		Store.Timecard card = request == null ? store.timecardOf(id) : null;
		if (request == null && card == null) {
			throw Fail.bad("Unknown approval: " + id + ".");
		}
		JSONObject emp = request != null ? store.employee(request.optString("employee")) : card.employee();
		if (emp == null || !me.optString("id").equals(emp.optString("manager"))) {
			throw Fail.bad("Approval " + id + " is not of an employee you manage.");
		}
		return new Item(id, request, card);
	}

	private static String status(Store store, Item item) {
		return item.request() != null ? item.request().optString("status")
				: store.timecardStatus(item.timecard().employee(), item.timecard().start());
	}

	private static String what(Item item) {
		return (item.request() != null ? "Request " : "Timecard ") + item.id();
	}

	private static void check(Store store, Item item, Action action) {
		String status = status(store, item);
		boolean approved = status.equalsIgnoreCase("Approved");
		boolean pending = status.equalsIgnoreCase("Pending") || status.equalsIgnoreCase("Submitted");
		if (action == Action.REJECT && item.timecard() != null) {
			throw Fail.bad(what(item) + ": timecards cannot be rejected.");
		}
		if (action == Action.APPROVE && approved) {
			throw Fail.bad(what(item) + " is already approved.");
		}
		if (action == Action.APPROVE && item.request() != null && !pending || action == Action.REJECT && !pending) {
			throw Fail.bad(what(item) + " is " + status + ", so it cannot be " + (action == Action.APPROVE ? "approved." : "rejected."));
		}
		if (action == Action.REMOVE && !approved) {
			throw Fail.bad(what(item) + " is " + status + ", not approved.");
		}
	}

	/** Changes the item's status; returns the new one. */
	private static String apply(Store store, Item item, Action action) {
		if (item.request() != null) {
			String status = action == Action.APPROVE ? "Approved" : action == Action.REJECT ? "Rejected" : "Pending";
			put(item.request(), "status", status);
			return status;
		}
		JSONObject emp = item.timecard().employee();
		String before = store.timecardStatus(emp, item.timecard().start());
		String status = action == Action.APPROVE ? "Approved" : entry(item.timecard()).optString("before", "UnSubmitted");
		store.setTimecardStatus(emp, item.timecard().start(), status);
		if (action == Action.APPROVE) {
			put(entry(item.timecard()), "before", before);
		}
		return status;
	}

	/** The employee's "timecards" entry of the period, or an empty object when it has none. */
	private static JSONObject entry(Store.Timecard card) {
		for (JSONObject tc : Store.objects(card.employee().optJSONArray("timecards"))) {
			if (card.start().toString().equals(tc.optString("period"))) {
				return tc;
			}
		}
		return new JSONObject();
	}

	private ApprovalHandlers() {
	}
}
