package com.valdanix.j2me.framework.core;

/**
 * Generic request that supports the interface IRequest. The instance simply
 * carries out a runnable.
 * 
 */
public class GenericRequest implements IRequest {

	private Runnable runnable;

	public GenericRequest(Runnable runnable) {
		this.runnable = runnable;
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public IService getService() {
		// All generic requests share the one GenericService instance.
		return GenericService.getGenericService();
	}

	/**
	 * Submit this request to ApplicationEngine to be executed.
	 * 
	 * @see ApplicationEngine#submitRequst(IRequest)
	 */
	public void submitRequest() {
		ApplicationEngine.submitRequst(this);
	}

};
