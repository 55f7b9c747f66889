/*
 * Builds the request that fetches one employee request by its id. It sets the endpoint and
 * SessionId header before putting RequestId in the body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetRequestDetailInfo extends JsonWebServiceInfo {
    public GetRequestDetailInfo(String requestId) {
        setupHeader();
        try
        {
            // The id is sent as the given string, and a failure is only printed.
            jsonObject.put("RequestId", requestId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private void setupHeader() {
        jsonObjName = "getRequestByIdInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/GetRequestById";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
