/*
 * Builds the JSON request for employeerequest.svc/MakeEmployeeOpenShiftRequest. It asks for one
 * shift for one employee, with the request key fixed to "OpenShiftRequest".
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class MakeEmployeeOpenShiftRequestInfo extends JsonWebServiceInfo {

	public MakeEmployeeOpenShiftRequestInfo(String employeeId, int shiftId){
		setupHeader();
		try {
			jsonObject.put("EmployeeId", employeeId);
			// The shift id is sent as a string, so 42 becomes "42".
			jsonObject.put("ShiftId", ""+shiftId);
			jsonObject.put("RequestKeyName", "OpenShiftRequest");
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private void setupHeader() {
		this.jsonObjName = "makeEmployeeOpenShiftRequestInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString()	+ "employeerequest.svc/MakeEmployeeOpenShiftRequest";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
