/*
 * Describes a request with no body for system data: the System GetSystemData endpoint, the JSON
 * object name and the current session token as the SessionId header.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Retrieves the system data
 * 
 */
public class GetSystemDataInfo extends JsonWebServiceInfo{
	
	public GetSystemDataInfo() {
		super();
		jsonObjName = "getSystemDataInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "System.svc/GetSystemData";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());		
	}
}
