/*
 * Reports the outcome of a mark-as-complete request: success with null once "data" reads as an
 * integer, otherwise a failure. True is always returned.
 */
package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mark as complete listener.
 */
public class MarkAsCompleteListener extends ManagerConnectListener {
	
	public MarkAsCompleteListener(Object target) {
		super(target);
	}
	
	public MarkAsCompleteListener() {
		super();
	}
	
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
				// The value is discarded. The call only checks that "data" can be read as an int,
				// since getInt throws a JSONException otherwise, and that exception becomes the
				// failure below.
				jsonres.getInt("data");
				fireNetworkRequestSuccess(null);
			} catch (JSONException e) {
				fireNetworkRequestFail(e);
			}
		}
		return true;
	}
}
