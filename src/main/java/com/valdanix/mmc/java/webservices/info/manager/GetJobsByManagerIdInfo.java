/*
 * Builds the request for the job service's GetJobsByManagerId call; the body holds only ManagerId.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetJobsByManagerIdInfo extends JsonWebServiceInfo {

	private String managerId;
	
	public GetJobsByManagerIdInfo(String managerId) {
		this.managerId = managerId;
		setUrl();
		setHeaders();
		setContentBody();
	}
	
	private void setUrl() {
		serviceURL = WebServiceConstants.getHarmonyURLString() + "job.svc/GetJobsByManagerId";
	}
	
	private void setHeaders() {
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
	
	private void setContentBody() {
		this.jsonObjName = "getJobsByManagerIdInfo";
		
		try {
			// A fresh object, so the body holds nothing but the key set below.
			jsonObject = new JSONObject();
			// A null managerId is sent as an explicit JSON null, so every body contains the
			// ManagerId key.
			if(managerId != null) {
				jsonObject.put("ManagerId", managerId);
			}else {
				jsonObject.put("ManagerId", JSONObject.NULL);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
