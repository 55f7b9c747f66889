/*
 * Converts a GetMessages JSON reply into an array of Message objects, one per entry, and passes it
 * to the success callback. Each entry must carry RequiresConfirmation, RemainingSkips, Id, Title
 * and Body. A missing or mistyped field throws JSONException, which prints the trace and fires the
 * fail callback without delivering any array.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.model.employee.Message;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagesListener extends ManagerConnectListener {

    public GetMessagesListener() {

    }

    public GetMessagesListener( Object ownerObject ) {
        super( ownerObject );
    }

    /**
     * GetMessages method handler.
     */
    public boolean handleNetworkResult( Object result ) {
        // Check whether the response was already handled.
        if ( !super.handleNetworkResult( result ) ) {
            try {
                String resp = new String( (byte[]) result );
                JSONObject response = new JSONObject( resp );

                JSONArray messagesInJson = response.getJSONObject( "GetMessagesResult" )
                        .getJSONArray( "Messages" );
                // The array is sized from the reply, so an empty Messages list delivers a
                // zero-length array and still counts as a success.
                Message[] messages = new Message[messagesInJson.length()];

                for ( int i = 0; i < messagesInJson.length(); i++ ) {
                    JSONObject message = messagesInJson.getJSONObject( i );
                    // Entries are placed by index, so the messages keep the order of the reply.
                    messages[i] = new Message( message.getBoolean( "RequiresConfirmation" ),
                            message.getInt( "RemainingSkips" ), message.getString( "Id" ),
                            message.getString( "Title" ), message.getString( "Body" ) );
                }

                this.fireNetworkRequestSuccess( messages );

            } catch ( JSONException e ) {
                e.printStackTrace();
                fireNetworkRequestFail( e );
            }
        }
        // True is returned also when parsing failed and the fail callback fired.
        return true;
    }
}
