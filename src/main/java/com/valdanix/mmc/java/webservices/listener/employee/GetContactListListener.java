package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.model.employee.Contact;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetContactListListener extends ManagerConnectListener {

    public GetContactListListener() {
    }

    public GetContactListListener( Object ownerObject ) {
        super( ownerObject );
    }

    /**
     * GetContactList method handler.
     */
    public boolean handleNetworkResult( Object result ) {
        // Check whether the response was already handled.
        if ( !super.handleNetworkResult( result ) ) {
            // A null result throws NullPointerException, which this catch doesn't stop, because it
            // only catches JSONException.
            try {
                String resp = new String( (byte[]) result );
                JSONObject response = new JSONObject( resp );

                JSONArray contactsInJson = response.getJSONObject( "GetContactListResult" )
                        .getJSONArray( "Departments" );
                Contact[] contact = new Contact[contactsInJson.length()];
                for ( int i = 0; i < contactsInJson.length(); i++ ) {
                    JSONObject contactJson = contactsInJson.getJSONObject( i );
                    Contact c = new Contact();
                    // A missing key throws JSONException. A JSON null value reads as null,
                    // and any other non-string value reads as its text.
                    c.category = getText( contactJson, "Category" );
                    c.name = getText( contactJson, "Name" );
                    c.desc = getText( contactJson, "Description" );
                    c.phone = getText( contactJson, "PhoneNumber" );
                    c.fax = getText( contactJson, "FaxNumber" );
                    c.hours = getText( contactJson, "Hours" );
                    contact[i] = c;
                }
                // Success fires only when every entry parsed. Otherwise the fail callback fires,
                // and the method still returns true.
                this.fireNetworkRequestSuccess( contact );

            } catch ( JSONException e ) {
                e.printStackTrace();
                fireNetworkRequestFail( e );
            }
        }
        return true;
    }

    private static String getText( JSONObject json, String key ) throws JSONException {
        Object value = json.get( key );
        return value == JSONObject.NULL ? null : value.toString();
    }

}
