/*
 * Reads a flat JSON object of five named URLs and passes them to the success callback as a
 * Hashtable keyed by the constants below. A key missing from the reply maps to an empty string
 * through optString, so the table holds all five keys. A body that is not valid JSON fires the
 * fail callback and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomUrlsListener extends ManagerConnectListener {
    
    /**
     * These constants are both the JSON keys read from the reply and the keys of the delivered
     * table, so callers look up URLs by them.
     */
    public static final String CUSTOMER = "Customer";
    public static final String FUJI = "Fuji";
    public static final String HARMONY = "Harmony";
    public static final String OPERATIONS = "Operations";
    public static final String EXTERNAL_AUTH = "ExternalAuthentication";
    
    public GetCustomUrlsListener() {
    }

    public GetCustomUrlsListener( Object ownerObject ) {
        super( ownerObject );
    }
    
    public boolean handleNetworkResult( Object result ) {
        boolean success = true;
        // Check whether the response was already handled.
        if ( !super.handleNetworkResult( result ) ) {
            try {
                String resp = new String( (byte[]) result );
                JSONObject response = new JSONObject( resp );

                Hashtable map = new Hashtable();
                map.put( CUSTOMER, response.optString( CUSTOMER ) );
                map.put( FUJI, response.optString( FUJI ) );
                map.put( HARMONY, response.optString( HARMONY ) );
                map.put( OPERATIONS, response.optString( OPERATIONS ) );
                map.put( EXTERNAL_AUTH, response.optString( EXTERNAL_AUTH ) );
                this.fireNetworkRequestSuccess( map );

            } catch ( JSONException e ) {
                // The fail callback runs before the stack trace is printed, and the method then
                // returns false.
                this.fireNetworkRequestFail( e );
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }
    
}
