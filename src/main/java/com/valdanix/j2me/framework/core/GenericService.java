package com.valdanix.j2me.framework.core;

/**
 * Generic service that supports the interface IService.
 * 
 */
public class GenericService implements IService {

	/**
	 * The only instance of this object. singleton pattern.
	 */
	private static GenericService service;

	public static GenericService getGenericService() {
		if (service == null) {
			service = new GenericService();
		}
		return service;
	}

	/**
	 * Returns false for any request that is not a GenericRequest. Otherwise it runs the runnable
	 * on a new thread and blocks until that thread ends.
	 */
	public boolean serve(IRequest request) {
		if (!(request instanceof GenericRequest)) {
			return false;
		}

		Thread thread = new Thread(((GenericRequest) request).getRunnable());
		thread.start();
		try {
			// If interrupted, the wait stops early and true is still returned while the runnable
			// may still be running.
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

}
