/*
 * Builds the Lookup.svc/SendMessage request inside the constructor. It sets the object name, URL
 * and SessionId header first, then puts the department id and the message text into the JSON body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class SendMessageInfo extends JsonWebServiceInfo {

	public SendMessageInfo(String deptId, String msg) {
		jsonObjName = "sendMessageInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString()
				+ "Lookup.svc/SendMessage";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());

		try {
			jsonObject.put("Department", deptId);
			jsonObject.put("Message", msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
