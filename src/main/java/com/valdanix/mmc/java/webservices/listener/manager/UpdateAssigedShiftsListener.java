/*
 * Checks that the reply to a shift update is a non-empty JSON object and reports success with a
 * null result; nothing from the reply is passed on. Handling runs only when the base
 * handleNetworkResult returns false. An empty body or a parse exception triggers
 * fireNetworkRequestFail with a false return.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class UpdateAssigedShiftsListener extends ManagerConnectListener{
	
	public UpdateAssigedShiftsListener(){
		
	}
	public UpdateAssigedShiftsListener(Object context){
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
