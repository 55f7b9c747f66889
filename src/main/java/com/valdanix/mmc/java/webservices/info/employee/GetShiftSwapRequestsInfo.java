/*
 * Builds the JSON request for employeerequest.svc/GetShiftSwapRequests. It carries the employee id
 * and, under "CurrentDate", the given date as converted by Utility.getLongFormateDate.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

public class GetShiftSwapRequestsInfo extends JsonWebServiceInfo {
	
	public GetShiftSwapRequestsInfo(String employeeId, Date date){
		setupHeader();
		
		// A failure while putting either value is printed and not rethrown, so the object is still
		// created.
		try {
			jsonObject.put("EmployeeId", employeeId);
			jsonObject.put("CurrentDate", Utility.getLongFormateDate(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	private void setupHeader() {
		this.jsonObjName = "getShiftSwapRequestsInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/GetShiftSwapRequests";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
