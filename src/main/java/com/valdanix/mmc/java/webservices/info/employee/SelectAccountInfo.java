/*
 * Builds the System.svc/SelectAccount request. The chosen account id goes in the JSON body and the
 * current session token goes in the SessionId header.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class SelectAccountInfo extends JsonWebServiceInfo {

	public SelectAccountInfo(String accountId) {
		setupHeader();

		try {
			jsonObject.put("AccountId", accountId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupHeader() {
		jsonObjName = "selectAccountInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString()
				+ "System.svc/SelectAccount";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
