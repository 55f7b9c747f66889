/*
 * Builds a request for approvals over a span of periods, with the endpoint chosen by the filter's
 * type. An EmployeeInfoFilter goes to the employee service's GetApprovalsByEmployee; any other
 * filter goes to the manager service's GetApprovalsByFilter. In both cases the filter's JSON body
 * is used as the request body, and a period range is then added to it.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeeInfoFilter;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApprovalsInfo extends JsonWebServiceInfo {
	
	public GetApprovalsInfo(int periodIndex, int numPrevPeriods, IInfoFilter filter)
	{
		super();
		
		// A null filter is rejected up front, because its body is the base of the request.
		if(filter == null)
			throw new IllegalArgumentException();
		
		try{
		
			if(filter instanceof EmployeeInfoFilter)
			{				
				this.jsonObjName = "getApprovalsByEmployeeInfo";
				serviceURL = WebServiceConstants.getHarmonyURLString() + "employee.svc/GetApprovalsByEmployee";
			}
			else
			{
				this.jsonObjName = "approvalsFilterInfo";
				serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetApprovalsByFilter";
			}
			
			addHeader("SessionId", DataFacade.getInstance().getSessionToken());
			jsonObject = filter.getJsonBody();
			setupPeriodBody(periodIndex, numPrevPeriods); 
	    	
		}
		catch(JSONException e){
			e.printStackTrace();
		}		
		
	}
	
	private void setupPeriodBody(int periodIndex, int numPrevPeriods) {
		try{
			
			JSONObject peoridRange = new JSONObject();
			// Type is fixed at 0, with PeriodIndex and NumberOfPreviousPeriods;
			// GetManagingScheduleByFilterInfo instead sends Type 1 with a CustomRange of dates.
			peoridRange.put("Type", 0);
			peoridRange.put("NumberOfPreviousPeriods", numPrevPeriods);
			peoridRange.put("PeriodIndex",periodIndex); 
			jsonObject.put("PeriodRange", peoridRange);
			jsonObject.put("TypeFilter", 0);
		}
		catch(Exception e)
		{ 
			e.printStackTrace();
		}
	}

}
