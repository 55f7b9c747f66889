/*
 * Parses the GetSystemDataResult.Departments array of a byte-array response into a Vector of
 * Department objects built from each entry's Name and Value, and passes that Vector to
 * fireNetworkRequestSuccess. Parsing runs only when the base
 * ManagerConnectListener.handleNetworkResult returns false. A null or empty body, or any exception
 * while reading the wrapper objects, ends in fireNetworkRequestFail and a false return.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.manager.Department;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSystemDataListener extends ManagerConnectListener{
	
	public GetSystemDataListener(){
		super();
	}
	
	public GetSystemDataListener(Object context){
		super(context);
	}
	
	public boolean handleNetworkResult(Object result) {
		boolean status = true;
		
		if(!super.handleNetworkResult(result)) {
			if (result != null && ((byte[])result).length != 0) {
				try{
					String resString = new String((byte[])result);
					JSONObject jObject = new JSONObject(resString);
					JSONArray array = jObject.getJSONObject("GetSystemDataResult").getJSONArray("Departments");
					Vector departments = parseDepartments(array);
					
				   fireNetworkRequestSuccess(departments);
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
	
	/**
	 * Stops at the first entry missing Name or Value and returns the departments built so far, so
	 * a malformed third entry yields a Vector of two with no failure reported.
	 */
	private Vector parseDepartments(JSONArray array){
		Vector departments = new Vector();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				String name =  obj.getString("Name");
				String value =  obj.getString("Value");
				Department department = new Department(name,value);
				departments.addElement(department);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return departments;
	}
	
}
