/*
 * Builds a workfeed request whose endpoint depends on the filter type. An EmployeeInfoFilter
 * selects the employee GetWorkfeed call and its object name, and any other filter selects the
 * manager GetWorkfeedByFilter call. The body always comes from the filter, with the end date added
 * to it.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeeInfoFilter;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

public class GetWorkfeedInfo extends JsonWebServiceInfo {

	public GetWorkfeedInfo(Date firstDate, Date endDate, IInfoFilter filter) {
		

		// A null filter is rejected before anything is set, since both the endpoint choice and the
		// body depend on it.
		if ( filter == null) {
			throw new IllegalArgumentException();
		}
		
		try {					
			
			if (filter instanceof EmployeeInfoFilter) {
				jsonObjName = "getWorkfeedInfo";
				this.serviceURL = WebServiceConstants.getHarmonyURLString() + "employee.svc/GetWorkfeed";			
			}
			else {
				jsonObjName = "workfeedInfo";
				this.serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetWorkfeedByFilter";
			}
			
			this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
			
			jsonObject = filter.getJsonBody();						
			// CurrentDate is added after the filter's body is taken, so it replaces any key of the
			// same name that the filter put there.
			jsonObject.put("CurrentDate", Utility.getLongFormateDate(endDate));			
		} catch (Exception e) {
			// Any failure here is printed and the constructor returns normally, keeping whatever
			// URL and header were already set.
			e.printStackTrace();
		}
		
	}
	
	private void setUpHeader(String employeeId) {
	    
	    String group = (employeeId == null) ? "manager" : "employee";
	    
	    this.serviceURL = WebServiceConstants.getHarmonyURLString() +
                        group + ".svc/GetWorkfeed";
	    
	    this.addHeader("SessionId", DataFacade.getInstance()
                    .getSessionToken());
	    
	    this.jsonObjName = "getWorkfeedInfo";
	}

}
