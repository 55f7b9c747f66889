/*
 * Request that also exposes the listener which receives its network result.
 */
package com.valdanix.j2me.framework.network;

import com.valdanix.j2me.framework.core.IRequest;

/**
 * Interface for network request.
 */
public interface INetworkRequest extends IRequest {

	public INetworkListener getNetworkListener();

	
}
