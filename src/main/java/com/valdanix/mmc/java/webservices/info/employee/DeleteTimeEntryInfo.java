/*
 * Builds the delete-time-entry timekeeper request. The endpoint and SessionId header come first,
 * then labour options, work rule and job through inherited setters, then the employee, pay code,
 * date and amount in the body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

public class DeleteTimeEntryInfo 
    extends TransferInfoBase
{

    public DeleteTimeEntryInfo(MultiLabourOption[] multiLabours, JobModel job, String WorkRuleName,
                               EmployeesModel selectedEmployee,String payCodeName,
                               Date date, String totalTimeInMinutes) 
    {
        setupHeader();
      try
      {
          // setMultiLabours and setWorkRule take their arguments unchecked, while the job id is
          // set only for a non-null job. Any exception from these or the later puts is printed and
          // ends body building early.
          setMultiLabours(multiLabours);
          setWorkRule(WorkRuleName);
          if(job!=null)
              setJobId(job.getId());
          
          JSONObject empId = new JSONObject();
          empId.put("EmployeeId", selectedEmployee.getId());
          String contextData = selectedEmployee.getContextData();
          if(selectedEmployee.getContextData()==null)
          contextData="";
          empId.put("ContextData", contextData);
          
          jsonObject.put("EmployeeIdInfo", empId);
          jsonObject.put("PaycodeName", payCodeName);
          // The date goes through Utility.getJsonDateWithTimeZoneAdjustment. The amount is sent as
          // the caller's string, not parsed to a number.
          String val = Utility.getJsonDateWithTimeZoneAdjustment(date);
          jsonObject.put("Date", val);
          jsonObject.put("AmountInMinutes", totalTimeInMinutes);
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
    }

    private void setupHeader() {
        jsonObjName = "deleteTimeEntryInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/deleteTimeEntry";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
