/*
 * Builds the request for the employee service's GetEmployeesByJobId call for one manager and one
 * job. The constructor stores its inputs, then sets the URL, the session header and the body,
 * which is written into the inherited jsonObject.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetEmployeesByJobIdInfo extends JsonWebServiceInfo {

	private String managerId;
	private int jobId;
	private boolean mustHaveContactInfo;
	
	public GetEmployeesByJobIdInfo(String managerId, int jobId, boolean mustHaveContactInfo) {
		super();
		this.managerId = managerId;
		this.jobId = jobId;
		this.mustHaveContactInfo = mustHaveContactInfo;
		setupUrl();
		setupHeader();
		setupContentBody();
	}
	
	private void setupUrl() {
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employee.svc/GetEmployeesByJobId";
	}
	
	private void setupHeader() {
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
	
	private void setupContentBody() {
		this.jsonObjName = "getEmployeesByJobIdInfo";
		try{
			jsonObject.put("ManagerId", managerId);
			jsonObject.put("JobId", jobId);
			// The caller's mustHaveContactInfo flag is sent under the name
			// OnlyEmployeesWithContactChannel.
			jsonObject.put("OnlyEmployeesWithContactChannel", mustHaveContactInfo);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
