package com.valdanix.mmc.java.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An EmployeeInfoFilter, who's sole purpose is to send
 * an EmployeeId as a filter.
 */
public class EmployeeInfoFilter implements IInfoFilter {

    private String _employeeId;
	
    public EmployeeInfoFilter(String employeeId) {
    	this._employeeId = employeeId;
    }

	public JSONObject getJsonBody() throws JSONException {
		JSONObject body = new JSONObject();

		body.put("EmployeeId", this._employeeId);
		// The filter value is always 0; only the employee id varies.
		body.put("Filter", 0);

		return body;		
	}
}
