/*
 * Turns a GetShiftSwapRequestsResult response into an array of SwapShiftRequestModel and fires it
 * as the success event. Only the first Approvals entry is read; each of its Events becomes one
 * model holding the id, whether the request is incoming, its status, and the offered and requested
 * shifts. Each shift carries the employee name, start and end times parsed from .NET-style date
 * strings, and the job path. An empty Approvals array fires an empty array, not a failure.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is the listener for getting the swap shift requests
 * 
 *
 */
public class GetShiftSwapRequestsListener extends ManagerConnectListener {

	public GetShiftSwapRequestsListener() {
		super();
	}

	public GetShiftSwapRequestsListener(Object source) {
		super(source);
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result))
			return true;
		if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(I18n
					.translate("Failed to get response from server.")));
			return false;
		} else {
			try {
                final String resp = new String((byte[]) result);
                // convert all string to json object
                final JSONObject resJSON = new JSONObject(resp);
                final JSONObject resObj = resJSON.getJSONObject("GetShiftSwapRequestsResult");
                final JSONArray approvalArray = resObj.getJSONArray("Approvals");

                if (approvalArray.length() > 0) {
                    final JSONObject approval = approvalArray.getJSONObject(0);
                    final JSONArray json = approval.getJSONArray("Events");
                    final int count = json.length();
                    // The array is sized to the event count, so slot i always holds the model
                    // built from event i.
                    final SwapShiftRequestModel[] ret = new SwapShiftRequestModel[count];

                    for (int i = 0; i < count; i++) {
                        final JSONObject current = json.getJSONObject(i);

                        final int id = current.getInt("Id");
                        // Any Direction other than exactly "Incoming", including a different
                        // letter case, is stored as false.
                        final boolean direction = current.getString("Direction").equals("Incoming");
                        final String state = current.getString("Status");

                        ret[i] = new SwapShiftRequestModel(id, direction, state);

                        // The offered shift fills the original-shift slot; its name is built as
                        // FirstName, a space, then LastName.
                        JSONObject jobObject = current.getJSONObject("OfferedShift");

                        ret[i].setOriginalShift(
                                jobObject.getString("FirstName") + " " + jobObject.getString("LastName"),
                                DateParser.parseDotNetDateTime(jobObject.getString("StartDateTimeString")),
                                DateParser.parseDotNetDateTime(jobObject.getString("EndDateTimeString")),
                                jobObject.getString("JobOrgPath"));

                        // The same variable is reused for the requested shift, which reads the
                        // same five fields as the offered one.
                        jobObject = current.getJSONObject("RequestedShift");
                        ret[i].setRequestedShift(jobObject.getString("FirstName") + " " + jobObject.getString("LastName"),
                                DateParser.parseDotNetDateTime(jobObject.getString("StartDateTimeString")),
                                DateParser.parseDotNetDateTime(jobObject.getString("EndDateTimeString")), jobObject
                                        .getString("JobOrgPath"));
                    }

                    fireNetworkRequestSuccess(ret);
                } else {
                    // A zero-length array, not null, so listeners can loop over the result without
                    // a null check.
                    fireNetworkRequestSuccess(new SwapShiftRequestModel[0]);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any malformed event discards the whole list, fires a failure event and returns
                // false.
                fireNetworkRequestFail(ex);
                return false;
            }
		}

		return true;
	}
}
