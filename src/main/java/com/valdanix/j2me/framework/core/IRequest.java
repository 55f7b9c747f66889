package com.valdanix.j2me.framework.core;

/**
 * This interface models a incoming Request in the engine.
 * 
 * @see IService
 */
public interface IRequest {
		
	/**
	 * Return the service instance that is supposed to execute this request.
	 * @return	the service object.
	 */
	public IService getService();
	
	/**
	 * Submit the request for execution.
	 */
	public void submitRequest();
	
}
