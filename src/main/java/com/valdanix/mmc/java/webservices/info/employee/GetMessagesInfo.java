/*
 * Builds the system messages request, whose body carries the getAll flag as GetAllMessages.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;

public class GetMessagesInfo extends JsonWebServiceInfo{
    public GetMessagesInfo(boolean getAll) {
        setupHeader(getAll);
    }

    private void setupHeader(boolean getAll) {
        try
        {
            jsonObjName = "getMessagesInfo";
            // The body is filled before the URL and header, all inside one try. If this put threw,
            // serviceURL and SessionId would stay unset.
            jsonObject.put("GetAllMessages",getAll);
            serviceURL = WebServiceConstants.getHarmonyURLString() + "System.svc/GetMessages";
            addHeader("SessionId", DataFacade.getInstance().getSessionToken());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
