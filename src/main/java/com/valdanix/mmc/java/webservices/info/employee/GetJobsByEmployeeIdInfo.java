/*
 * Builds the request for one employee's jobs. setupHeader sets the job service endpoint and
 * SessionId header, then the body gets the EmployeeId.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetJobsByEmployeeIdInfo extends JsonWebServiceInfo {
    public GetJobsByEmployeeIdInfo(String employeeId) {
        setupHeader();
        try
        {
            // A failed put is printed, leaving the body empty while the rest of the request stays
            // set.
            jsonObject.put("EmployeeId", employeeId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        jsonObjName = "getJobsByEmployeeIdInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "job.svc/GetJobsByEmployeeId";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
