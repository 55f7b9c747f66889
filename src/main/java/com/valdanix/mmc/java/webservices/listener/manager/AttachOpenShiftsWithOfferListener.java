/*
 * Handles the reply to attaching open shifts to an offer, after the base class declines the
 * result. A null or empty body fails with a translated message held in a constant. Any other body
 * only has to parse as a JSON object before success fires with null. A parse error fires the fail
 * callback with the exception and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class AttachOpenShiftsWithOfferListener extends ManagerConnectListener {
    /**
     * Initialized once when the class loads, so the translated text is fixed from then on.
     */
    private static final String FAILED_TO_GET_RESPONSE_FROM_SERVER = I18n.translate("Failed to get response from server.");

    public AttachOpenShiftsWithOfferListener(){
        super();
    }
    
    public AttachOpenShiftsWithOfferListener(Object data){
        super(data);
    }
    
    public boolean handleNetworkResult(Object result) {        
        boolean handled = true;
        if (super.handleNetworkResult(result)) {
            handled = true;
        } else if (result == null || ((byte[]) result).length == 0) {
            fireNetworkRequestFail(new Exception(FAILED_TO_GET_RESPONSE_FROM_SERVER));
            return false;
        } else {
            try {
                String resString = new String((byte[]) result);
                System.out.println(" response: " + resString);
                // only checks that the response is valid JSON
                JSONObject resObj = new JSONObject(resString);
                
                fireNetworkRequestSuccess(null);
                handled = true;
            } catch ( Exception e) {
                e.printStackTrace();
                fireNetworkRequestFail(e);
                handled = false;
            }
        }
        return handled;
    }
}
