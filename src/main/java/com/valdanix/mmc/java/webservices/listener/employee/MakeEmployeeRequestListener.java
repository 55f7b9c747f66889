/*
 * Treats any reply the base handler does not take as success, firing a success event with no
 * payload, and always returns true.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class MakeEmployeeRequestListener extends ManagerConnectListener {

    public MakeEmployeeRequestListener() {
        super();
    }

    public MakeEmployeeRequestListener(Object caller) {
        super(caller);
    }

    public boolean handleNetworkResult(Object networkResult) {
        if (!super.handleNetworkResult(networkResult)) {
            this.fireNetworkRequestSuccess(null);
        }
        return true;
    }
}
