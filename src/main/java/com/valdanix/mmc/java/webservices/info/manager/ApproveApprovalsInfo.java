/*
 * Approves the given approval ids through the manager service's ApproveApprovals call; the base
 * class builds the id body and calls addServiceInfo to set the body name and URL.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Vector;

public class ApproveApprovalsInfo extends ApprovalActionInfo {

	public ApproveApprovalsInfo(Vector ids) {
		super(ids);
	}
	
	public ApproveApprovalsInfo(String id) {
		super(id);
	}
	
	@Override
	protected void addServiceInfo()
	{
		this.jsonObjName = "approveApprovalsInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "manager.svc/ApproveApprovals";
	}

}
