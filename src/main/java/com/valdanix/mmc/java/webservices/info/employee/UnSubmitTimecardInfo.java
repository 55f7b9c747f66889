/*
 * Builds the timekeeper.svc/UnsubmitTimecard request for one timecard, with the session token as
 * the SessionId header.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;

public class UnSubmitTimecardInfo extends JsonWebServiceInfo {
	public UnSubmitTimecardInfo(int id) {
		setupHeader();
		try {
			// The id is wrapped in a one-element TimecardIds array. For example, id 7 is sent as
			// [7].
			JSONArray ids = new JSONArray();
			ids.put(id);
			jsonObject.put("TimecardIds", ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupHeader() {
		jsonObjName = "unSubmitTimecardInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString()
				+ "timekeeper.svc/UnsubmitTimecard";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
