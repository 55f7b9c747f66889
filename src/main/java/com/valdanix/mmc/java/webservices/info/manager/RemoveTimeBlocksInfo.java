/*
 * Builds a RemoveTimeBlocks request whose body holds an "Ids" array. The constructor adds the
 * first id, and addTimeBlock can append more before the request is sent.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class is used to call the RemoveTimeBlocks service.
 *
 */
public class RemoveTimeBlocksInfo extends JsonWebServiceInfo {
	
	/**
	 * Kept as a field so that later ids go into the same array object that sits in the body.
	 */
	private JSONArray ids;
	
	public RemoveTimeBlocksInfo(int id) {
		
		this.setUrl();
		this.setHeaders();
		
		jsonObjName = "removeTimeBlocksInfo";
		
		jsonObject = new JSONObject();
		ids = new JSONArray();
		try {
			// The array is put in before it has any ids; ids appended afterwards still show up in
			// the body because it holds this same object.
			jsonObject.put("Ids", ids);
		} catch (JSONException e) {
		}	
		
		this.addTimeBlock(id);
	}
	
	public void addTimeBlock(int id) {
		ids.put(id);
	}
	
	
	private void setUrl() {
		serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/RemoveTimeBlocks";
	}
	
	private void setHeaders() {
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
