package com.valdanix.operation.webservice.listener;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Set punch listener.
 */
public class SetPunchListener extends ManagerConnectListener {
	
	/* (non-Javadoc)
	 * @see com.valdanix.mmc.java.webservices.listener.ManagerConnectListener#handleNetworkResult(java.lang.Object)
	 */
	public boolean handleNetworkResult(Object result) {
		// Unlike the GPS setter, nothing fires when the parent handles the result.
		if (super.handleNetworkResult(result)) {
			// super should have already handled the message
		} else {
			try {
				JSONObject jsonres = new JSONObject(new String((byte[])result));
				// Success only when "data" is true; false fires failure.
				if (jsonres.getBoolean("data")) {
					fireNetworkRequestSuccess(null);
				} else {
					fireNetworkRequestFail(
							new Exception(I18n.translate("Could not save GPS coordinates")));
				}
			} catch (JSONException e) {
				// The message mentions GPS coordinates although this listener saves a punch.
				fireNetworkRequestFail(
						new Exception(I18n.translate("Could not save GPS coordinates")));
			}
		}
		return true;
	}

}
