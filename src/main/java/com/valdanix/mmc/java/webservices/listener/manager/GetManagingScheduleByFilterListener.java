/*
 * Parses the managing schedule from GetManagingScheduleByFilterResult with
 * JSONHandler.parseSchedule and reports the ScheduleResponseModel through the success callback.
 * The schedule's tempStartDate and tempEndDate are also copied into public fields of this
 * listener, so they can be read from it after a successful parse.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Date;

import org.json.JSONObject;

public class GetManagingScheduleByFilterListener extends
		ManagerConnectListener {

	private static final String FAILED_TO_PARSE_RESPONSE_FROM_SERVER = I18n.translate("Failed to parse response from server.");

	public GetManagingScheduleByFilterListener() {
		super();
	}

	public GetManagingScheduleByFilterListener(Object data) {
		super(data);
	}

	/**
	 * These are set only when parsing succeeds; after a failure they keep their previous values,
	 * null at first.
	 */
	public Date tempStartDate;
	public Date tempEndDate;
	
	public boolean handleNetworkResult(Object result) {
		boolean handled = true;
		if (super.handleNetworkResult(result)) {
		} else if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
			handled = false;
		} else {
			ScheduleResponseModel schedule;
			try {
				String resp = new String((byte[]) result);
				System.out.println("response: "+resp);
				JSONObject resObj = new JSONObject(resp);
				resObj = resObj.getJSONObject("GetManagingScheduleByFilterResult");
				schedule = JSONHandler.parseSchedule(resObj);
				tempStartDate = schedule.tempStartDate;
				tempEndDate = schedule.tempEndDate;
			} catch (Exception e) {
				System.out.println(FAILED_TO_PARSE_RESPONSE_FROM_SERVER + e.getMessage());
				fireNetworkRequestFail(new Exception(FAILED_TO_PARSE_RESPONSE_FROM_SERVER));
				e.printStackTrace();
				return false;
			}
			// A null schedule from the parser is also a failure, with the same message.
			if (schedule == null) {
				fireNetworkRequestFail(new Exception(FAILED_TO_PARSE_RESPONSE_FROM_SERVER));
				handled = false;
			} else {
				fireNetworkRequestSuccess(schedule);
				handled = true;
			}
		}
		return handled;
	}
}
