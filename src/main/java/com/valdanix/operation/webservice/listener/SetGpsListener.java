/*
 * Confirms a GPS save. The boolean in "data" decides between success with null and a failure, and
 * a parse error gives the same translated message as a false value. The method returns true in
 * every case.
 */
package com.valdanix.operation.webservice.listener;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set GPS listener.
 */
public class SetGpsListener extends ManagerConnectListener {
	
	/* (non-Javadoc)
	 * @see com.valdanix.mmc.java.webservices.listener.ManagerConnectListener#handleNetworkResult(java.lang.Object)
	 */
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			// super should have already handled the message
			fireNetworkRequestFail(new Exception());
		} else {
			try {
				JSONObject jsonres = new JSONObject(new String((byte[])result));
				// Fires success only when "data" is true.
				if (jsonres.getBoolean("data")) {
					fireNetworkRequestSuccess(null);
				} else {
					// Uses the same message as the JSONException path below, so a false result and
					// an unreadable response look alike to listeners.
					fireNetworkRequestFail(
							new Exception(I18n.translate("Could not save GPS coordinates")));
				}
			} catch (JSONException e) {
				fireNetworkRequestFail(
						new Exception(I18n.translate("Could not save GPS coordinates")));
			}
		}
		return true;
	}

}
