/*
 * Describes a GET request for the attachments of one instance, where form picks the path prefix:
 * form true and instanceId 7 append form/attachment/get/7 to the operation URL, false appends
 * operation/attachment/get/7.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * GetAttachmentsInfo sets the header and url
 */
public class GetAttachmentsInfo extends JsonWebServiceInfo {
	public GetAttachmentsInfo(final int instanceId, final boolean form) {
		this.serviceURL = WebServiceConstants.getOperationUrl()
				+ (form ? "form" : "operation") + "/attachment/get/" + instanceId;
		this.httpMethod = "GET";
		this.addHeader("Accept", "application/json");
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}

}
