/*
 * Builds the JSON request for the schedule.svc/GetSchedule call. The constructor first sets the
 * object name, URL and session header, then fills the inherited jsonObject with an EmployeesId
 * list, a PeriodRange and TimeBlockTypeFilters. Any JSON error is printed rather than thrown, and
 * the fields added before it stay in place.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get Employee's schedule based on its own jobs.
 */
public class GetScheduleForEmployeeJobsInfo extends JsonWebServiceInfo {
	
	public GetScheduleForEmployeeJobsInfo(String employeeId, String contextData,
			int periodIndex, int numPrevPeriods, boolean canCreateShiftSignup) { 
		setupHeader();
		try {
			addEmployeeIdInfo(employeeId, contextData);
			JSONObject peoridRange = new JSONObject();
			peoridRange.put("Type", new Integer(0));
			peoridRange.put("NumberOfPreviousPeriods", new Integer(numPrevPeriods));
			peoridRange.put("PeriodIndex", new Integer(periodIndex));
			jsonObject.put("PeriodRange", peoridRange);
			// The filter list always starts with 0 and gains a 1 only when canCreateShiftSignup is
			// true, so true gives [0,1] and false gives [0].
			JSONArray shifts = new JSONArray();
			shifts.put(0);
			if (canCreateShiftSignup) {
				shifts.put(1);
			}
			jsonObject.put("TimeBlockTypeFilters", shifts);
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
			// The employee goes in as a one-element array under "EmployeesId", not as the single
			// "EmployeeIdInfo" object that GetScheduleInfo sends.
			JSONArray employeeIds = new JSONArray();
			employeeIds.put(employeeIdInfo);
			jsonObject.put("EmployeesId", employeeIds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setupHeader() {	
		this.jsonObjName = "getScheduleInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/GetSchedule";
		// The session token is read from DataFacade once, when the request object is built.
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}

}
