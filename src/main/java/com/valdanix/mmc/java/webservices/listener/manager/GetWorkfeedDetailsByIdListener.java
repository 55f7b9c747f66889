/*
 * Reads the Details string from the GetWorkfeedDetailsByIdResult object of a byte-array response
 * and passes it to fireNetworkRequestSuccess. Parsing runs only when the base handleNetworkResult
 * returns false; a JSONException reports failure through fireNetworkRequestFail.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWorkfeedDetailsByIdListener extends ManagerConnectListener {
    private static final String COULD_NOT_GET_THE_WORKFEED_MESSAGES = I18n.translate("Could not get the workfeed messages"); //$NON-NLS-1$
	    
	public GetWorkfeedDetailsByIdListener() {
		super();
		errorMessage = COULD_NOT_GET_THE_WORKFEED_MESSAGES;
	}

	public GetWorkfeedDetailsByIdListener(Object context) {
    	super(context);
    	errorMessage = COULD_NOT_GET_THE_WORKFEED_MESSAGES;
    }
	
	/**
	 * Returns true unless a JSONException is caught while reading the response.
	 */
	public boolean handleNetworkResult(Object result) {
		boolean status = true;
		String htmlStr = null;
		if(!super.handleNetworkResult(result)){
			try{
				JSONObject obj = new JSONObject(new String((byte[])result));
				obj = obj.getJSONObject("GetWorkfeedDetailsByIdResult");
				    htmlStr = obj.getString("Details");
				    if( htmlStr != null ){
				    	fireNetworkRequestSuccess(htmlStr);
				    }
			}catch(JSONException e){
				 e.printStackTrace();
				 fireNetworkRequestFail(e);
				 status = false;
			}
		}
		return status;
	}

}
