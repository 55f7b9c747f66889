/*
 * Builds the JSON request for employeerequest.svc/MakeShiftSwapRequest, pairing the caller's time
 * block with another employee's time block.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class MakeShiftSwapRequestInfo extends JsonWebServiceInfo {
	
	/**
	 * 
	 * @param sourceId: The shift id of source employee
	 * @param targetId: The shift id of target employee
	 * @param comment
	 * @param targetEmployeeId
	 */
	public MakeShiftSwapRequestInfo(int sourceId,
			int targetId, String comment, String targetEmployeeId) {
		setupHeader();
		try {
			// Both ids are put as numbers, whereas the open-shift request sends its shift id as a
			// string.
			jsonObject.put("SourceTimeBlockId", sourceId);
			jsonObject.put("TargetTimeBlockId", targetId);
			jsonObject.put("SwapEmployeeId", targetEmployeeId);
			// A null comment leaves the Comment key out; an empty comment is still sent.
			if (comment != null) {
				jsonObject.put("Comment", comment);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupHeader() {
		this.jsonObjName = "makeShiftSwapRequestInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/MakeShiftSwapRequest";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
	
}
