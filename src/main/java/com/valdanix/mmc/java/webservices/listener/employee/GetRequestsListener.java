/*
 * Parses a GetRequestsResult response into the list of approval models that listeners receive on
 * success. A TotalCount of zero fires an empty Vector without reading Approvals. Otherwise
 * JSONHandler.parseEmployeeApprovalModel builds an EmployeeApprovalModel from the array, and its
 * getApprovalModels result is fired.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRequestsListener extends ManagerConnectListener {

	public GetRequestsListener() {
		super();
	}

	public GetRequestsListener(Object source) {
		super(source);
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result))
			return true;
		if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(I18n
					.translate("Failed to get response from server.")));
			return false;
		}
		EmployeeApprovalModel empModel = null;
		try {
			final String temp = new String((byte[]) result);
            // convert all string to json object
            final JSONObject resJSON = new JSONObject(temp);
            final JSONObject resObj = resJSON.getJSONObject("GetRequestsResult");
            // only the first approvals element is used
            final int totalCount = resObj.getInt("TotalCount");
            // A zero count goes straight to an empty Vector, so listeners get an empty list, not a
            // failure, even when Approvals is absent.
            if (totalCount == 0) {
                fireNetworkRequestSuccess(new Vector());
            } else {
                JSONArray arr = resObj.getJSONArray("Approvals");
                // The cast assumes the element is a JSON object; anything else throws
                // ClassCastException, which the catch turns into a failure event.
                final JSONObject json = (JSONObject) arr.get(0);
                empModel = JSONHandler.parseEmployeeApprovalModel(json);
                fireNetworkRequestSuccess(empModel.getApprovalModels());
            }
		} catch (Exception ex) {
			ex.printStackTrace();
			// Parse errors fire a failure event and return false.
			fireNetworkRequestFail(ex);
			return false;
		}
		return true;
	}

}
