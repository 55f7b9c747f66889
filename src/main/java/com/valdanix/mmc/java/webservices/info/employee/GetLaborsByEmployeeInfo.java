/*
 * Builds the request for an employee's labour entries. The endpoint and SessionId header are set
 * before the body receives the model's id as EmployeeId.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetLaborsByEmployeeInfo extends JsonWebServiceInfo {
    public GetLaborsByEmployeeInfo(EmployeesModel emp) {
        setupHeader();
        try
        {
            // A null emp throws inside the try, so the exception is printed and the body stays
            // empty.
            jsonObject.put("EmployeeId", emp.getId());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        jsonObjName = "getLaborsByEmployeeInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "labor.svc/GetLaborsByEmployee";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
