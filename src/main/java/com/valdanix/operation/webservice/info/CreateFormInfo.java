/*
 * Describes a POST request that creates a form from library entry formId, asking for a JSON reply
 * and sending the session token DataFacade holds when the object is built.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class CreateFormInfo extends JsonWebServiceInfo {

	public CreateFormInfo(int formId) {
		this.serviceURL = WebServiceConstants.getOperationUrl() + "library/create/" + formId;
		this.httpMethod = "POST";
		this.addHeader("Accept", "application/json");
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
