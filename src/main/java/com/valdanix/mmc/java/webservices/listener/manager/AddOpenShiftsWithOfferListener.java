package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class AddOpenShiftsWithOfferListener extends ManagerConnectListener {
    public AddOpenShiftsWithOfferListener(){
        super();
    }
    
    public AddOpenShiftsWithOfferListener(Object data){
        super(data);
    }
    
    public boolean handleNetworkResult(Object result) {        
        boolean handled = true;
        // A result the base class handles skips parsing and counts as handled.
        if (super.handleNetworkResult(result)) {
            handled = true;
        } else if (result == null || ((byte[]) result).length == 0) {
            fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
            return false;
        } else {
            try {
                String resString = new String((byte[]) result);
                System.out.println(" response: " + resString);
                // only checks that the response is valid JSON
                JSONObject resObj = new JSONObject(resString);
                
                // Success carries no data; a body that is not JSON throws above, so the fail
                // callback fires and false is returned.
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
