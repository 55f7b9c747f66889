/*
 * Reports a timecard submission's outcome: a reply the base handler does not take succeeds when it
 * is a non-empty byte array, and otherwise fires a failure and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class SubmitTimecardListener extends ManagerConnectListener {

        public SubmitTimecardListener() {
            super();
            // Only the no-argument constructor sets this error text; the caller constructor keeps
            // the base value.
            this.errorMessage = I18n.translate("Timecard Submission could not be processed");
        }

        public SubmitTimecardListener(Object caller) {
            super(caller);
        }
        
        public boolean handleNetworkResult(Object networkResult) {
            boolean didHandleResponse = true;
            if(!super.handleNetworkResult(networkResult)) {
                if(!(networkResult == null || ((byte[])networkResult).length == 0)) {
                        this.fireNetworkRequestSuccess(null);
                } else {
                    this.fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
                    didHandleResponse = false;
                }
            }
            return didHandleResponse;
        }
}
