/*
 * Describes a GET request for the punch record of an operation or form instance, with a JSON
 * Accept header.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * GetPunchInfo sets the header and url
 */
public class GetPunchInfo extends OperationInfo {

    public GetPunchInfo(int operationInstanceId) {
        this(operationInstanceId, false);
    }

    /**
     * OperationInfo's constructor has already added the session header and set POST, which is
     * replaced here.
     */
    public GetPunchInfo(int operationInstanceId, boolean form) {
        this.httpMethod = "GET";

        this.addHeader("Accept", "application/json");

        // form true with id 3 ends the URL in form/punch/get/3, false in operation/punch/get/3.
        if (form) {
        	this.serviceURL = WebServiceConstants.getOperationUrl() + "form/punch/get/" + operationInstanceId;
        } else {
        	this.serviceURL = WebServiceConstants.getOperationUrl() + "operation/punch/get/" + operationInstanceId;
        }
    }
}
