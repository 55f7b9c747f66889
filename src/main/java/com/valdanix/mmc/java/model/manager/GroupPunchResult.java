/*
 * Parses a group punch reply into per-employee status entries, split into successes and failures,
 * then reports whether the whole group succeeded, failed or partly succeeded, and builds a
 * translated message from that. fromJSON reads the StatusList array and classifies each entry
 * through statusFromJSON. It then copies the two Vectors into the arrays that every other method
 * reads, so an instance is usable only once fromJSON has filled them.
 */
package com.valdanix.mmc.java.model.manager;

import com.belberen.i18n.I18n;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupPunchResult {
    /**
     * Status codes stored in each PunchStatusResult; fromJSON compares against SUCCESS to decide
     * which array an entry goes to.
     */
    private static int SUCCESS = 0;
    private static int FAILURE = 1;
    
    
    private PunchStatusResult[] failures;
    private PunchStatusResult[] successes;
    
    /**
     * Inner, non-static class, so instances must be created through an outer instance, as
     * statusFromJSON does with inst.new.
     */
    public class PunchStatusResult {
        private int status;
        private String errorMessage;
        
        public PunchStatusResult(int status, String errorMessage) {
            this.status = status;
            this.errorMessage = errorMessage;
        }
        
        public int getStatus() {
            return status;
        }
        
        public String getErrorMessage() {
            return errorMessage;
        }
    }
    
    public static GroupPunchResult fromJSON(JSONObject json) {
        GroupPunchResult ret = new GroupPunchResult();
        
        Vector successes = new Vector();
        Vector failures = new Vector();
        
        JSONArray arr = json.optJSONArray("StatusList");
      
        for(int i = 0, len = arr.length(); i < len; i++) {
            PunchStatusResult status = statusFromJSON(ret, arr.optJSONObject(i));
            
            if (status.getStatus() == SUCCESS) {
                successes.addElement(status);
            } else {
                failures.addElement(status);
            }
        }
        
        ret.successes = new PunchStatusResult[successes.size()];
        ret.failures = new PunchStatusResult[failures.size()];
        successes.copyInto(ret.successes);
        failures.copyInto(ret.failures);
        
        return ret;
    }
    
    public PunchStatusResult[] getSuccesses() {
        return successes;
    }
    
    public PunchStatusResult[] getFailures() {
        return failures;
    }
    
    public boolean wasCompleteSuccess() {
        return (failures.length == 0);
    }
    
    public boolean wasCompleteFailure() {
        return (successes.length == 0);
    }
    
    /**
     * With an empty StatusList both arrays are empty, so wasCompleteSuccess and wasCompleteFailure
     * are both true and this returns false.
     */
    public boolean wasPartialSuccess() {
        return !wasCompleteSuccess() && !wasCompleteFailure();
    }
    
    public String getResultMessageWithActionName(String authAction, String pluralAction) {
        String resultMessage = I18n.translate("Group") + " " + authAction;

        // Complete success is tested first, so an empty status list yields the success message
        // rather than the failure one.
        if (wasCompleteSuccess()) {
            // Total success
            resultMessage += " " +  I18n.translate("was successful");
        } else if (wasCompleteFailure()) {
            // Total failure
            resultMessage += " " + I18n.translate("failed") + "\n\n" + I18n.translate("The following errors occurred") +":";
            resultMessage += concatenateErrorsWithString("\n\n");
        } else {
            // Partial success
            if (successes.length == 1) {
                // Partial success drops the "Group" prefix and counts the successes instead, e.g.
                // 2 successes and 1 failure give "2 " + pluralAction + " succeeded", followed by
                // the error list.
                resultMessage = "1 " + authAction;
            } else {
                resultMessage = successes.length + " " + pluralAction;
            }

            resultMessage +=" " + I18n.translate("succeeded") + "\n\n" + I18n.translate("The following errors also occurred") + ":\n";
            resultMessage += concatenateErrorsWithString("\n\n");
        }

        return resultMessage;
    }
    
    /**
     * Puts the separator between failure messages but not after the last one, e.g. messages A, B,
     * C with "\n\n" give "A\n\nB\n\nC"; no failures give an empty string.
     */
    public String concatenateErrorsWithString(String seperator) {
        String errorMessage = "";
        
        for (int i = 0; i < failures.length; i++) {
            errorMessage += failures[i].getErrorMessage();
            if (i < failures.length - 1) {
                errorMessage += seperator;
            }
        }

        return errorMessage;
    }
    
    private static PunchStatusResult statusFromJSON(GroupPunchResult inst, JSONObject json) {
        // A status is a success when ErrorMessage is missing, JSON null or empty,
        // so optString alone is not enough here.
        Object errorMessageObj = json.opt("ErrorMessage");

        if (errorMessageObj != null &&
            !errorMessageObj.equals(JSONObject.NULL) &&
            !errorMessageObj.equals("")) 
        {
            return inst.new PunchStatusResult(FAILURE, errorMessageObj.toString());    
        } else {
            return inst.new PunchStatusResult(SUCCESS, null);
        }
    }
}
