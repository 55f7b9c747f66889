/*
 * Part of the backend stand-in: a replacement for the real services, which can't be had here.
 * Harmony job.svc, labor.svc and workrule.svc: the jobs, labour options and work rules that a
 * punch may carry, from the seed's "jobs", "laborLists" and "workRules".
 */
package standin;

import static standin.Store.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.Backend.Call;

final class LookupHandlers {

	static void register(Backend b) {
		b.route("POST", "harmony/job.svc/GetJobsByEmployeeId", "getJobsByEmployeeIdInfo", true, LookupHandlers::jobs);
		b.route("POST", "harmony/labor.svc/GetLaborsByEmployee", "getLaborsByEmployeeInfo", true, LookupHandlers::labors);
		b.route("POST", "harmony/workrule.svc/GetWorkRules", "getWorkRuleInfo", true, LookupHandlers::workRules);
	}

	/** The jobs of the employee (the session's own or one it manages) as {Id, DisplayName}. */
	private static Object jobs(Call c) {
		JSONObject emp = c.store.reachable(c.session, c.body.optString("EmployeeId", null));
		JSONArray jobs = new JSONArray();
		for (JSONObject job : c.store.jobsOf(emp)) {
			jobs.put(obj("Id", job.optString("id"), "DisplayName", job.optString("name")));
		}
		return obj("GetJobsByEmployeeIdResult", obj("Jobs", jobs));
	}

	/** The employee's labour options as S5 objects, list by list. */
	private static Object labors(Call c) {
		JSONObject emp = c.store.reachable(c.session, c.body.optString("EmployeeId", null));
		return obj("GetLaborsByEmployeeResult", obj("Labors", new JSONArray(c.store.laborsOf(emp))));
	}

	/** The names of the work rules (the client puts its own "None" first). */
	private static Object workRules(Call c) {
		return obj("GetWorkRulesResult", obj("WorkRules", new JSONArray(c.store.workRules())));
	}
}
