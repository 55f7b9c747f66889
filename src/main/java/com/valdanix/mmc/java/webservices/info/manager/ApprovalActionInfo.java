/*
 * Base request for a manager action on a set of approval ids. The body holds the current user as
 * ManagerId and the ids as integers under Ids. Subclasses override addServiceInfo to set the body
 * name and URL; it runs while this constructor is still executing, so an override must not rely on
 * the subclass's own fields.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;

import java.util.Vector;

import org.json.JSONArray;

public class ApprovalActionInfo extends JsonWebServiceInfo {
	
	public ApprovalActionInfo(Vector ids)
	{
		super();
		addPayload(ids);
	}
	
	public ApprovalActionInfo(String id)
	{
		super();
		Vector v =new Vector();
		v.addElement(id);
		addPayload(v);
	}

	private void addPayload(Vector ids)
	{
		setupHeader();
		try{
			this.jsonObject.put("ManagerId", DataFacade.getInstance().getUserId());
			
			JSONArray idsO = new JSONArray();
			for(int i = 0; i < ids.size(); i++)
			{
				// Each element must be a String of decimal digits; otherwise the cast or parseInt
				// throws, and Ids is left out while ManagerId is already set.
				String idS = (String)ids.elementAt(i); 
				idsO.put(Integer.parseInt(idS));
			}
			this.jsonObject.put("Ids", idsO);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// Subclasses set the service name and URL here
	protected void addServiceInfo()
	{
		
	}
	
	private void setupHeader()
	{
		addServiceInfo();
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
