/*
 * Builds the change-password request: SessionId header, system service endpoint and a body holding
 * the old and new passwords.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;

public class ChangePasswordInfo extends JsonWebServiceInfo{
    public ChangePasswordInfo(String oldPass, String newPass) {
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
        jsonObjName = "logInInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "System.svc/ChangePassword";
        try
        {
            // Each password key is added only when its value is non-null. A JSONException is
            // reduced to printing its message.
            if(oldPass!=null)
                jsonObject.put("OldPassword", oldPass);
            if(newPass!=null)
                jsonObject.put("NewPassword", newPass);
        }
        catch (JSONException e)
        {
            System.out.println(e.getMessage());
        }
    }
}
