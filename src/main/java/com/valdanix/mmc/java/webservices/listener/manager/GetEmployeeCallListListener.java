/*
 * Converts the employee call list response into an array of EmployeeSummaryModel, one per entry in
 * GetEmployeeCallListResult.Employees, each holding the EmployeeId string and a display name. The
 * constructors set the inherited errorMessage. A null or empty body, or any parsing error, fires
 * the fail callback and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.EmployeeSummaryModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEmployeeCallListListener extends ManagerConnectListener {
    private static final String EMPLOYEE_ID = "EmployeeId";
    
    private static final String COULD_NOT_GET_THE_LIST_OF_EMPLOYEES = I18n.translate("Could not get the list of employees");

    public GetEmployeeCallListListener() {
        super();
        errorMessage = COULD_NOT_GET_THE_LIST_OF_EMPLOYEES;
    }
    
    public GetEmployeeCallListListener(Object data){
        super(data);
        errorMessage = COULD_NOT_GET_THE_LIST_OF_EMPLOYEES;
    }
    
    public boolean handleNetworkResult(Object result) {        
        boolean handled = true;
        if (super.handleNetworkResult(result)) {
            handled = true;
        } else if (result == null || ((byte[]) result).length == 0) {
            fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
            handled = false;
        } else {
            try {
                String resString = new String((byte[]) result);
                JSONObject resObj = new JSONObject(resString);
                // Both keys are required; a missing one throws and the fail callback fires.
                JSONArray emps = resObj.getJSONObject("GetEmployeeCallListResult").getJSONArray("Employees");
                int count = emps.length();
                EmployeeSummaryModel[] employees = new EmployeeSummaryModel[count];
                // Array order follows the JSON order. Every entry needs EmployeeId, FirstName and
                // LastName as strings, or getString throws and the whole list fails.
                for (int i =0; i < count; i++) {
                    JSONObject emp = (JSONObject) emps.get(i);
                    String id = emp.getString(EMPLOYEE_ID);
                    // The name joins first and last with one space, e.g. FirstName "Ana" and
                    // LastName "Ruiz" give "Ana Ruiz".
                    employees[i] = new EmployeeSummaryModel(emp.getString(EMPLOYEE_ID), emp.getString("FirstName") + " " + emp.getString("LastName"));    
                }
                // An empty Employees array still succeeds, with a zero-length array.
                fireNetworkRequestSuccess(employees);
                handled = true;
            } catch ( Exception e) {
                e.printStackTrace();
                fireNetworkRequestFail(e);
                handled = false;
            }
        }
        return handled;
    }
}
