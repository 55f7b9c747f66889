/*
 * Builds the request for an employee's request subtypes, using the GetRequestSubtypes endpoint
 * with a body of just EmployeeId.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetRequestTypesInfo extends JsonWebServiceInfo{
    public GetRequestTypesInfo(String employeeId) {
        jsonObjName = "getRequestSubtypesInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/GetRequestSubtypes";
        try
        {
            jsonObject.put("EmployeeId", employeeId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The header is added after the try, so it is present even when the put fails.
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
