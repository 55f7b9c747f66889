/*
 * Builds the manager.svc/UpdateTimeEntry request from an old view and a new view of one day's time
 * entries. Each view keeps its rows in parallel Vectors read at the same index: pay code, amount,
 * job, work rule and labours. The constructor walks the rows by index. For each row whose pay code
 * or amount changed, it emits one TimeEntries element carrying that row's old and new values.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateTimeEntryInfo extends JsonWebServiceInfo {

	public UpdateTimeEntryInfo(String employeeId, String dataContext,
			TimeDayEntryModel oldTimeEntry, TimeDayEntryModel newTimeEntry) {
		setupHeader();

		try {
			JSONObject employeeIdInfo = new JSONObject();
			employeeIdInfo.put("EmployeeId", employeeId);
			// A null data context is sent as an empty string, so ContextData is always present.
			employeeIdInfo.put("ContextData",
					dataContext == null ? "" : dataContext);
			jsonObject.put("EmployeeIdInfo", employeeIdInfo);

			JSONArray timeEntriesObject = new JSONArray();
			// The loop is bounded by the old entry's size, so each of the new entry's vectors
			// needs at least as many elements. An index past the end is caught below, which leaves
			// TimeEntries unset.
			for (int i = 0; i < oldTimeEntry.payCodeEditablePayCode.size(); i++) {
				// Only pay code and amount decide whether a row is sent; a change in job, work
				// rule or labours alone leaves the row out. For example, with equal pay codes, old
				// amounts [60, 30] and new amounts [60, 45] send only row 1.
				if (!oldTimeEntry.payCodeEditablePayCode.elementAt(i).equals(
						newTimeEntry.payCodeEditablePayCode.elementAt(i))
						|| !oldTimeEntry.payCodeEditableValue
								.elementAt(i)
								.equals(newTimeEntry.payCodeEditableValue
										.elementAt(i))) {
					JSONObject updateTimeEntryDetail = new JSONObject();

					updateTimeEntryDetail.put("OldPaycodeName",
							oldTimeEntry.payCodeEditablePayCode.elementAt(i)
									.toString());
					// The dates come from the whole entry, not the row, so all elements of one
					// request share the same OldDate and the same NewDate.
					updateTimeEntryDetail.put(
							"OldDate",
							Utility.getJsonDateWithTimeZoneAdjustment(oldTimeEntry
									.getEntryDate()));
					updateTimeEntryDetail.put("OldAmountInMinutes",
							oldTimeEntry.payCodeEditableValue.elementAt(i)
									.toString());
					// Job, work rule and labours are optional per row, and a null slot just omits
					// its key. A non-null job slot is cast to JobModel, and a non-null labour slot
					// is cast to a MultiLabourOption array.
					if (oldTimeEntry.jobIds.elementAt(i) != null) {
						updateTimeEntryDetail.put("OldJobId",
								(((JobModel) oldTimeEntry.jobIds.elementAt(i))
										.getId()));
					}
					if (oldTimeEntry.workRules.elementAt(i) != null) {
						updateTimeEntryDetail.put("OldWorkRule",
								((String) oldTimeEntry.workRules.elementAt(i)));
					}
					if (oldTimeEntry.labors.elementAt(i) != null) {
						MultiLabourOption[] options = (MultiLabourOption[]) oldTimeEntry.labors
								.elementAt(i);
						JSONArray optionsJson = new JSONArray();
						for (int j = 0; j < options.length; j++) {
							optionsJson.put(options[j].toJSON());
						}
						updateTimeEntryDetail.put("OldLaborList", optionsJson);
					}
					// The New keys mirror the Old keys one for one, reading the same index from
					// newTimeEntry.
					updateTimeEntryDetail.put("NewPaycodeName",
							newTimeEntry.payCodeEditablePayCode.elementAt(i)
									.toString());
					updateTimeEntryDetail.put(
							"NewDate",
							Utility.getJsonDateWithTimeZoneAdjustment(newTimeEntry
									.getEntryDate()));
					updateTimeEntryDetail.put("NewAmountInMinutes",
							newTimeEntry.payCodeEditableValue.elementAt(i)
									.toString());
					if (newTimeEntry.jobIds.elementAt(i) != null) {
						updateTimeEntryDetail.put("NewJobId",
								(((JobModel) newTimeEntry.jobIds.elementAt(i))
										.getId()));
					}
					if (newTimeEntry.workRules.elementAt(i) != null) {
						updateTimeEntryDetail.put("NewWorkRule",
								((String) newTimeEntry.workRules.elementAt(i)));
					}
					if (newTimeEntry.labors.elementAt(i) != null) {
						MultiLabourOption[] options = (MultiLabourOption[]) newTimeEntry.labors
								.elementAt(i);
						JSONArray optionsJson = new JSONArray();
						for (int j = 0; j < options.length; j++) {
							optionsJson.put(options[j].toJSON());
						}
						updateTimeEntryDetail.put("NewLaborList", optionsJson);
					}

					timeEntriesObject.put(updateTimeEntryDetail);
				}
			}

			// TimeEntries is written even when no row changed, as an empty array.
			jsonObject.put("TimeEntries", timeEntriesObject);
		} catch (Exception e) {
			// JSON and indexing errors are printed and swallowed, so the request may be returned
			// without TimeEntries.
			e.printStackTrace();
		}
	}

	private void setupHeader() {
		jsonObjName = "updateTimeEntryInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString()
				+ "manager.svc/UpdateTimeEntry";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
