/*
 * Describes a GET request for the stored GPS position of an operation or form instance.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 * GetGpsInfo sets the header and url
 */
public class GetGpsInfo extends OperationInfo {

    /**
     * Defaults to the operation path.
     */
    public GetGpsInfo(int operationInstanceId) {
        this(operationInstanceId, false);
    }

    public GetGpsInfo(int operationInstanceId, boolean isForm) {
        // Replaces the POST set by OperationInfo, whose constructor has already added the session
        // header.
        this.httpMethod = "GET";

        this.addHeader("Accept", "application/json");

        this.serviceURL = WebServiceConstants.getOperationUrl() + (isForm ? "form" : "operation") +
                "/gps/get/" + operationInstanceId;
    }
}
