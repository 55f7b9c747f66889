/*
 * Builds the accruals request for one employee: endpoint and SessionId header, plus a body whose
 * EmployeeIds array holds only that employee's id.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;

public class GetAccuralByEmployeeInfo extends JsonWebServiceInfo {
    public GetAccuralByEmployeeInfo(EmployeesModel empModel) {
        jsonObjName = "getAccrualsByEmployees";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/getAccrualsByEmployees";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
        
        // The array is built outside the try, so a null empModel throws to the caller rather than
        // being printed.
        JSONArray empIds = new JSONArray();
        empIds.put(empModel.getId());
        try 
        {
            jsonObject.put("EmployeeIds", empIds);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
}
