/*
 * Builds an AccrualsModel for one employee from a GetAccrualsByEmployees JSON reply. The
 * overridden networkRequestSuccess stores it in DataFacade under the id held in empModel. Each
 * accrual arrives as a "key=value" string that is split into a key and value pair. Parse errors
 * are printed, and the model built so far is still delivered as a success.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.j2me.framework.util.StringTokenizer;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAccuralByEmployeeListener extends ManagerConnectListener {
    
    /**
     * Must be non-null before a result arrives, because both the handler and networkRequestSuccess
     * read its id.
     */
    public EmployeesModel empModel;

    public GetAccuralByEmployeeListener( EmployeesModel empModel ) {
        this.empModel = empModel;
    }

    public GetAccuralByEmployeeListener( EmployeesModel empModel, Object ownerObject ) {
        super( ownerObject );
        this.empModel = empModel;
    }
    
    public boolean handleNetworkResult( Object result ) {
        if ( !super.handleNetworkResult( result ) ) {
            Object resultObject = result;
            byte[] bytes = (byte[]) resultObject;
            String response = new String( bytes );
            System.out.println( "response: " + response );

            AccrualsModel accrualModel = new AccrualsModel();
            accrualModel.empId = empModel.getId();
            JSONArray tempObject;
            try {
                tempObject = new JSONObject( response ).getJSONObject(
                        "GetAccrualsByEmployeesResult" ).getJSONArray( "EmployeeAccruals" );

                // Only the first employee's Accruals array is read. When EmployeeAccruals is
                // empty, tempObject stays that empty array and the loop adds nothing.
                if ( tempObject.length() > 0 ) {
                    tempObject = tempObject.getJSONObject( 0 ).getJSONArray( "Accruals" );
                }

                for ( int i = 0; i < tempObject.length(); i++ ) {
                    String[] temp = StringTokenizer.split( (String) tempObject.get( i ),
                            "=" );
                    // Example: if "Vacation=8" splits into two parts, the pair is ("Vacation",
                    // "8"). A string that splits into one part, such as "Sick", is stored with an
                    // empty value.
                    if ( temp.length > 0 ) {
                        if ( temp.length > 1 ) {
                            accrualModel.addKeyValuePair(   temp[0],
                            								temp[1] );
                        } else {
                        	accrualModel.addKeyValuePair( temp[0],
                        								  "" );
                        }
                       
                    }
                }
            } catch ( Exception e ) {
                e.printStackTrace();
            }
            // This also runs after a caught exception, so the store gets a model holding only the
            // pairs added before the failure, possibly none.
            fireNetworkRequestSuccess( accrualModel );
        }
        return true;
    }
    
    protected void networkRequestSuccess( Object result ) {
        DataFacade.getInstance().addEmployeeAccruals( empModel.getId(),
                ( (AccrualsModel) result ) );
    }
    
}
