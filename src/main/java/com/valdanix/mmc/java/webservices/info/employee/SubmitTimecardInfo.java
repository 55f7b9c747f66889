/*
 * Builds the timekeeper.svc/SubmitTimecard request for one timecard, with the session token as the
 * SessionId header.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;

public class SubmitTimecardInfo extends JsonWebServiceInfo {
	public SubmitTimecardInfo(int id) {
		setupHeader();
		try {
			// The body takes a list of ids, so the single id is wrapped in a one-element array.
			// For example, id 42 is sent as TimecardIds [42].
			JSONArray ids = new JSONArray();
			ids.put(id);
			jsonObject.put("TimecardIds", ids);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupHeader() {
		jsonObjName = "submitTimecardInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString()
				+ "timekeeper.svc/SubmitTimecard";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
