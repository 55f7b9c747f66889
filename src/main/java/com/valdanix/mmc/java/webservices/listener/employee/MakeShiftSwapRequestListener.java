package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.__;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

/**
 * A non-empty response is a success and an empty or null one is a failure. The error message is
 * set only in the no-arg constructor.
 */
public class MakeShiftSwapRequestListener extends ManagerConnectListener {

    public MakeShiftSwapRequestListener() {
        super();
        // This shares its error text with the open shift request listener.
        this.errorMessage = __.___2("Open Shift Request cannot be processed.");
    }

    public MakeShiftSwapRequestListener(Object caller) {
        super(caller);
    }

    public boolean handleNetworkResult(Object networkResult) {
        boolean didHandleResponse = true;
        if (!super.handleNetworkResult(networkResult)) {
            if (networkResult != null && ((byte[]) networkResult).length != 0) {
                this.fireNetworkRequestSuccess(null);
            } else {
                this.fireNetworkRequestFail(new Exception(__.___2("Failed to get response from server.")));
                didHandleResponse = false;
            }
        }
        return didHandleResponse;
    }
}
