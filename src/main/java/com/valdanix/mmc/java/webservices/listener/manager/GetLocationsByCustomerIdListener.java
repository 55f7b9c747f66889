/*
 * Turns GetLocationsByCustomerIdResult.Locations into an array of Location objects built from each
 * entry's Id, ShortName and Description, and passes it to the success callback. A null or empty
 * body fails with a translated message. A malformed body or missing field fails with the thrown
 * exception. Both failures return false unless the base class already handled the result.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.manager.Location;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocationsByCustomerIdListener extends ManagerConnectListener {
    public GetLocationsByCustomerIdListener(){
        super();
    }
    
    public GetLocationsByCustomerIdListener(Object data){
        super(data);
    }
    
    public boolean handleNetworkResult(Object result) {        
        boolean handled = true;
        if (super.handleNetworkResult(result)) {
            handled = true;
        } else if (result == null || ((byte[]) result).length == 0) {
            fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
            return false;
        } else {
            try {
                String resString = new String((byte[]) result);
                System.out.println(" response: " + resString);
                JSONObject resObj = new JSONObject(resString);
                // Both wrapper keys are required; a failure fires the fail callback and returns false.
                JSONArray locationData = resObj.getJSONObject("GetLocationsByCustomerIdResult").getJSONArray("Locations");
                
                Vector temp = new Vector();
                
                // All three fields are required on every entry, and order is kept, so element 0 of
                // Locations becomes ret[0].
                for (int i=0; i<locationData.length(); i++){
                    JSONObject item = locationData.getJSONObject(i);
                    
                    temp.addElement(new Location(item.getInt("Id"), item.getString("ShortName"), item.getString("Description")));
                }
                
                // An empty Locations array yields a zero-length array, still reported as success.
                Location[] ret = new Location[temp.size()];
                temp.copyInto(ret);
                
                fireNetworkRequestSuccess(ret);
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
