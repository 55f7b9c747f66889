/*
 * Converts a GPS-history response into a GpsModel array. Each element of "data" must carry numeric
 * latitude and longitude, or getDouble throws. Its "sendDate" text is parsed with
 * DateParser.parseDotNetDateTime and stored on the model. A JSONException becomes a failure with a
 * translated message, and the method always returns true.
 */
package com.valdanix.operation.webservice.listener;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.components.gps.GpsModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get GPS listener.
 */
public class GetGpsListener extends ManagerConnectListener {
	
	/* (non-Javadoc)
	 * @see com.valdanix.mmc.java.webservices.listener.ManagerConnectListener#handleNetworkResult(java.lang.Object)
	 */
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			// super should have already handled the message
			fireNetworkRequestFail(new Exception());
		} else {
			try {
				JSONObject jsonres = new JSONObject(new String((byte[])result));
				JSONArray jsonGps = jsonres.getJSONArray("data");
				
				int length = jsonGps.length();
				// Filled in the same order as the JSON array, so index i of the result matches
				// element i of "data".
				GpsModel[] ret = new GpsModel[length];
				for (int i = 0; i < length; i ++) {
					JSONObject cur = jsonGps.getJSONObject(i);
					ret[i] = new GpsModel(
							cur.getDouble("latitude"), 
							cur.getDouble("longitude")
					);
					String date = cur.optString("sendDate");
					if (date != null && date != JSONObject.NULL) {
						ret[i].setDate(DateParser.parseDotNetDateTime(date));
					}
				}
				
				fireNetworkRequestSuccess(ret);
			} catch (JSONException e) {
				fireNetworkRequestFail(
						new Exception(I18n.translate("Could not get GPS coordinates")));
			}
		}
		return true;
	}

}
