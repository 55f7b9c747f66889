/*
 * Turns a byte-array server response into a Vector of SignOffModel objects, one per employee with
 * their time cards attached, and hands it to listeners through fireNetworkRequestSuccess.
 * handleNetworkResult first defers to the ManagerConnectListener base and parses only when that
 * call returns false. networkRequestSuccess then stores a Vector result in the DataFacade
 * singleton. Both constructors set the inherited errorMessage field to the same translated text.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.manager.SignOffModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPendingSignoffsListener extends ManagerConnectListener{
	
	/**
	 * Translated once when the class loads and reused by both constructors as the errorMessage.
	 */
	private static final String COULD_NOT_GET_THE_LIST_OF_PENDING_SIGN_OFFS = I18n.translate("Could not get the list of pending sign offs"); //$NON-NLS-1$
	
	public GetPendingSignoffsListener(){
		super();
		errorMessage = COULD_NOT_GET_THE_LIST_OF_PENDING_SIGN_OFFS;
	}
	
	public GetPendingSignoffsListener(Object context){
		super(context);
		errorMessage = COULD_NOT_GET_THE_LIST_OF_PENDING_SIGN_OFFS;
	}
	/**
	 * Returns false when the body is null or empty or parsing throws, and true otherwise,
	 * including when the base class has already handled the result.
	 */
	public boolean handleNetworkResult(Object result) {
		boolean status = true;
		if(!super.handleNetworkResult(result)) {
			// The cast assumes result is a byte array; a null or zero-length body skips parsing
			// and reaches the failure callback below.
			if (result != null && ((byte[])result).length != 0) {
	            Vector signOffList = new Vector();
	            try
	            {
	                // Decodes the bytes with the platform default charset.
	                JSONObject json = new JSONObject(new String((byte[])result));
	                JSONArray signoffDetails = 
	                	json.getJSONObject("GetPendingSignOffsByFilterResult").getJSONArray("SignOffDetails");
	                int count = signoffDetails.length();
	                // An empty SignOffDetails array still counts as success, reporting an empty
	                // Vector rather than null.
	                if( count == 0 ){
	                	fireNetworkRequestSuccess(signOffList);
	                	status = true;
	                	return status;
	                }	                
	                // Each entry becomes one SignOffModel; the inner loop adds every Timecards
	                // element converted by JSONHandler.getPeriod, so an employee with three time
	                // cards yields a model with three periods added in response order.
	                for(int i = 0; i < signoffDetails.length(); ++i) {
	                    JSONObject signoff = (JSONObject)signoffDetails.get(i);
	                    String employeeId = signoff.getString("EmployeeId");
	                    String name = signoff.getString("EmployeeName");
	                    SignOffModel model = new SignOffModel(employeeId, name);
	                    JSONArray timeCardList = signoff.getJSONArray("Timecards");
	                    for(int j = 0; j < timeCardList.length(); ++j) {
	                        model.addTimeCard(JSONHandler.getPeriod(timeCardList.getJSONObject(j)));
	                    }
	                    signOffList.addElement(model);
	                }
	                fireNetworkRequestSuccess(signOffList);
	                status = true;
	            }
	            catch(Exception e)
	            {
	                fireNetworkRequestSuccess(null);
	                e.printStackTrace();
	                status = false;
	            }
	            return status;
	        }
			fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
			status = false;
	    }
		return status;
	}
	
	/**
	 * Stores the list only when the result is a Vector; any other value, including null, leaves
	 * the facade untouched.
	 */
	protected void networkRequestSuccess(Object result)
    {
        if(result instanceof Vector)
            DataFacade.getInstance().setSignOffList((Vector)result);
    }

}
