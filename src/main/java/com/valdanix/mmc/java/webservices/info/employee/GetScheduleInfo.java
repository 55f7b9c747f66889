/*
 * Builds the JSON request for schedule.svc/GetScheduleByEmployee. The four-argument constructor
 * sets the header, a single EmployeeIdInfo object and a PeriodRange. The five-argument constructor
 * delegates to it and then adds TimeBlockType only when the value is non-null. JSON errors are
 * printed, so a failing put leaves a partly filled request rather than throwing.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONObject;

/**
 *
 * Get Employee's Schedule. 
 */
public class GetScheduleInfo extends JsonWebServiceInfo {
	/**
	 * 
	 * @param employeeId
	 * @param contextData
	 * @param periodIndex
	 * @param numPrevPeriods
	 * @param timeBlockType null to leave the time block type unset
	 */
	public GetScheduleInfo(String employeeId, String contextData,
			int periodIndex, int numPrevPeriods, String timeBlockType) {
		// Delegating first means the header, employee and period fields are in place before
		// TimeBlockType is added.
		this(employeeId, contextData, periodIndex, numPrevPeriods);		
		if (timeBlockType != null) {
			try {
				jsonObject.put("TimeBlockType", timeBlockType);
			} catch (Exception e) {
				e.printStackTrace();			
			}
		}
	}
	
	public GetScheduleInfo(String employeeId, String contextData,
			int periodIndex, int numPrevPeriods) {
		setupHeader();
		try {
			addEmployeeIdInfo(employeeId, contextData);
			// PeriodRange carries Type 0 with the period index and the number of previous periods.
			// For example, periodIndex 0 and numPrevPeriods 2 give
			// {"Type":0,"NumberOfPreviousPeriods":2,"PeriodIndex":0}.
			JSONObject peoridRange = new JSONObject();
			peoridRange.put("Type", new Integer(0));
			peoridRange.put("NumberOfPreviousPeriods", new Integer(numPrevPeriods));
			peoridRange.put("PeriodIndex", new Integer(periodIndex));
			jsonObject.put("PeriodRange", peoridRange);
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}
	
	protected void addEmployeeIdInfo(String employeeId, String contextData) {
		try {
			JSONObject employeeIdInfo = new JSONObject();
			employeeIdInfo.put("EmployeeId", employeeId);
			if (contextData == null) {
				contextData = "";
			}
			employeeIdInfo.put("ContextData", contextData);
			jsonObject.put("EmployeeIdInfo", employeeIdInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setupHeader() {
		this.jsonObjName = "getScheduleByEmployeeInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/GetScheduleByEmployee";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}

}
