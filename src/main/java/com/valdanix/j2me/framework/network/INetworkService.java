package com.valdanix.j2me.framework.network;

import com.valdanix.j2me.framework.core.IService;

/***
 * Service to handle network request
 * 
 */
public interface INetworkService extends IService{
}
