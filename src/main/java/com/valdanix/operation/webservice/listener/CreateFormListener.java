package com.valdanix.operation.webservice.listener;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONObject;

/**
 * Create form listener.
 */
public class CreateFormListener extends ManagerConnectListener {
	
	/**
	 * Constructor.
	 */
	public CreateFormListener() {
		super();
	}
	
	/**
	 * Constructor.
	 */
	public CreateFormListener(Object target) {
		super(target);
	}
	
	/**
	 * Handle network result.
	 */
	public boolean handleNetworkResult(Object result) {
		boolean handled = false;
		
		// The parent gets first look at every result; only when it declines does this class parse
		// the body.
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
				// Only the integer under "data" is read; a missing or non-integer value throws and
				// is caught below, leaving handled false and firing the fail event.
				int documentId = jsonres.getInt("data");
								
				// notify success
				fireNetworkRequestSuccess(new Integer(documentId));
				handled = true;
			} catch (Exception e) {
				e.printStackTrace();
				fireNetworkRequestFail(e);
			}
		}
		
		// False means neither the parent nor this parser produced a success or handled outcome.
		return handled;
	}

}
