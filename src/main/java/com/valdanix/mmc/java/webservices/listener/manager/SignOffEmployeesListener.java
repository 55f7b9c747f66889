/*
 * After a sign-off request, removes the employees this listener was built with from the DataFacade
 * sign-off list and reports success with a null result. It acts only when the base
 * handleNetworkResult returns false. Any non-empty body counts as success without being parsed,
 * while a null or empty body calls fireNetworkRequestFail and returns false.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

public class SignOffEmployeesListener extends ManagerConnectListener{
	
	/**
	 * The list passed at construction; it is removed from the facade on success.
	 */
	Vector signOffList;
	
	public SignOffEmployeesListener(){
		super();
	}
	
	public SignOffEmployeesListener(Vector signOffList, Object context){
		super(context);
		init(signOffList);
	}
	public SignOffEmployeesListener(Vector signOffList){
		init(signOffList);
	}
	
	/**
	 * Shared setup for the two constructors that take a list, storing it and setting the
	 * translated error message.
	 */
	private void init(Vector signOffList) {
		this.signOffList = signOffList;
		errorMessage = I18n.translate("Could not sign off the time card");
	}
	
	public boolean handleNetworkResult(Object result) {
		boolean status = true;
		if(!super.handleNetworkResult(result)) {
			if (result != null && ((byte[])result).length != 0) {
			    DataFacade.getInstance().removeSignOffsFromList(signOffList);
			    fireNetworkRequestSuccess(null);
			}
			else{
				fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
				status = false;
			}
		}
		return status;
	}
	
}
