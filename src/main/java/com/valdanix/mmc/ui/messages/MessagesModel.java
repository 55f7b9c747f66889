/*
 * Singleton holding the messages shared across screens, plus a parallel list of row maps that
 * backs the list adapter. refresh sends a request; on success it replaces messages, rebuilds the
 * rows and notifies observers with REFRESH_COMPLETE. selectedMessage is set by the list screen and
 * read by the detail screen.
 */
package com.valdanix.mmc.ui.messages;

import android.app.Activity;
import android.app.ProgressDialog;

import com.google.inject.Singleton;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.java.model.employee.Message;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetMessagesInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetMessagesListener;
import com.valdanix.mmc.models.SimpleObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Singleton
public class MessagesModel extends SimpleObservable<MessagesModel> {

	protected static final int REFRESH_COMPLETE = 0;
	public Message selectedMessage;
	public ArrayList<Message> messages;
	
	// List rows holding the message data for the adapter
    private List<Map<String, String>> messagesList;
	
	public void refresh(Activity act,boolean getAllMessages) {
		GetMessagesInfo info = new GetMessagesInfo(getAllMessages);
		GetMessagesListener listener = new GetMessagesListener(act) {
			@Override
			protected void networkRequestSuccess(Object result) {
				Message[] messages = (Message[]) result;
				// Copied into an ArrayList because Arrays.asList returns a fixed-size list, and
				// MessagesActivity later removes entries from it.
				MessagesModel.this.messages = new ArrayList<Message>(Arrays.asList(messages));
				initMessagesArrayList();
				notifyObservers(MessagesModel.this, REFRESH_COMPLETE);
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		listener.statusDlg = new ProgressDialog(act);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();
		request.submitRequest();
	}
	
	/**
	 * Clears and reuses the same list object instead of replacing it, since an adapter may already
	 * hold a reference to it. Each message yields a map with subject, id and an isRead of null, in
	 * the same order as messages. A null or empty messages list leaves the rows empty.
	 */
	public void initMessagesArrayList(){
		// based on above model load individual maps
		if (messagesList == null) {
			messagesList = new ArrayList<Map<String, String>>();
		}
		else {
			messagesList.clear();
		}
		
		if (messages != null && messages.size() > 0) {
			for (int i = 0; i < messages.size(); i++) {
				Map<String, String> row = new HashMap<String, String>();
	            String subject = messages.get(i).getSubject();
	            String id = messages.get(i).getId();
	            row.put("subject", subject);
	            row.put("id", id);
	            row.put("isRead", null);
	            messagesList.add(row);
			}
		}		
	}
	
	/**
	 * Created lazily so an adapter can bind to it before the first refresh has filled anything.
	 */
	public List<Map<String, String>> getMessagesArrayList(){
		if(messagesList == null ){
			messagesList = new ArrayList<Map<String,String>>();
		}
		return messagesList;
	}
	
	
}
