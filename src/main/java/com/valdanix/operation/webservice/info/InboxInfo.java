/*
 * Points a request at operation/Inbox; POST and the session header come from the OperationInfo
 * constructor, which runs first.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.UserModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * InboxInfo sets the url
 */
public class InboxInfo extends OperationInfo {
	public InboxInfo(UserModel user) {
	  this.setupHeader();
	}

	protected void setupHeader() {
		this.serviceURL = WebServiceConstants.getOperationUrl() + "operation/Inbox";
	}
}
