/*
 * Builds the request for the System.svc/ReadMessage call. The constructor first sets the object
 * name, the URL and the SessionId header, then puts the message id and its confirmed flag into the
 * inherited JSON body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;

public class ReadMessageInfo extends JsonWebServiceInfo {

	public ReadMessageInfo(String id, boolean confirmed) {
		setupHeader();
		try {
			jsonObject.put("MessageId", id);
			jsonObject.put("Confirmed", confirmed);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setupHeader() {
		jsonObjName = "readMessageInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString()
				+ "System.svc/ReadMessage";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
