/*
 * Reports any result that ManagerConnectListener's handling does not claim as a success with no
 * payload, without reading its contents, and always returns true.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class AddTimeEntryListener extends ManagerConnectListener {

    public AddTimeEntryListener( Object obj ) {
        super( obj );
    }
    
    public AddTimeEntryListener() {
        errorMessage = I18n.translate("Time Entry could not be processed");
    }
    
    public boolean handleNetworkResult( Object result ) {
        if ( !super.handleNetworkResult( result ) ) {
            fireNetworkRequestSuccess( null );
        }
        return true;
    }

}
