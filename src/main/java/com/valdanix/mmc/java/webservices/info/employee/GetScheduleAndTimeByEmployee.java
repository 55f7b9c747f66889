/*
 * Builds the batch schedule-and-time request for one employee over a range of pay periods. After
 * setupHeader sets the endpoint and SessionId header, the body gets a PeriodRange, the employee
 * identity and a list of time block type filters.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetScheduleAndTimeByEmployee extends JsonWebServiceInfo
{
    public GetScheduleAndTimeByEmployee(String employeeId, String contextData, int periodIndex, int numPrevPeriods, boolean canCreateShiftSignups) {
        setupHeader();
        try
        {
            JSONObject empId = new JSONObject();
            empId.put("EmployeeId", employeeId);
            String contextDataVal = contextData;
            // Null context data becomes an empty string, so ContextData is always sent.
            if(contextData==null)
                contextDataVal="";
            empId.put("ContextData", contextDataVal);
            
            JSONObject periodRange = new JSONObject(); 
            // Type is fixed at 0, and the caller's period index and count of previous periods fill
            // the range. new Integer boxes each value for the JSON object.
            periodRange.put("Type", new Integer(0));
            periodRange.put("NumberOfPreviousPeriods", new Integer(numPrevPeriods));
            periodRange.put("PeriodIndex", new Integer(periodIndex));
            
            jsonObject.put("PeriodRange", periodRange);
            jsonObject.put("EmployeeIdInfo", empId);
            JSONArray timeBlockTypeFilters = new JSONArray();
            timeBlockTypeFilters.put(0); //the value that tells webservice to filter by shifts
            // With canCreateShiftSignups false the filters are [0]; with it true they become [0,
            // 1].
            if (canCreateShiftSignups)
              timeBlockTypeFilters.put(1); //the second filter should be open shifts (used iff MMC has shift signups)

            jsonObject.put("TimeBlockTypeFilters", timeBlockTypeFilters);
            
        }
        catch (Exception e)
        {
            // Any failure above is printed, and the body keeps only the fields put before it.
            e.printStackTrace();
        }
    }

    private void setupHeader() {
        jsonObjName = "getScheduleAndTimeByEmployeeInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "BatchLookup.svc/GetScheduleAndTimeByEmployee";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
