/*
 * Builds the request for an employee's requests, sending EmployeeId and a CurrentDate in the body.
 * One constructor takes the date from the caller and the other uses the current time. Both call
 * setupHeader first for the endpoint and SessionId header.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

public class GetRequestsInfo extends JsonWebServiceInfo {
    public GetRequestsInfo(String empId, Date startPeriodDate) {
        setupHeader();
        // The date is converted outside the try, so any exception from Utility.getLongFormateDate
        // reaches the caller instead of being printed.
        String currentDate = Utility.getLongFormateDate(startPeriodDate);
        try
        {
            jsonObject.put("EmployeeId", empId);
            jsonObject.put("CurrentDate", currentDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public GetRequestsInfo(String empId) {
        setupHeader();
        String currentDate = Utility.getLongFormateDate(new Date());
        try
        {
            jsonObject.put("EmployeeId", empId);
            jsonObject.put("CurrentDate", currentDate);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        jsonObjName = "getRequestsInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/GetRequests";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
