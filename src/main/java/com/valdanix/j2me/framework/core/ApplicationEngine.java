package com.valdanix.j2me.framework.core;

/**
 * It is the entry point for launching any command.
 * @deprecated
 * @see IRequest
 * @see IService
 */
@Deprecated
public class ApplicationEngine {

	/**
	 * Single instance of ApplicationEngine.
	 */
	private static ApplicationEngine applicationEngine;

	/**
	 * To get the ApplicationEngine instance.
	 * @return the singleton instance of the object.
	 */
	public static ApplicationEngine getApplicationEngine() {
		// Lazy creation without synchronization. Two threads calling this at the same time could
		// each build an instance.
		if (applicationEngine == null) {
			applicationEngine = new ApplicationEngine();
		}
		return applicationEngine;
	}
	
	/**
	 * Submit a request to the engine for execution.
	 * This callback method will offer the request to <b>this</b> instance of the ApplicationEngine,
	 * which executes it on a new thread.
	 * 
	 * @param request
	 *            The request object. 
	 * @see getApplicationEngine()
	 */
	public static void submitRequst(final IRequest request) {
		ApplicationEngine engine = getApplicationEngine();
		engine.executeRequest(request);
	}

	private ApplicationEngine() {
	}

	/**
	 * Execute current request asynchronously. A new thread is spawned for the service request.
	 *@param request executing request
	 */
	public synchronized void executeRequest(final IRequest request) {
		// Each request gets its own thread, so requests run in no guaranteed order and are not
		// limited in number.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					IService service = request.getService();
					service.serve(request);
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
		});
		thread.start();
	}

}
