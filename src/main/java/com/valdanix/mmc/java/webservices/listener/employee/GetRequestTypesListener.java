/*
 * Loads the request subtypes into the shared RequestTypeListModel singleton. Each entry of
 * GetRequestSubtypesResult.RequestSubtypes adds its Name with its RequestType code. The list is
 * flagged as loaded, and a null success event fires, only after every entry has parsed.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRequestTypesListener extends ManagerConnectListener {

	public GetRequestTypesListener() {
		super();
	}

	public GetRequestTypesListener(Object source) {
		super(source);
	}

	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result))
			return true;
		if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(I18n
					.translate("Failed to get response from server.")));
			return false;
		}
		// Entries are added to the singleton as they parse, so a failure midway leaves the earlier
		// ones added but setLoaded never called.
		final RequestTypeListModel typeList = RequestTypeListModel
				.getInstance();

		try {
			final String temp = new String((byte[]) result);
			// convert all string to json object
            final JSONObject resJSON = new JSONObject(temp);
            final JSONObject resObj = resJSON
                    .getJSONObject("GetRequestSubtypesResult");
            final JSONArray arr = resObj.getJSONArray("RequestSubtypes");

            for (int i = 0; i < arr.length(); i++) {
                final JSONObject rt = arr.getJSONObject(i);
                final String typeName = rt.getString("Name");
                // The RequestType field is stored as the code paired with the display Name.
                final String typeCode = rt.getString("RequestType");
                typeList.addRequestType(typeName, typeCode);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			fireNetworkRequestFail(ex);
			return false;
		}
		typeList.setLoaded(true);
		fireNetworkRequestSuccess(null);
		return true;
	}

}
