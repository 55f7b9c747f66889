/*
 * Builds the contact-list lookup request. It sends no body fields, only the endpoint and the
 * SessionId header holding the current session token, both set in setupHeader.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class GetContactListInfo 
    extends JsonWebServiceInfo 
{
    public GetContactListInfo() 
    {
        setupHeader();
    }

    private void setupHeader() 
    {
        jsonObjName = "getContactListInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "Lookup.svc/GetContactList";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
