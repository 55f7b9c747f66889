/*
 * Describes a PUT request to operation/MarkAsComplete for one operation instance; it extends
 * JsonWebServiceInfo directly, so it adds the session header itself rather than inheriting it.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * Sets a particular inbox item to a complete status
 */
public class MarkAsCompleteInfo extends JsonWebServiceInfo {
	public MarkAsCompleteInfo(int operationInstanceId) {
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		this.serviceURL = WebServiceConstants.getOperationUrl() + "operation/MarkAsComplete/" + operationInstanceId;
		this.httpMethod = "PUT";
	}
}
