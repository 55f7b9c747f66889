/*
 * Prepares a manager SignOffEmployees call. The session header, endpoint and object name are set
 * first, then each id in the Vector is sent as a string in "EmployeeIds".
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Vector;

import org.json.JSONArray;

public class SignOffEmployeessInfo extends JsonWebServiceInfo {

	public SignOffEmployeessInfo(Vector ids) {
		super();
		this.setupHeader();
		
		String idS;		
		try {
			JSONArray idso = new JSONArray();
			for (int i=0;i<ids.size();i++) {				
				// toString turns each element, for example the Integer 42, into "42", so the array
				// holds only strings.
				idS = ids.elementAt(i).toString();
				idso.put(idS);
			}		
			this.jsonObject.put("EmployeeIds",idso);			
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}
	
	protected void setupHeader() {	
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		jsonObjName = "signOffEmployeesInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/SignOffEmployees";
	}
}
