/*
 * Parses the JSON reply to a password change and reports the outcome through the success callback.
 * A null argument means the change went through, and a string argument carries the server's
 * ErrorMessage text. Parse failures go to the fail callback.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class ChangePasswordListener extends ManagerConnectListener {

    public ChangePasswordListener() {
    }

    public ChangePasswordListener( Object ownerObject ) {
        super( ownerObject );
    }

    /**
     * ChangePassword method handler.
     */
    public boolean handleNetworkResult( Object result ) {
        // Check whether the response was already handled.
        if ( result != null ) {
            if ( super.handleNetworkResult( result ) ) {
                return true;
            }
            try {
                String resp = new String( (byte[]) result );
                JSONObject response = new JSONObject( resp );

                JSONObject changePasswordResponse = response.getJSONObject( "ChangePasswordResult" );
                boolean isSuccessful = changePasswordResponse.optBoolean( "ChangePasswordSuccessful" );

                if ( isSuccessful ) {
                    this.fireNetworkRequestSuccess( null );
                } else {
                    // optString gives an empty string when ErrorMessage is absent, so a refused
                    // change still reaches the success callback with a non-null value.
                    this.fireNetworkRequestSuccess( changePasswordResponse.optString(
                            "ErrorMessage" ) );
                }

            } catch ( Exception e ) {
                // A parse failure is printed and fires the fail callback.
                e.printStackTrace();
                fireNetworkRequestFail( e );
            }
        }
        // False is returned after the reply is handled here, whether or not it parsed, and also
        // for a null result.
        return false;
    }
}
