package com.valdanix.operation.model;

import com.belberen.i18n.I18n;

import org.json.JSONObject;

public abstract class OperationComponentFactory {

	/**
	 * Process-wide factory; it stays null until RegisterFactory is called.
	 */
	private static OperationComponentFactory instance;
	
	/**
	 * Generic factory class to create different types components based
	 * on JSONObject received from the server.
     */
	public static OperationComponentFactory getInstance() {
		// Asking for the factory before any registration fails here with an unchecked exception.
		if (instance == null){
			throw new RuntimeException(I18n.translate("No Component Factory has been registered"));
	    }
	        
	    return instance;	
	 }

    /**
     * Each call replaces the earlier factory, so the most recent registration wins.
     */
    public static void RegisterFactory(OperationComponentFactory factoryInstance) {
    	instance = factoryInstance;	
    }
	
    public abstract OperationComponent createComponent(JSONObject componentValue, int id, int operationid);
}
