/*
 * Completes an attachment save by firing success with the file name given at construction and
 * ignoring the response body, unless the parent handled the result. It always returns true.
 */
package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * Save attachment listener.
 */
public class SaveAttachmentListener extends ManagerConnectListener {
	
	/**
	 * Set from the title argument. Stays null with the no-argument constructor, so success then
	 * carries null.
	 */
	String attachmentFileName;
	
	/**
	 * Constructor
	 */
	public SaveAttachmentListener() {
		super();
	}
	
	/**
	 * Constructor
	 */
	public SaveAttachmentListener(Object object, String title) {
		super(object);
		this.attachmentFileName = title;
	}
	
	/**
	 * Constructor
	 */
	public SaveAttachmentListener(String title) {
		super();
		this.attachmentFileName = title;
	}
	
	/* (non-Javadoc)
	 * @see com.valdanix.mmc.java.webservices.listener.ManagerConnectListener#handleNetworkResult(java.lang.Object)
	 */
	public boolean handleNetworkResult(Object result) {
		System.out.println(" SaveSurveyListener handling result: " + result);
		if (super.handleNetworkResult(result)) {
			// super should have already handled the message
		} else {
			fireNetworkRequestSuccess(attachmentFileName);
		}
		return true;
	}
	

}
