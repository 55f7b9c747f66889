/*
 * Describes a PUT request that submits document docId to library/submitdocument with the current
 * session token; it sets no Accept header.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class FormCompleteInfo extends JsonWebServiceInfo {

	public FormCompleteInfo(int docId) {
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		this.serviceURL = WebServiceConstants.getOperationUrl()
				+ "library/submitdocument/" + docId;
		this.httpMethod = "PUT";
	}

}
