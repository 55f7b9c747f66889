/*
 * Turns a GetEmployeesEligibleForSwap JSON reply into an array of EmployeesModel, one per entry,
 * built from each entry's Id and DisplayName. The array goes to the success callback. A null or
 * empty body, or any exception while parsing, fires the fail callback and makes the method return
 * false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetEmployeeEligibleForSwapListener extends ManagerConnectListener {

    public GetEmployeeEligibleForSwapListener() {
    }

    public GetEmployeeEligibleForSwapListener( Object ownerObject ) {
        super( ownerObject );
    }

    public boolean handleNetworkResult( Object result ) {
        boolean success = true;
        if ( !super.handleNetworkResult( result ) ) {
            if ( result != null && ( (byte[]) result ).length != 0 ) {
                try {
                    String resp = new String( (byte[]) result );
                    JSONObject response = new JSONObject( resp );

                    JSONArray employees = response
                            .getJSONObject( "GetEmployeesEligibleForSwapResult" )
                            .getJSONArray( "Employees" );
                    // The array is sized from the reply, so an empty Employees list delivers a
                    // zero-length array rather than a failure.
                    EmployeesModel[] models = new EmployeesModel[employees.length()];

                    for ( int i = 0; i < employees.length(); i++ ) {
                        JSONObject emp = employees.getJSONObject( i );
                        // getString throws when Id or DisplayName is missing, so one incomplete
                        // entry fails the whole reply and no partial array is delivered.
                        EmployeesModel empModel = new EmployeesModel( emp.getString( "Id" ),
                                emp.getString( "DisplayName" ) );
                        models[i] = empModel;
                    }
                    fireNetworkRequestSuccess( models );

                } catch ( Exception e ) {
                    // A parse failure fires the fail callback and returns false.
                    e.printStackTrace();
                    fireNetworkRequestFail( e );
                    success = false;
                }
            } else {
                fireNetworkRequestFail( new Exception( I18n.translate("Failed to get response from server.") ) );
                success = false;
            }
        }
        return success;
    }
}
