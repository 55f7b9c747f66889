/*
 * Turns an operation-detail response into an array of OperationComponent objects. The "data"
 * object supplies the operation id and the instance id. Each entry of its "components" array goes
 * to OperationComponentFactory with both ids, and only non-null components are kept, in their
 * original order. The array is fired as the success result. Any exception while parsing, including
 * a missing "data" or "components", goes to fireNetworkRequestFail, and the method returns true in
 * every case.
 */
package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.model.OperationComponent;
import com.valdanix.operation.model.OperationComponentFactory;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get inbox details listener.
 */
public class GetInboxItemListener extends ManagerConnectListener {
	
	/**
	 * Constructor.
	 */
	public GetInboxItemListener() {
		super();
	}
	
	/**
	 * Constructor.
	 */
	public GetInboxItemListener(Object target) {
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
				JSONObject jsonOperation = jsonres.optJSONObject("data");
				int operationId = jsonOperation.optInt("id");
				int instanceId = jsonOperation.optInt("instanceId");
				Vector components = new Vector();
				
				OperationComponentFactory factory = OperationComponentFactory.getInstance();
				// get components of this operation
				JSONArray jsonComponents = jsonOperation.optJSONArray("components");
				// iterate through all
				for (int i = 0; i < jsonComponents.length(); i ++) {
					// Unlike FormDetailListener, the second id passed here is the instanceId read
					// from the response itself.
					OperationComponent comp = factory.createComponent(
							jsonComponents.optJSONObject(i), operationId, instanceId);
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
		return true;

	}

}
