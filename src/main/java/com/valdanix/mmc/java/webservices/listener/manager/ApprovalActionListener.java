/*
 * Handles the reply to an approval action without parsing the body, so any non-empty response
 * counts as success and success fires with null. The constructors set the inherited errorMessage
 * to a translated approval message.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class ApprovalActionListener extends ManagerConnectListener {
	
	private static final String COULD_NOT_PROCESS_THE_APPROVALS = I18n.translate("Could not process the approvals");

	public ApprovalActionListener() {
		super();
		errorMessage = COULD_NOT_PROCESS_THE_APPROVALS;
	}
	
	public ApprovalActionListener(Object data){
		super(data);
		errorMessage = COULD_NOT_PROCESS_THE_APPROVALS;
	}
	
	public boolean handleNetworkResult(Object result) {
        boolean success = true;
        // Empty branch: when the base class handles the result, no callback fires here and true is
        // returned.
        if (super.handleNetworkResult(result)) {
        } else if (result == null || ((byte[]) result).length == 0) {
            fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
            success = false;
        } else {
            fireNetworkRequestSuccess(null);
        }
        return success;
    }
}
