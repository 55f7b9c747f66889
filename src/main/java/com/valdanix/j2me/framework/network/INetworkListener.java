package com.valdanix.j2me.framework.network;

/**
 * Network handler of network response
 * 
 */
public interface INetworkListener {
	/**
	 * Handle Network Result.
	 * 
	 * @param result
	 *            Service returned object.
	 * @return whether the result was handled.
	 */
	public boolean handleNetworkResult(Object result);
}
