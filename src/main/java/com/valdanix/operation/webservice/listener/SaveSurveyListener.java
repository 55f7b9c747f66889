package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * Survey submit listener.
 */
public class SaveSurveyListener extends ManagerConnectListener {
	
	/**
	 * Constructor
	 */
	public SaveSurveyListener() {
		super();
	}
	
	/**
	 * Constructor
	 */
	public SaveSurveyListener(Object object) {
		super(object);
	}
	
	/* (non-Javadoc)
	 * @see com.valdanix.mmc.java.webservices.listener.ManagerConnectListener#handleNetworkResult(java.lang.Object)
	 */
	public boolean handleNetworkResult(Object result) {
		System.out.println(" SaveSurveyListener handling result: " + result);
		if (super.handleNetworkResult(result)) {
			// super should have already handled the message
		} else {
			// The body is never inspected; any result the parent declines counts as success with
			// null.
			fireNetworkRequestSuccess(null);
		}
		// Always reports handled, whatever the outcome.
		return true;
	}

}
