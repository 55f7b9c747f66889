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
				// The boolean is read only to confirm "data" exists and is a boolean; its value is
				// ignored, so false still counts as success.
				jsonres.getBoolean("data");
				fireNetworkRequestSuccess(null);
			} catch (JSONException e) {
				fireNetworkRequestFail(e);
			}
		}
		// Always reports handled, whatever the outcome.
		return true;
	}
}
