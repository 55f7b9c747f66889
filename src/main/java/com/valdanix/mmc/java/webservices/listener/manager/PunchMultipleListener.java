/*
 * Converts the PunchMultipleResult object of a byte-array response into a GroupPunchResult via
 * GroupPunchResult.fromJSON and reports it through fireNetworkRequestSuccess. It acts only when
 * the base handleNetworkResult returns false. A null or empty body, a missing key or any parse
 * exception leads to fireNetworkRequestFail and a false return.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.manager.GroupPunchResult;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

public class PunchMultipleListener extends ManagerConnectListener {

	/**
	 * Implicitly calls the no-argument ManagerConnectListener constructor.
	 */
	public PunchMultipleListener()
    {
    }
    public PunchMultipleListener(Object context)
    {
        super(context);
    }
	

	public boolean handleNetworkResult(Object result) {
		boolean status = true;
		if(!super.handleNetworkResult(result)) {
			if (result != null && ((byte[])result).length != 0) {
				try{
					String resString = new String((byte[])result);
	           	 	JSONObject jObject = new JSONObject(resString);
	           	 	JSONObject resultObject = jObject.getJSONObject("PunchMultipleResult");
	           	 	GroupPunchResult punchResult = GroupPunchResult.fromJSON(resultObject);
				   fireNetworkRequestSuccess(punchResult);
				   status = true;
				 }catch(Exception e){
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
