/*
 * Turns a punch reply into a PunchStatusModel. Unless the base handler takes the reply, a
 * non-empty byte array is decoded and the object under PunchWithCommentResult is read. JSONHandler
 * then parses that object for the stored employee id and job flag. The parsed model becomes the
 * success payload, while parse errors and null or empty replies fire failures and return false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class PunchWSListener extends ManagerConnectListener {

    /**
     * Public and mutable, and read only when the reply arrives, so changing it before then changes
     * whose punch status is parsed.
     */
    public String empId;
    
    /**
     * Passed to parsePunchStatus; false unless the three-argument constructor sets it.
     */
    private boolean isJobIgnored;

    public PunchWSListener(String employeeId) {
        this(null, employeeId, false);
    }

    public PunchWSListener(Object caller, String employeeId) {
        this(caller, employeeId, false);
    }

    public PunchWSListener(Object caller, String employeeId, boolean isJobIgnored) {
        super(caller);
        this.empId = employeeId;
        this.isJobIgnored = isJobIgnored;
        this.errorMessage = I18n.translate("Punch could not be processed");
    }

    @Override
    public boolean handleNetworkResult(Object networkRequestOutput) {
        boolean didHandleResponse;

        if (super.handleNetworkResult(networkRequestOutput)) {
            didHandleResponse = true;
        } else if (networkRequestOutput != null
                && ((byte[]) networkRequestOutput).length != 0) {
            String response = null;
            PunchStatusModel timecardHistory = null;

            try {
                response = new String((byte[]) networkRequestOutput);
                JSONObject fullResponse = new JSONObject(response);
                JSONObject punchResponse = fullResponse.getJSONObject("PunchWithCommentResult");
                timecardHistory = JSONHandler.parsePunchStatus(punchResponse, empId, isJobIgnored);
            } catch (Exception e) {
                // Returning here keeps the success event below from firing with a null model.
                e.printStackTrace();
                this.fireNetworkRequestFail(new Exception(I18n.translate("Failed to parse response from server.")));
                return false;
            }

            this.fireNetworkRequestSuccess(timecardHistory);
            didHandleResponse = true;
        } else {
            this.fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
            didHandleResponse = false;
        }

        return didHandleResponse;
    }

}
