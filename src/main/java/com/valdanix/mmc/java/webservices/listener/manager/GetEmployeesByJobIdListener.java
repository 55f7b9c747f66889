/*
 * Builds an EmployeeSummaryModel array from GetEmployeesByJobIdResult.Employees, keyed by each
 * entry's Id rather than the EmployeeId key read elsewhere. The base class gets the first chance
 * at the result. A null or empty body, or any JSON error, fires the fail callback and returns
 * false, while an empty Employees array succeeds with a zero-length array.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.EmployeeSummaryModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEmployeesByJobIdListener extends ManagerConnectListener {
    private static final String COULD_NOT_GET_THE_LIST_OF_EMPLOYEES = I18n.translate("Could not get the list of employees");

    public GetEmployeesByJobIdListener() {
        super();
        errorMessage = COULD_NOT_GET_THE_LIST_OF_EMPLOYEES;
    }
    
    public GetEmployeesByJobIdListener(Object data){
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
                // Both wrapper keys must exist; a missing one throws into the catch and the whole
                // request fails.
                JSONArray emps = resObj.getJSONObject("GetEmployeesByJobIdResult").getJSONArray("Employees");
                int count = emps.length();
                EmployeeSummaryModel[] employees = new EmployeeSummaryModel[count];
                for (int i =0; i < count; i++) {
                    JSONObject emp = (JSONObject) emps.get(i);
                    String id = emp.getString("Id");
                    // Each entry needs string Id, FirstName and LastName. The name joins first and
                    // last with one space, e.g. "Lee" and "Park" give "Lee Park".
                    employees[i] = new EmployeeSummaryModel(emp.getString("Id"), emp.getString("FirstName") + " " + emp.getString("LastName"));    
                }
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
