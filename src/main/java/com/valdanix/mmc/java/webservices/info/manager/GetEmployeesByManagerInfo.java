/*
 * Builds the request for the manager service's GetEmployeeStatusByFilter call, using the given
 * filter's JSON body as the whole request body. setUpHeader sets the URL, the session header and
 * the body name before the body is taken from the filter.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetEmployeesByManagerInfo extends JsonWebServiceInfo {

	public GetEmployeesByManagerInfo(IInfoFilter filter){
		
		super();
		
		setUpHeader();
	
		try{

			jsonObject = filter.getJsonBody();

		}
		catch(Exception e)
		{ 
			e.printStackTrace();
		}
	}
	

	private void setUpHeader()
	{
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/GetEmployeeStatusByFilter";

		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		
		this.jsonObjName = "employeeStatusFilter";
	}
	
	
}
