/*
 * Converts a GetWorkRulesResult response into work rule names for listeners, with the fixed entry
 * "None" always placed first. Empty input and parse errors each fire a translated failure event
 * and return false.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWorkRuleListener extends ManagerConnectListener {

    /**
     * This will receive the list of work rules as strings
     * and convert them into a string array
     */
    @Override
    public boolean handleNetworkResult(final Object result) {
        if (super.handleNetworkResult(result)) {
            return true;
        } else if (result == null || ((byte[]) result).length == 0) {
            fireNetworkRequestFail(new Exception(I18n
                    .translate("Failed to get response from server.")));
            return false;
        } else {
            try {
                final String resp = new String((byte[]) result);
                final JSONObject resJSON = new JSONObject(resp);
                final JSONObject resObj = resJSON.getJSONObject("GetWorkRulesResult");
                final JSONArray rulesAsJson = resObj.getJSONArray("WorkRules");
                // One extra slot holds "None", so the rule at JSON index i lands at i + 1.
                // Example: two rules A and B give {"None", "A", "B"}; an empty WorkRules array
                // gives just {"None"}.
                final String[] rules = new String[rulesAsJson.length() + 1];
                rules[0] = "None";
                for (int i = 0; i < rulesAsJson.length(); i++) {
                    final String ruleAsString = rulesAsJson.getString(i);
                    rules[i + 1] = ruleAsString;
                }
                // raise success event with the string array
                fireNetworkRequestSuccess(rules);
            } catch (final Exception ex) {
                // The caught exception is neither logged nor forwarded; listeners get only the
                // generic translated message.
                fireNetworkRequestFail(new Exception(I18n
                        .translate("Failed to parse response from server.")));
                return false;
            }
            
            return true;
        }
    }
}
