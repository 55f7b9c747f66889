/*
 * Turns a multi-labor punch reply into a PunchStatusModel. Unless the base handler takes it, a
 * non-empty byte array is decoded and the object under PunchWithMultiLaborResult is parsed by
 * JSONHandler for the stored employee id. The model is the success payload, while parse errors and
 * null or empty replies fire failures and return false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class PunchWithMultiLaborListener extends ManagerConnectListener {

    private final String employeeId;

    public PunchWithMultiLaborListener(final String employeeId, final Object caller) {
        super(caller);
        this.employeeId = employeeId;
    }

    /**
     * Passes no caller, so the base no-argument constructor runs.
     */
    public PunchWithMultiLaborListener(final String employeeId) {
        this.employeeId = employeeId;
    }

    @Override
    public boolean handleNetworkResult(final Object networkRequestOutput) {
        boolean didHandleResponse;

        if (super.handleNetworkResult(networkRequestOutput)) {
            didHandleResponse = true;
        } else if (networkRequestOutput != null
                && ((byte[]) networkRequestOutput).length != 0) {
            PunchStatusModel timecardHistory = null;
            try {
                final String response = new String((byte[]) networkRequestOutput);
                final JSONObject fullResponse = new JSONObject(response);
                final JSONObject punchResponse = fullResponse
                        .getJSONObject("PunchWithMultiLaborResult");
                // Uses the two-argument parsePunchStatus, without a job flag.
                timecardHistory = JSONHandler.parsePunchStatus(punchResponse, employeeId);
            } catch (final Exception e) {
                e.printStackTrace();
                this.fireNetworkRequestFail(new Exception(
                        I18n.translate("Failed to parse response from server.")));
                // Returning here keeps the success event below from firing with a null model.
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
