/*
 * Reports an open shift request's outcome: a reply the base handler does not take counts as
 * success when it is a non-empty byte array, and otherwise fires a failure and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class MakeEmployeeOpenShiftRequestListener extends ManagerConnectListener {

    /**
     * Only the no-argument constructor sets this error text; the caller constructor keeps the base
     * value.
     */
    public MakeEmployeeOpenShiftRequestListener() {
        super();
        this.errorMessage = I18n.translate("Open Shift Request cannot be processed.");
    }

    public MakeEmployeeOpenShiftRequestListener(Object caller) {
        super(caller);
    }

    public boolean handleNetworkResult(Object networkResult) {
        boolean didHandleResponse = true;
        if (!super.handleNetworkResult(networkResult)) {
            if (networkResult != null && ((byte[]) networkResult).length != 0) {
                this.fireNetworkRequestSuccess(null);
            } else {
                this.fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
                didHandleResponse = false;
            }
        }
        return didHandleResponse;
    }
}
