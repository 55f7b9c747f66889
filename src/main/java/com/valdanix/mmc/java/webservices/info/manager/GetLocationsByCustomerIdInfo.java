/*
 * Builds the request for the location service's GetLocationsByCustomerId call. The constructor
 * stores the customer id, then sets the URL, the session header and a body that holds only
 * CustomerId.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLocationsByCustomerIdInfo extends JsonWebServiceInfo {

	private int customerId;
	
	public GetLocationsByCustomerIdInfo(int customerId) {
		this.customerId = customerId;
		setUrl();
		setHeaders();
		setContentBody();
	}
	
	private void setUrl() {
		serviceURL = WebServiceConstants.getHarmonyURLString() + "location.svc/GetLocationsByCustomerId";
	}
	
	private void setHeaders() {
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
	
	private void setContentBody() {
		jsonObjName = "getLocationsByCustomerIdInfo";
		try {
			// A new object, so the body carries no keys besides CustomerId.
			jsonObject = new JSONObject();
			jsonObject.put("CustomerId", customerId);
		}catch (JSONException exp) {
			exp.printStackTrace();
		}
	}
}
