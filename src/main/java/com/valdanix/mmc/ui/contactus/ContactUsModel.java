/*
 * A singleton shared by the contact screens. It holds the fetched contacts, the contact chosen on
 * the master screen, and a map from category to contacts. refresh submits a contact-list request.
 * On success it replaces contacts, rebuilds the category map in place, and notifies observers with
 * REFRESH_COMPLETE on the given activity's UI thread. Because the map instance is reused, an
 * adapter holding it sees the new data.
 */
package com.valdanix.mmc.ui.contactus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Pair;

import com.google.inject.Singleton;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.java.model.employee.Contact;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetContactListInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetContactListListener;
import com.valdanix.mmc.models.SimpleObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Singleton
public class ContactUsModel extends SimpleObservable<ContactUsModel> {

	/**
	 * A fixed-size list backed by the response array; it is null until the first successful
	 * refresh.
	 */
	public List<Contact> contacts;
	private ArrayList<Map<String, String>> contactList;
	private ArrayList<String> contactsAsString;
	private Map<String, List<Pair<String, String>>> map;
	/**
	 * Written by the master screen before it opens details; read by the details and message
	 * screens.
	 */
	public Contact selectedContact;
	/**
	 * The only change code this model sends.
	 */
	protected static final int REFRESH_COMPLETE = 0;
	private ArrayList<Pair<String, List<Pair>>> categorizedContacts;
	
	public void refresh(final Activity act) {
		GetContactListInfo info =  new GetContactListInfo();
		GetContactListListener listener =  new GetContactListListener(act) {
			
			@Override
			protected void networkRequestSuccess(final Object result) {
				Contact[] contacts2 = (Contact[]) result;
				ContactUsModel.this.contacts = Arrays.asList(contacts2); 				
				// group the contacts by category
				ContactUsModel.this.initCategorizedContacts();
				act.runOnUiThread(new Runnable() {
                    public void run() 
                    {
                        ContactUsModel.this.notifyObservers(ContactUsModel.this, REFRESH_COMPLETE);
                    }
                });
			}
			
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
        listener.statusDlg = new ProgressDialog(act);
        listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
        listener.showSendMessage();
		request.submitRequest();
		
	}
	
	protected void initCategorizedContacts() {
		// The existing map is cleared rather than replaced, so references already held elsewhere
		// stay valid. TreeMap orders categories by natural string order, and contacts keep the
		// response order within each category. For example, A(Sales), B(HR), C(Sales) gives
		// {HR:[B], Sales:[A, C]}. Categories must be non-null, because a naturally ordered TreeMap
		// rejects null keys.
		if(map == null) {
			map = new TreeMap<String, List<Pair<String, String>>>();
		} else {
			map.clear();
		}
		if(contacts != null && contacts.size() > 0) {
			for (Contact contact : contacts) {
				String targetCategory = contact.category;				
				List<Pair<String, String>> targetList;
				if(map.get(targetCategory) == null) {
					targetList = new ArrayList<Pair<String,String>>();
					map.put(targetCategory, targetList);
				} else {
					targetList = map.get(targetCategory);
				}
				// The pair is (name, description); the master adapter shows the description as a
				// second line.
				Pair<String, String> p = new Pair<String, String>(contact.name, contact.desc);
				targetList.add(p);
			}
		}
	}
	
	/**
	 * Builds a list of name/category rows and a list of names from contacts, clearing both lists
	 * first if they already exist.
	 */
	private void initContacts() {
		if(contactList == null) {
			contactList = new ArrayList<Map<String, String>>();
		} else {
			contactList.clear();
		}
		if(contactsAsString == null) {
			contactsAsString = new ArrayList<String>();
		} else {
			contactsAsString.clear();
		}
		if(contacts != null && contacts.size() > 0) {
			for (Contact contact : contacts) {
				Map<String,String> row = new TreeMap<String, String>();
				row.put("name", contact.name);
				row.put("category", contact.category);
				contactList.add(row);
				contactsAsString.add(contact.name);
			}
		}
	}

	public List<Map<String, String>> getContactsArrayList() {
		// The list is created lazily so callers never get null; the returned object is the live
		// field.
		if(contactList == null) {
			contactList = new ArrayList<Map<String, String>>();
		}
		return contactList;
	}
	
	public List<String> getContactsAsArray() {
		if(contactsAsString == null) {
			contactsAsString = new ArrayList<String>();
		}
		return contactsAsString;
	}

	public Map<String, List<Pair<String,String>>> getContactsAsCategorizedMap() {
		// Created lazily so the master adapter can hold it before the first refresh; later
		// refreshes refill this same instance.
		if(map == null) {
			map = new TreeMap<String, List<Pair<String,String>>>();
		}
		return map;
	}
	 
	
}
