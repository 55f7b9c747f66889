/*
 * Builds the request for employees eligible to swap a given shift: endpoint and SessionId header,
 * then a body with EmployeeId and ShiftId.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetEmployeesEligibleForSwapInfo extends JsonWebServiceInfo {
    public GetEmployeesEligibleForSwapInfo(String employeeID, int shiftId) {
        setupHeader();
        try
        {
            // If either put fails, the exception is printed and the body may lack ShiftId, though
            // the header is already set.
            jsonObject.put("EmployeeId", employeeID);
            jsonObject.put("ShiftId", shiftId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        jsonObjName = "getEmployeesEligibleForSwapInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "employee.svc/GetEmployeesEligibleForSwap";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
