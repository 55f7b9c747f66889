/*
 * Builds the employeerequest.svc/UpdateShiftSwapRequest call, which accepts, retracts or refuses a
 * shift swap request. It sends the request id and the numeric action code in the JSON body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class UpdateShiftSwapRequestInfo extends JsonWebServiceInfo {
	/**
	 * Action codes sent as ActionName; the constructor accepts only values 1 to 3.
	 */
	public static final int ACCPET = 1;
	public static final int RETRACT = 2;
	public static final int REFUSE = 3;

	public UpdateShiftSwapRequestInfo(int requestId, int updateAction) {
		// Checked before setupHeader, so a code such as 0 or 4 throws IllegalArgumentException
		// before anything is set up.
		if (updateAction < ACCPET || updateAction > REFUSE) {
			throw new IllegalArgumentException(
					I18n.translate("updateAction value is out of range"));
		}
		setupHeader();
		try {
			jsonObject.put("RequestId", requestId);
			jsonObject.put("ActionName", updateAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupHeader() {
		jsonObjName = "updateShiftSwapRequestInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString()
				+ "employeerequest.svc/UpdateShiftSwapRequest";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
