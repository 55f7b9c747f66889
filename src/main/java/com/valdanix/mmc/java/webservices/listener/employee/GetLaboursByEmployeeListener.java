/*
 * Parses a GetLaborsByEmployee JSON reply into a MultiLabourCollection for empId, grouping options
 * into lists by description. It registers the collection as that employee's and passes it to the
 * success callback. A null or empty body fires the fail callback with a "get" message. A parse
 * exception fires it with a fixed "parse" message instead of the exception's own text, and the
 * method returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLaboursByEmployeeListener extends ManagerConnectListener {
	
	public String empId;
	
	public GetLaboursByEmployeeListener( String employeeId ) {
		this( null, employeeId );
	}

	/**
	 * Unlike the jobs listener, the owner comes first here and the employee id second.
	 */
	public GetLaboursByEmployeeListener( Object ownerObject, String employeeId ) {
		super( ownerObject );
		this.empId = employeeId;
	}

	public boolean handleNetworkResult( Object result ) {
		boolean success = true;
		if ( !super.handleNetworkResult( result ) ) {
			if( result != null && ((byte[]) result).length != 0 ) {
				try {
					String resp = new String( ( (byte[]) result ) );
					JSONObject response = new JSONObject( resp );

					JSONArray labours = response.getJSONObject( "GetLaborsByEmployeeResult" ).getJSONArray( "Labors" );
					MultiLabourCollection collection = parseLabours( labours );
					
					fireNetworkRequestSuccess( collection );
				} catch ( Exception e ) {
					e.printStackTrace();
					fireNetworkRequestFail( new Exception( I18n.translate("Failed to parse response from server.") ) );
					success = false;
				}
			} else {
				fireNetworkRequestFail( new Exception( I18n.translate("Failed to get response from server.") ) );
				success = false;
			}
		}
		return success;
	}
	
	private MultiLabourCollection parseLabours( JSONArray labourArray ) throws JSONException {
		MultiLabourCollection collection = new MultiLabourCollection();
		
		JSONObject labour;
		MultiLabourOption option;
		MultiLabourOptionList list;
		for( int i = 0; i < labourArray.length(); i++ ) {
			labour = labourArray.getJSONObject( i );
			// If anything in the loop throws, the employee's stored collection is left untouched,
			// because the replacement only happens after the loop.
			option = MultiLabourOption.fromJSON( labour );
			
			// Options that share a description go into one list, whose value comes from the first
			// such option. Example: labours described A, B, A give two lists, A with two options
			// and B with one.
			list = collection.getOptionListByName( option.description );
			if( list == null ) {
				list = new MultiLabourOptionList( option.description, option.value );
				collection.addOptionList( list );
			}
			
			list.addOption( option );
		}
		
		// Remove the old one, if there was one.
		MultiLabourCollection.removeCollectionForEmployee( empId );
		
		// Add the new one
		MultiLabourCollection.addCollectionForEmployee( empId, collection );
		return collection;
	}

}
