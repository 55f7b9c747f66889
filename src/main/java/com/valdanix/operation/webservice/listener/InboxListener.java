/*
 * Builds the inbox list from a server response. Each element of the "data" array becomes an
 * Operation, and the Vector of them, in response order, is fired as the success result. A null or
 * empty byte array fires a translated "no response" failure without any parsing. Fields are read
 * with optInt and optString, so absent ones take those defaults, and the sent, created and due
 * strings go through DateParser.parseDotNetDateTime. Items are also grouped by recipient name in a
 * Hashtable local to the call. Parse exceptions fire a failure, and the method returns true only
 * after success or when the parent handled the result.
 */
package com.valdanix.operation.webservice.listener;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.model.Operation;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inbox listener.
 */
public class InboxListener extends ManagerConnectListener {
	
	/**
	 * Constructor.
	 */
	public InboxListener() {
		super();
	}
	
	/**
	 * Constructor.
	 */
	public InboxListener(Object target) {
		super(target);
	}
	
	/**
	 * Handle network result.
	 */
	public boolean handleNetworkResult(Object result) {
		boolean handled = false;
		
		if (super.handleNetworkResult(result)) {
			// message handled in parent
			handled = true;
		} else if (result == null || ((byte[])result).length == 0) {
			// failed to get network result
			fireNetworkRequestFail(
					new Exception(I18n.translate("Failed to get response from server.")));
		} else {
			// Created fresh on each call, so groups never carry over from one response to the
			// next.
			Hashtable ht = new Hashtable();
			// try to parse response
			try {
				String resString = new String((byte[])result);
				JSONObject jsonres = new JSONObject(resString);
				JSONArray inboxData = jsonres.getJSONArray("data");
				Vector list = new Vector();
				for (int i = 0; i < inboxData.length(); i ++) {
					JSONObject item = inboxData.getJSONObject(i);
					
					int inboxId = item.optInt("inboxId");
					int categoryId = item.optInt("categoryId");
					int instanceId = item.optInt("instanceId");
					String scheduledEnd = item.optString("scheduledEnd");
					int operationId = item.optInt("operationId");
					String typeName = item.optString("typeName");
					int id = item.optInt("id");
					int statusId = item.optInt("statusId");
					Date sent = null;
					String sentStr = item.optString("sent");
					if (sentStr != null) {
						sent = DateParser.parseDotNetDateTime(sentStr);
					}
					String title = item.optString("title");
					int createdBy = item.optInt("createdBy");
					Date created = null;
					String createdStr = item.optString("created");
					if (createdStr != null) {
						created = DateParser.parseDotNetDateTime(createdStr);
					}
					String recipientName = item.optString("recipientName");
					String scheduledStart = item.optString("scheduledStart");
					Date due = null;
					String dueStr = item.optString("due");
					if (dueStr != null) {
						due = DateParser.parseDotNetDateTime(dueStr);
					}
					int priorityId = item.optInt("priorityId");
					int typeId = item.optInt("typeId");
					
					// Every Operation gets this same description; no description field is read
					// from the item.
					String description = "Desc";
					
					Operation inboxItem = new Operation(inboxId, categoryId, instanceId, 
							scheduledEnd, operationId, typeName, id, statusId, sent, title,
							createdBy, created, recipientName, scheduledStart, due, 
							priorityId, typeId, description);
					list.addElement(inboxItem);
					
					// Maps each recipientName to a Vector of its items in arrival order; e.g.
					// items for A, B, A give A with the 1st and 3rd items and B with the 2nd.
					Vector v = (Vector)ht.get(recipientName);
					if (v == null) {
						v = new Vector();
						ht.put(recipientName, v);
						v.addElement(inboxItem);
					} else {
						v.addElement(inboxItem);
					}
				}
				
				// notify success
				fireNetworkRequestSuccess(list);
				handled = true;
			} catch (Exception e) {
				// Parse errors are printed and reported as a fail event; the method returns false.
				e.printStackTrace();
				fireNetworkRequestFail(e);
			}
		}
		
		return handled;
	}

}
