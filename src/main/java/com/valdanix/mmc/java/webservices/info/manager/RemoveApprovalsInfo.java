/*
 * Supplies the manager RemoveApproval endpoint and JSON object name through addServiceInfo, for a
 * single id or a Vector of ids passed to ApprovalActionInfo.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Vector;

public class RemoveApprovalsInfo extends ApprovalActionInfo {
	
	public RemoveApprovalsInfo(Vector ids) {
		super(ids);
	}
	
	public RemoveApprovalsInfo(String id) {
	    super(id);
	}

	@Override
	protected void addServiceInfo() {		
		jsonObjName = "removeApprovalInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/RemoveApproval";
	}
}
