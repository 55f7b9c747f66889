/*
 * Handles a per-employee schedule response: it unwraps GetScheduleByEmployeeResult, builds a
 * ScheduleResponseModel with JSONHandler.parseSchedule and fires it to listeners on success. The
 * model's start and end dates are also kept in public fields for callers that need the range
 * later. Failures reuse one translated parse-failure message, so listeners never see the
 * underlying exception, which is printed instead.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Date;

import org.json.JSONObject;

public class GetScheduleListener extends ManagerConnectListener {
	
	/**
	 * Translated once at class load and shared by every failure path below.
	 */
	private static final String FAILED_TO_PARSE_RESPONSE_FROM_SERVER = I18n.translate("Failed to parse response from server.");
	public GetScheduleListener() {
		super();
	}

	public GetScheduleListener(Object source) {
		super(source);
	}
	
	/**
	 * Copied from the parsed model before the success event fires, so handlers can read them from
	 * this listener; a failed response leaves the earlier values in place.
	 */
	public Date tempStartDate;
	public Date tempEndDate;
	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result))
			return true;
		if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(I18n
					.translate("Failed to get response from server.")));
			return false;
		} else {


			ScheduleResponseModel resModel = null;
			try {
                String resp = new String((byte[]) result);
                System.out.println("response: " + resp);
                // convert all string to json object
                JSONObject resJSON = new JSONObject(resp);
                // A response without GetScheduleByEmployeeResult throws here and is reported as a
                // parse failure.
                JSONObject resObj = resJSON.getJSONObject("GetScheduleByEmployeeResult");

                // parse response and get the model
                resModel = JSONHandler.parseSchedule(resObj);

				tempStartDate = resModel.tempStartDate;
				tempEndDate = resModel.tempEndDate;
			} catch (Exception ex) {
                System.out.println(FAILED_TO_PARSE_RESPONSE_FROM_SERVER + ex.getMessage());
				fireNetworkRequestFail(new Exception(FAILED_TO_PARSE_RESPONSE_FROM_SERVER));
				ex.printStackTrace();
				return false;
			}

			if (resModel == null) {
				fireNetworkRequestFail(new Exception(FAILED_TO_PARSE_RESPONSE_FROM_SERVER));
				return false;
			} else {
				// raise events so UI updates
				fireNetworkRequestSuccess(resModel);
			}
		}

		return true;
	}


}
