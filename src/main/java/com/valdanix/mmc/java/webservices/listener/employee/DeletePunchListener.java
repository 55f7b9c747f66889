/*
 * Handles the reply to a punch deletion request. If ManagerConnectListener does not claim the
 * result, a non-empty byte array is a success with no payload. A null or empty body fires the fail
 * callback with a translated message and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class DeletePunchListener extends ManagerConnectListener {

    public DeletePunchListener() {
        errorMessage = I18n.translate("Punch Deletion could not be processed");
    }
    
    public DeletePunchListener( Object obj ) {
        super( obj );
    }

    public boolean handleNetworkResult( Object result ) {
        boolean success = true;
        if ( !super.handleNetworkResult( result ) ) {
            // The body is only checked for presence and is never parsed.
            if ( result != null && ( (byte[]) result ).length != 0 ) {
                fireNetworkRequestSuccess( null );
            } else {
                fireNetworkRequestFail( new Exception( I18n.translate("Failed to get response from server.") ) );
                success = false;
            }
        }
        return success;
    }

}
