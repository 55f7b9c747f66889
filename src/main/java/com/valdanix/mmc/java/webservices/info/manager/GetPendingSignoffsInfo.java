/*
 * Builds the request for pending sign-offs: it targets the manager GetPendingSignOffsByFilter
 * endpoint with the session token as the SessionId header, then takes the whole JSON body from the
 * given filter.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Retrieves the pending sign-offs matching the given filter
 * 
 */
public class GetPendingSignoffsInfo extends JsonWebServiceInfo{
	
	public GetPendingSignoffsInfo(IInfoFilter filter) {
		super();
		this.setupHeader();
		try {
			// If the filter cannot build its body, the exception is only printed and the URL and
			// header set above stay in place.
			jsonObject = filter.getJsonBody();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void setupHeader() {
		jsonObjName = "signOffsByFilterInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetPendingSignOffsByFilter";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
