/*
 * Describes a POST request for the details of form formId from library/form, with a JSON Accept
 * header and the session token read from DataFacade at construction.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * FormDetailInfo sets the headers
 */
public class FormDetailInfo extends JsonWebServiceInfo {
	public FormDetailInfo(int formId) {
		this.serviceURL = WebServiceConstants.getOperationUrl() + "library/form/" + formId;
		this.httpMethod = "POST";
		this.addHeader("Accept", "application/json");
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
