/*
 * Turns a form-detail response into an array of OperationComponent objects built by
 * FormComponentFactory. handleNetworkResult reads the "data" object and hands each entry of its
 * "components" array to the factory, together with the form id from the response and the
 * documentId given at construction. It keeps the non-null results in order and fires success with
 * the array. Any exception during parsing, including a missing "data" or "components" entry, is
 * passed to fireNetworkRequestFail.
 */
package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.model.FormComponentFactory;
import com.valdanix.operation.model.OperationComponent;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get form details listener.
 */
public class FormDetailListener extends ManagerConnectListener {
	
	/**
	 * Passed to the factory for every component; stays 0 when the listener is made with the target
	 * constructor.
	 */
	private int documentId;

	/**
	 * @param documentId Document ID
	 */
	public FormDetailListener(int documentId) {
		super();
		this.documentId = documentId;
	}

	/**
	 * @param target
	 */
	public FormDetailListener(Object target) {
		super(target);
	}
	
	/* (non-Javadoc)
	 * @see com.valdanix.mmc.java.webservices.listener.ManagerConnectListener#handleNetworkResult(java.lang.Object)
	 */
	public boolean handleNetworkResult(Object result) {
		if (!super.handleNetworkResult(result)) {
			// parse JSON
			try {
				String stringResult = new String((byte[])result);
				System.out.println(" response: " + stringResult);
				JSONObject jsonres = new JSONObject(stringResult);
				JSONObject jsonFormItem = jsonres.optJSONObject("data");
				int formId = jsonFormItem.optInt("id");
				int instanceId = jsonFormItem.optInt("instanceId");
				Vector components = new Vector();
				
				FormComponentFactory factory = FormComponentFactory.getInstance();
				// get components of this form
				JSONArray jsonComponents = jsonFormItem.optJSONArray("components");
				// iterate through all
				for (int i = 0; i < jsonComponents.length(); i ++) {
					// Components the factory returns null for are dropped, so the result can be
					// shorter than the JSON array; e.g. 4 entries with one null give an array of
					// length 3.
					OperationComponent comp = factory.createComponent(
							jsonComponents.optJSONObject(i), formId, documentId);
					if (comp != null) {
						// add to components vector if comp is not null
						components.addElement(comp);
					}
				}
				// convert component vector to array
				OperationComponent[] ret = new OperationComponent[components.size()];
				components.copyInto(ret);
				fireNetworkRequestSuccess(ret);
			} catch (Exception e) {
				fireNetworkRequestFail(e);
			}
		}
		// Returns true on every path: success, parse failure, or a result the parent handled.
		return true;

	}

}
