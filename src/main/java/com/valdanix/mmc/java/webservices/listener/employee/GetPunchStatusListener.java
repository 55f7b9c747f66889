/*
 * Turns a punch-status response for one employee into a PunchStatusModel and reports it through
 * the listener's success or failure events. handleNetworkResult first requires a current user
 * session, then lets the base class take the result, then rejects empty bytes before parsing.
 * parsePunchStatus unwraps the GetPunchStatusBasicResult object and passes it to JSONHandler
 * together with the stored empId.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class GetPunchStatusListener extends ManagerConnectListener {

	/**
	 * Employee id handed to JSONHandler.parsePunchStatus with each parsed response; the
	 * one-argument constructor leaves the owner null.
	 */
	public String empId;

	public GetPunchStatusListener(String empId_) {
		this(null, empId_);
	}

	public GetPunchStatusListener(Object owner, String empId_) {
		super(owner);
		empId = empId_;
	}

	@Override
	public boolean handleNetworkResult(final Object result) {
	
		final String sess = DataFacade.getInstance().getUser().getSession();
		// With no session the method returns false without firing either event, so listeners are
		// not notified.
		if (sess == null) {
			System.out.println("Session expired or is currently invalid");
			return false;
		}
		// When the base class returns true, this method returns true at once and skips its own
		// checks and parsing.
		if (super.handleNetworkResult(result))
			return true;
		if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(
					I18n.translate("Failed to get response from server.")));
			return false;
		} else {
			PunchStatusModel model = null;
			try {
                String resp = new String((byte[]) result);

				model = this.parsePunchStatus(resp);
			} catch (Exception ex) {
				ex.printStackTrace();
				fireNetworkRequestFail(new Exception(I18n
						.translate("Failed to parse response from server.")));
				return false;
			}

			// raise events so UI updates
			fireNetworkRequestSuccess(model);

			return true;
		}
	}

	private PunchStatusModel parsePunchStatus(String resp)
			throws Exception {

		// convert all string to json object
		JSONObject resJSON = new JSONObject(resp);
        JSONObject resObj = resJSON.getJSONObject("GetPunchStatusBasicResult");

		return JSONHandler.parsePunchStatus(resObj, empId);
	}

}
