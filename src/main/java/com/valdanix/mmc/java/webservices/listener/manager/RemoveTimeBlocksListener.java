/*
 * Confirms a time-block removal response and reports success with a null result, since no data
 * from the reply is passed on. It runs only when the base handleNetworkResult returns false. The
 * body must be non-empty, parse as JSON and contain a RemoveTimeBlocksResult object; otherwise
 * fireNetworkRequestFail is called and false returned.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class RemoveTimeBlocksListener extends ManagerConnectListener{
	
	public RemoveTimeBlocksListener()
    {
    }
    public RemoveTimeBlocksListener(Object context)
    {
        super(context);
    }
    
    public boolean handleNetworkResult(Object result) {
    	boolean status = true;
		if(!super.handleNetworkResult(result)) {
			if (result != null && ((byte[])result).length != 0) {
				 try {
					 String resString = new String((byte[])result);
	           	 	 System.out.println(" response: "+ resString);
					 JSONObject jObject = new JSONObject(resString);
					 JSONObject obj = jObject.getJSONObject("RemoveTimeBlocksResult");
					 fireNetworkRequestSuccess(null);
					 status = true;
				 } catch(Exception e) {
					 e.printStackTrace();
					 fireNetworkRequestFail(e);
					 status = false;
				 }
				 return status;
			}
			fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
			status = false;
		}
		return status;
	}
}
