/*
 * Builds the request for the add-punch timekeeper call: endpoint, SessionId header and a JSON body
 * naming the employee and the punch time. The two-argument constructor passes a null work date.
 * The longest constructor builds that same base body, then adds labour options and comments.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

public class AddPunchInfo extends TransferInfoBase{
    public AddPunchInfo(EmployeesModel emp, Date date) {
        this(emp, date, null);
    }
    /**
     * A failure while filling the body, such as a null emp or currentDate, is printed. The object
     * then keeps whatever fields were put before it.
     */
    public AddPunchInfo(EmployeesModel emp, Date currentDate, Date workDate) {
        setupHeader();
        try 
        {
            JSONObject empId = new JSONObject();
            empId.put("EmployeeId", emp.getId());
            String contextData = emp.getContextData();
            // Null context data becomes an empty string, so ContextData is always sent.
            if(emp.getContextData()==null)
                contextData="";
            empId.put("ContextData", contextData);
            
            jsonObject.put("EmployeeIdInfo", empId);
            jsonObject.put("PunchDateTime", Utility.getLongFormateDate(currentDate));
            if(workDate!=null)
                jsonObject.put("WorkDateTime", Utility.getLongFormateDate(workDate));
            jsonObject.put("PunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(currentDate.getTime()));
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Labour options are skipped when null. The comment step runs whatever the type and sits
     * outside any try, so a runtime exception from it reaches the caller.
     */
    public AddPunchInfo(EmployeesModel emp, Date currentDate, Date workDate, MultiLabourOption[] labourOptions, String type, String text) {
        this(emp, currentDate, workDate);
        if (labourOptions != null)
            setMultiLabours(labourOptions);
        /* add comments */
        JSONHandler.addCommentsToJson(jsonObject, type, text);
    }

    private void setupHeader() {
        jsonObjName = "addPunchInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/addPunch";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
