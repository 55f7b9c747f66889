package com.valdanix.operation.webservice.info;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * GetInboxItemInfo sets up the header and the url for the operation ID
 */
public class GetInboxItemInfo extends JsonWebServiceInfo {
	/**
	 * Uses POST for this lookup. The session token is read once, when this object is built.
	 */
	public GetInboxItemInfo(int operationId) {
		this.serviceURL = WebServiceConstants.getOperationUrl()
				+ "operation/inboxitem/" + operationId;
		this.httpMethod = "POST";
		this.addHeader("Accept", "application/json");
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
