/*
 * Sets up a call for one workfeed's details, with the manager endpoint, object name and SessionId
 * header, then adds the given id under "Id" in the JSON body.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;

public class GetWorkfeedDetailsByIdInfo extends JsonWebServiceInfo {
	
	public GetWorkfeedDetailsByIdInfo(int workfeedId) {
		try {
			this.jsonObjName = "getWorkfeedDetailsByIdInfo";
			this.serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetWorkfeedDetailsById";
			this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
			
			this.jsonObject.put("Id", workfeedId);
			
		} catch (JSONException e) {
			// A failed put is only printed; the URL and header are already set by then.
			e.printStackTrace();
		}
		
	}
}
