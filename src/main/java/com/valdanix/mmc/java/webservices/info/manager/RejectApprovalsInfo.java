package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Vector;

/**
 * 
 * This class is used to call the Reject Approvals web service.
 *
 */
public class RejectApprovalsInfo extends ApprovalActionInfo {
	
	/**
	 * Both constructors defer to ApprovalActionInfo, which calls addServiceInfo to choose the
	 * endpoint.
	 */
	public RejectApprovalsInfo(Vector ids) {
		super(ids);
	}
	
	public RejectApprovalsInfo(String id) {
	    super(id);
	}

	/**
	 * This is implemented from ApprovalActionInfo to add in the service url and the json object name.
	 */
	@Override
	protected void addServiceInfo() {
		// This object name is used for the reject action only.
		jsonObjName = "rejectApprovalsInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/RejectApprovals";
	}
}
