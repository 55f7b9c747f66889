/*
 * Loads request subtypes from a GetAllRequestSubtypes JSON reply into the RequestTypeListModel
 * instance, keeping only entries whose RequestType is "0", "1" or "4". Each kept entry is added
 * with its name and type, plus its reasons when it has a non-empty Reasons array. After a full
 * parse, the list is marked loaded and the success callback fires with no payload. A null or empty
 * body, or a parse error, fires the fail callback and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllRequestTypesListener extends ManagerConnectListener {

    public GetAllRequestTypesListener() {
    }

    public GetAllRequestTypesListener( Object ownerObject ) {
        super( ownerObject );
    }

    public boolean handleNetworkResult( Object result ) {
        boolean success = true;
        if ( !super.handleNetworkResult( result ) ) {
            if ( result != null && ( (byte[]) result ).length != 0 ) {
                // Nothing here clears the list first, so the entries parsed below are added to
                // whatever it already holds.
                RequestTypeListModel typeList = RequestTypeListModel.getInstance();
                try {
                    JSONObject resObj = new JSONObject( new String( ( (byte[]) result ) ) );
                    resObj = resObj.getJSONObject( "GetAllRequestSubtypesResult" );
                    JSONArray requestArray = resObj.getJSONArray( "RequestSubtypes" );

                    for ( int i = 0; i < requestArray.length(); i++ ) {
                        JSONObject requestType = requestArray.getJSONObject( i );

                        // getString throws when RequestType is missing, which sends the whole
                        // parse to the catch. A type such as "2" is skipped.
                        if ( !requestType.getString( "RequestType" ).equals( "0" )
                                && !requestType.getString( "RequestType" ).equals( "1" )
                                && !requestType.getString( "RequestType" ).equals( "4" ) ) {
                            continue;
                        }

                        JSONArray jsonArray = requestType.optJSONArray( "Reasons" );

                        if ( jsonArray != null ) {
                            if ( jsonArray.length() > 0 ) {
                                String[] reasons = new String[jsonArray.length()];

                                for ( int j = 0; j < jsonArray.length(); j++ ) {
                                    Object reason = jsonArray.get( j );

                                    // A JSON null reason stays a Java null in the array and does
                                    // not go through optString, so the array length still matches
                                    // the Reasons array.
                                    if ( reason.equals( JSONObject.NULL ) ) {
                                        reasons[j] = null;
                                    } else {
                                        reasons[j] = jsonArray.optString( j );
                                    }

                                }

                                typeList.addRequestType(
                                        requestType.getString( "Name" ),
                                        requestType.getString( "RequestType" ), reasons );
                            } else {
                                // An empty or absent Reasons array adds the type through the
                                // two-argument overload, with no reasons.
                                typeList.addRequestType(
                                        requestType.getString( "Name" ),
                                        requestType.getString( "RequestType" ) );
                            }
                        } else {
                            typeList.addRequestType(
                                    requestType.getString( "Name" ),
                                    requestType.getString( "RequestType" ) );
                        }
                    }
                } catch ( Exception e ) {
                    // Types parsed before the failure stay in the list, which is not marked loaded.
                    e.printStackTrace();
                    fireNetworkRequestFail( e );
                    return false;
                }
                // This is reached only when every entry parsed, because the catch returns early.
                typeList.setLoaded( true );
                fireNetworkRequestSuccess( null );
            } else {
                fireNetworkRequestFail( new Exception( I18n.translate("Failed to get response from server.") ) );
                success = false;
            }
        }
        return success;
    }

}
