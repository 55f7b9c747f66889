package com.valdanix.j2me.framework.core;

/**
 * Main functional interface in MMC framework. Includes the model processing part
 * in MVC (Model-View-Controller) pattern.
 * 
 * 
 */
public interface IService {
	
	/**
	 * Serve the incoming request.
	 * 
	 * @param request
	 *            the incoming request.
	 * @return whether the request is served.
	 */
	public boolean serve(IRequest request);
	
}
