/*
 * Builds the request for the add-time-entry timekeeper call. It sets the endpoint and SessionId
 * header, then fills a body with the employee, pay code, date and amount.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

public class AddTimeEntryInfo extends TransferInfoBase{
    public AddTimeEntryInfo(String employeeId,String contextData, String payCode, Date paycodeDate, String timeInMinutes) {
        jsonObjName = "addTimeEntryInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/addTimeEntry";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());

        try
        {
            JSONObject empId = new JSONObject();
            empId.put("EmployeeId", employeeId);
            String ctDataVal = contextData;
            if(contextData==null)
                ctDataVal="";
            empId.put("ContextData", ctDataVal);
            
            jsonObject.put("EmployeeIdInfo", empId);
            jsonObject.put("PaycodeName", payCode);
            // The same paycodeDate is sent twice: once through Utility.getLongFormateDate and once
            // as text in the web service date format.
            jsonObject.put("Date", Utility.getLongFormateDate(paycodeDate));
            jsonObject.put("DateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(paycodeDate.getTime()));
            // timeInMinutes is parsed to a number, so "90" is sent as 90.0. A null or non-numeric
            // string throws, is caught and printed, and AmountInMinutes is left out of the body.
            jsonObject.put("AmountInMinutes", Double.parseDouble(timeInMinutes));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
