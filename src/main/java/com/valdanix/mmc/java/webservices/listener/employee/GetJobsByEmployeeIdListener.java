/*
 * Parses a GetJobsByEmployeeId JSON reply into a Vector of JobModel options for empId, with the
 * no-transfer option first. The Vector is stored in JobsModelList for that employee and passed to
 * the success callback. When the reply has no Jobs array or empId is null, nothing is stored and
 * the callback receives null. A null or empty body, or a JSONException, fires the fail callback
 * and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.JobsModelList;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetJobsByEmployeeIdListener extends ManagerConnectListener {
    
    /**
     * This is the key the parsed jobs are stored under; with a null id the jobs are not parsed at
     * all.
     */
    public String empId;

    public GetJobsByEmployeeIdListener( String empId ) {
        this( empId, null );
    }

    public GetJobsByEmployeeIdListener( String empId, Object ownerObject ) {
        super( ownerObject );
        this.empId = empId;
    }

    public boolean handleNetworkResult( Object result ) {
        boolean success = true;
        if ( !super.handleNetworkResult( result ) ) {
            if ( result != null && ( (byte[]) result ).length != 0 ) {
                try {
                    JSONObject response = new JSONObject( new String( (byte[]) result ) );
                    // A missing result object throws JSONException, which fires the fail callback.
                    response = response.getJSONObject( "GetJobsByEmployeeIdResult" );

                    JSONArray jobList = response.optJSONArray( "Jobs" );

                    Vector jobTable = null;
                    if ( jobList != null && empId != null ) {
                        jobTable = new Vector();

                        // Add the "No Transfer" option to the list of jobs.
                        jobTable.addElement( JobModel.NoTransferJob );

                        for ( int i = 0; i < jobList.length(); i++ ) {
                            JSONObject jobSoap = jobList.getJSONObject( i );

                            // optString gives an empty string for a missing key, so a missing Id
                            // or DisplayName yields a JobModel with empty text rather than being
                            // left out.
                            String label = jobSoap.optString( "DisplayName" );
                            String value = jobSoap.optString( "Id" );

                            if ( value != null && label != null ) {
                                jobTable.addElement( new JobModel( value, label ) );
                            }
                        }

                        // Example: a reply with two jobs stores a Vector of three elements, with
                        // the no-transfer option first.
                        JobsModelList.getJobModelList().addJobsToEmployee( empId, jobTable );
                    }
                    // With a JSONException, the fail callback fires instead.
                    fireNetworkRequestSuccess( jobTable );

                } catch ( JSONException e ) {
                    // Parse errors are reported as a failure.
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
