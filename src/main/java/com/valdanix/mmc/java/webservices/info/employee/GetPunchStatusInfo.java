/*
 * Builds the basic punch-status request for one employee. setupHeader sets the endpoint and
 * SessionId header, then the body gets the model's id as EmployeeId.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetPunchStatusInfo extends JsonWebServiceInfo {
    public GetPunchStatusInfo(EmployeesModel empModel) {
        setupHeader();
        try
        {
            // A null empModel throws here; the exception is printed and the body is left without
            // EmployeeId.
            jsonObject.put("EmployeeId", empModel.getId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        jsonObjName = "getPunchStatusInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/GetPunchStatusBasic";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
