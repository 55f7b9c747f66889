/*
 * Describes a GET request for one user's survey on an operation or form, with the ids stored in
 * fields before the URL is built.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * GetSurveyInfo sets the header and url
 */
public class GetSurveyInfo extends OperationInfo {

	private String userId;
	private int operationId;
	
    public GetSurveyInfo(String userId, int operationId) {
        this (userId, operationId, false);
    }
	
	/**
	 * Both ids must be assigned before setupHeader, which reads them; no JSON object is attached.
	 */
	public GetSurveyInfo(String userId, int operationId, boolean form){
		this.userId = userId;
		this.operationId = operationId;
		this.setupHeader(form);
		this.jsonObject = null;
	}

	protected void setupHeader(boolean form) {
		this.httpMethod = "GET";
		// operationId 5 with userId u1 ends the URL in operation/survey/Get/5/u1, or
		// Form/survey/getform/5/u1 when form is true.
		this.serviceURL = form ? WebServiceConstants.getOperationUrl() + "Form/survey/getform/" + operationId + "/" + userId : WebServiceConstants.getOperationUrl() + "operation/survey/Get/" + operationId + "/" + userId;
		this.addHeader("Accept", "application/json");
	}
}
