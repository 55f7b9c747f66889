/*
 * Builds the request for the employee service's GetEmployeeCallList call. The constructor stores a
 * procedure name, a date span and a job id, then sets the URL, the session header and the body, in
 * that order. The body is written into the jsonObject inherited from the base class rather than
 * into a new object.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

public class GetEmployeeCallListInfo extends JsonWebServiceInfo {
	
	private String procedureName;
	private Date startDate;
	private Date endDate;
	private int jobId;

	public GetEmployeeCallListInfo(String procedureName, Date startDate, Date endDate, int jobId) {
		super();
		this.procedureName = procedureName;
		this.startDate = startDate;
		this.endDate = endDate;
		this.jobId = jobId;
		setupUrl();
		setupHeader();
		setupContentBody();
	}
	
	private void setupUrl() {
		serviceURL = WebServiceConstants.getHarmonyURLString() + "employee.svc/GetEmployeeCallList";
	}
	
	private void setupHeader() {
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
	
	private void setupContentBody() {
		this.jsonObjName = "getEmployeeCallListInfo";
		try{
			jsonObject.put("ProcedureName", procedureName);
			// Dates use getLongFormateDate, the same form as the offer requests.
			jsonObject.put("StartDate", Utility.getLongFormateDate(startDate));
			jsonObject.put("EndDate", Utility.getLongFormateDate(endDate));
			jsonObject.put("JobId", jobId);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

}
