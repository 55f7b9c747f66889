/*
 * Parses an approvals listing into a Vector of EmployeeApprovalModel objects. The response is
 * wrapped in either GetApprovalsByEmployeeResult or GetApprovalsByFilterResult. The period dates
 * from the chosen wrapper go into the static EmployeeApprovalModel.startDate and endDate, so every
 * caller shares them and each parsed response overwrites them. TotalCount decides between an empty
 * list and walking Approvals through JSONHandler.parseEmployeeApprovalModel.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetApprovalsListener extends ManagerConnectListener {
    
    private static final String APPROVALS = "Approvals";
    private static final String GET_APPROVALS_BY_EMPLOYEE_RESULT = "GetApprovalsByEmployeeResult";

    public GetApprovalsListener() {
        super();
        errorMessage = StringConstants.GET_APPROVALS_ERROR;
    }
    
    public GetApprovalsListener(Object data){
        super(data);
        errorMessage = StringConstants.GET_APPROVALS_ERROR;
    }
    
    public boolean handleNetworkResult(Object result) {        
        boolean success = true;
        if (super.handleNetworkResult(result)) {
            success = true;
        } else if (result == null || ((byte[]) result).length == 0) {
            fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
            success = false;
        } else {
            Vector list = new Vector();
            try {
                String resString = new String((byte[])result);
                JSONObject responseObj = new JSONObject(resString);
                
                JSONObject resObj;
                // The by-employee wrapper wins when present; otherwise GetApprovalsByFilterResult
                // is required, and its absence throws into the catch.
                boolean isByEmployee = responseObj.has(GET_APPROVALS_BY_EMPLOYEE_RESULT);
                if (isByEmployee) {
                    resObj = responseObj.optJSONObject(GET_APPROVALS_BY_EMPLOYEE_RESULT);    
                } else {
                    resObj = responseObj.getJSONObject("GetApprovalsByFilterResult");
                }
                // The dates are written to the static model fields before TotalCount is read, so
                // they change even if later parsing throws.
                Date startDate = DateParser.parseDotNetDateTime(resObj.optString("StartDateString"));
                Date endDate = DateParser.parseDotNetDateTime(resObj.optString("EndDateString"));
                EmployeeApprovalModel.startDate = startDate;
                EmployeeApprovalModel.endDate = endDate;
                int count = resObj.getInt("TotalCount");
                // A count of zero fires success with an empty Vector without reading Approvals.
                // Otherwise the loop runs over the array's own length, not TotalCount: TotalCount
                // 50 with 10 entries in Approvals yields 10 models.
                if (count == 0) {
                    fireNetworkRequestSuccess(list);
                    success = true;
                } else { 
                    JSONArray approvals = resObj.getJSONArray(APPROVALS);
                    for (int i = 0; i < approvals.length(); i++) {
                        JSONObject approval = (JSONObject) resObj.getJSONArray("Approvals").get(i);
                        EmployeeApprovalModel empModel = JSONHandler.parseEmployeeApprovalModel(approval);  
                        list.addElement(empModel);
                    }
                    fireNetworkRequestSuccess(list);
                    success = true;
                } 
            } catch ( Exception e) {
                // On any exception the success callback receives null instead of a list and false
                // is returned, so listeners must accept a null list.
                fireNetworkRequestSuccess(null);
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }
}
