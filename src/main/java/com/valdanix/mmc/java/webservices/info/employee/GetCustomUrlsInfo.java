/*
 * Describes a plain GET of a caller-supplied configuration URL, with no session header and no body
 * fields.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;

public class GetCustomUrlsInfo
    extends JsonWebServiceInfo
{
  
    public GetCustomUrlsInfo(String configFileUrl)
    {
        httpMethod = "GET";
        jsonObjName = "getCustomUrlsInfo";
        serviceURL = configFileUrl;
    }
}
