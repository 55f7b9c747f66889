/*
 * Builds a request for workrule.svc/GetWorkRules with no body fields. The constructor only sets
 * the object name, the URL and the session-token header read from DataFacade.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * 
 * Get WorkRule. 
 */
public class GetWorkRuleInfo extends JsonWebServiceInfo {	
	
	public GetWorkRuleInfo(){
		setupHeader();
	}	
	
	private void setupHeader() {
		this.jsonObjName = "getWorkRuleInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "workrule.svc/GetWorkRules";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
