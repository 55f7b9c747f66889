/*
 * Turns the server's byte response to an add-open-shifts request into an int array of new open
 * shift ids, reported through the inherited success or fail callbacks. The base class gets the
 * first chance at the result. Only when it returns false is a null or empty body treated as a
 * failure; otherwise the body is decoded and AddOpenShiftsResult.OpenShiftIds is read.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddOpenShiftsListener extends ManagerConnectListener {
    public AddOpenShiftsListener(){
        super();
    }
    
    public AddOpenShiftsListener(Object data){
        super(data);
    }
    
    /**
     * Returns true when the base class or this parsing handled the result, and false after any
     * fail callback.
     */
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
                // Any missing key or non-integer entry throws and lands in the catch, so listeners
                // get the fail callback for a malformed body.
                JSONArray openShiftIdsArray = resObj.getJSONObject("AddOpenShiftsResult").getJSONArray("OpenShiftIds");
                // Ids keep the array order, e.g. OpenShiftIds [12, 15] yields {12, 15}.
                int[] openShiftIds = new int[openShiftIdsArray.length()];
                for (int i = 0; i < openShiftIds.length; i++) {
                    openShiftIds[i] = openShiftIdsArray.getInt(i);
                }
                fireNetworkRequestSuccess(openShiftIds);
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
