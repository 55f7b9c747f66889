/*
 * Base request giving each subclass a SessionId header from DataFacade and POST as default method,
 * which subclasses may overwrite.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;

/**
 * OperationInfo sets the header
 * 
 */
public class OperationInfo extends JsonWebServiceInfo {
	public OperationInfo() {
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		this.httpMethod = "POST";
	}
}
