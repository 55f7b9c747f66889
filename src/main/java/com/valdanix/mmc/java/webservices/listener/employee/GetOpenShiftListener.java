/*
 * Parses a GetScheduleWithApprovals JSON reply with JSONHandler.parseSchedule and passes the
 * resulting ScheduleResponseModel to the success callback. The schedule's temporary start and end
 * dates are stored in public fields so the caller can read the range afterwards. A null or empty
 * body, a parse exception or a null schedule fires the fail callback and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Date;

import org.json.JSONObject;

public class GetOpenShiftListener extends ManagerConnectListener {
    /**
     * Translated once when the class loads, then reused for both the log line and the failure
     * text.
     */
    private static final String FAILED_TO_PARSE_RESPONSE_FROM_SERVER = I18n.translate("Failed to parse response from server.");

    public GetOpenShiftListener() {
    }

    public GetOpenShiftListener( Object ownerObject ) {
        super( ownerObject );
    }

    /**
     * Set only after a parse that does not throw, so a failed or empty response leaves the values
     * from any earlier response or null.
     */
    public Date tempStartDate;
    public Date tempEndDate;

    public boolean handleNetworkResult( Object result ) {
        boolean success = true;
        if ( !super.handleNetworkResult( result ) ) {
            if ( result != null && ( (byte[]) result ).length != 0 ) {

                ScheduleResponseModel schedule;
                try {
                    String resp = new String( (byte[]) result );
                    System.out.println( "response: " + resp );

                    JSONObject response = new JSONObject( resp );
                    response = response.getJSONObject( "GetScheduleWithApprovalsResult" );

                    schedule = JSONHandler.parseSchedule( response );

                    tempStartDate = schedule.tempStartDate;
                    tempEndDate = schedule.tempEndDate;
                } catch ( Exception e ) {
                    System.out.println( FAILED_TO_PARSE_RESPONSE_FROM_SERVER + e.getMessage() );
                    fireNetworkRequestFail( new Exception(
                            FAILED_TO_PARSE_RESPONSE_FROM_SERVER ) );
                    e.printStackTrace();
                    // Returning here means the null check below only sees a schedule that
                    // parseSchedule returned without throwing.
                    return false;
                }

                if ( schedule == null ) {
                    fireNetworkRequestFail( new Exception(
                            I18n.translate(FAILED_TO_PARSE_RESPONSE_FROM_SERVER) ) );
                    success = false;
                } else {
                    fireNetworkRequestSuccess( schedule );
                }
            } else {
                fireNetworkRequestFail( new Exception( I18n.translate("Failed to get response from server.") ) );
                success = false;
            }
        }
        return success;
    }
}
