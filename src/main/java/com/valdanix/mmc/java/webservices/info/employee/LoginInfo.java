/*
 * Builds the JSON request for Membership.svc/LogIn on the URL from getFujiURLString, and adds no
 * SessionId header. The customer account id comes from the argument, or from DataFacade when the
 * argument is null. Username and password are put only when they are non-null.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;

public class LoginInfo extends JsonWebServiceInfo {
	
	public LoginInfo() {
		// The no-argument form sends only the stored customer id.
		this(null, null, null);
	}
	
	/**
	 * @param customerId: customer account id; null to use the stored one
	 * @param username
	 * @param password
	 */
	public LoginInfo(String customerId, String username, String password) {		
		this.jsonObjName = "logInInfo";
		this.serviceURL = WebServiceConstants.getFujiURLString() + "Membership.svc/LogIn";
		
		try {
			if (customerId != null) {
				jsonObject.put("CustomerAccountId", customerId);
			} else {
				try {
					jsonObject.put("CustomerAccountId", DataFacade.getInstance().getCustomerId());
				} catch(Exception ex) {
					ex.printStackTrace();
				}				
			}
			if (username != null) {
				jsonObject.put("Username", username);
			}
			if (password != null) {
				jsonObject.put("Password", password);
			}
		} catch (JSONException e) {

		} 
	}
}
