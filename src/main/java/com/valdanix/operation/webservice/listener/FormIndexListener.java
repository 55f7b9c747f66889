package com.valdanix.operation.webservice.listener;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.model.Form;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form index listener
 */
public class FormIndexListener extends ManagerConnectListener {
	
	/**
	 * Constructor.
	 */
	public FormIndexListener() {
		super();
	}
	
	/**
	 * Constructor.
	 */
	public FormIndexListener(Object target) {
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
			// try to parse response
			try {
				String resString = new String((byte[])result);
				System.out.println(" response: " + resString);
				JSONObject jsonres = new JSONObject(resString);
				JSONArray inboxData = jsonres.getJSONArray("data");
				Vector list = new Vector();
				for (int i = 0; i < inboxData.length(); i ++) {
					JSONObject item = inboxData.getJSONObject(i);
					
					Form formItem = new Form();
					// Every field uses a get accessor, so one item missing id, title or category
					// aborts the whole list.
					formItem.id = item.getInt("id");
					formItem.title = item.getString("title");
					formItem.category = item.getString("category");
					list.addElement(formItem);
				}
								
				// notify success
				fireNetworkRequestSuccess(list);
				handled = true;
			} catch (Exception e) {
				// Parse errors are printed and reported as a failed request; the method returns false.
				e.printStackTrace();
				fireNetworkRequestFail(e);
			}
		}
		
		return handled;
	}

}
