package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form complete listener.
 */
public class FormCompleteListener extends ManagerConnectListener {
	
	public FormCompleteListener(Object target) {
		super(target);
	}
	
	public FormCompleteListener() {
		super();
	}
	
	/* (non-Javadoc)
	 * @see com.valdanix.mmc.java.webservices.listener.ManagerConnectListener#handleNetworkResult(java.lang.Object)
	 */
	public boolean handleNetworkResult(Object result) {
		// When the parent handles the result, a fail with an empty exception is still fired, so
		// callers see a failure event in that case too.
		if (super.handleNetworkResult(result)) {
			// super should have already handled the message
			fireNetworkRequestFail(new Exception());
		} else {
			try {
				JSONObject jsonres = new JSONObject(new String((byte[])result));
				// Success only when "data" is true; false fires failure.
				if (jsonres.getBoolean("data")) {
					fireNetworkRequestSuccess(null);
				} else {
					fireNetworkRequestFail(new Exception());
				}
			} catch (JSONException e) {
				fireNetworkRequestFail(e);
			}
		}
		// Always reports handled, whatever the outcome.
		return true;
	}
}
