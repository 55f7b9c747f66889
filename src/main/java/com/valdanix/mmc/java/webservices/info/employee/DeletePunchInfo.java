/*
 * Builds the delete-punch timekeeper request. It sets the endpoint and SessionId header first,
 * then a body naming the employee and the punch time, both as a Utility long-format date and as a
 * web service format string.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

public class DeletePunchInfo extends TransferInfoBase{

  public DeletePunchInfo(EmployeesModel selectedEmployee, Date currentDate,
                         String type, String text) {
      setupHeader();
      try
      {
          JSONObject empId = new JSONObject();
          empId.put("EmployeeId", selectedEmployee.getId());
          String contextData = selectedEmployee.getContextData();
          // Null context data is replaced by an empty string, so the ContextData key is always
          // present.
          if(selectedEmployee.getContextData()==null)
          contextData="";
          empId.put("ContextData", contextData);
          
          jsonObject.put("EmployeeIdInfo", empId);
          jsonObject.put("DateTime", Utility.getLongFormateDate(currentDate));
          jsonObject.put("DateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(currentDate.getTime()));
          // Comments are attached only when a type is given, so text with a null type is ignored.
          // Any exception here is caught along with the rest of the body.
          if(type!=null)
              JSONHandler.addCommentsToJson(jsonObject,type,text);
      }
      catch (Exception e)
      {
          e.printStackTrace();
      }
  }

    private void setupHeader() {
        jsonObjName = "deletePunchInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/deletePunch";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
