/*
 * Converts a punch-event response into a PunchEventModel array, one model per element of "data"
 * and in the same order. Each element must supply numeric latitude and longitude. Its "sentDate"
 * text is read as UTC, then shifted to the device's current time zone before being stored on the
 * model. A JSONException becomes a failure with a translated message, and the method returns true
 * in every case.
 */
package com.valdanix.operation.webservice.listener;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.util.CalendarHelper;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.components.punch.PunchEventModel;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get punch events listener.
 */
public class GetPunchListener extends ManagerConnectListener {
	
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
				PunchEventModel[] ret = new PunchEventModel[length];
				for (int i = 0; i < length; i ++) {
					JSONObject cur = jsonGps.getJSONObject(i);
					ret[i] = new PunchEventModel(
							cur.getDouble("latitude"), 
							cur.getDouble("longitude")
					);
					String date = cur.optString("sentDate");
					if (date != null && date != JSONObject.NULL) {
						// Parsing as UTC and then converting gives a local time. GetGpsListener
						// instead calls parseDotNetDateTime and applies no time-zone conversion.
						Date d = DateParser.parseDotNetDateTimeAsUtc(date);
						d = CalendarHelper.convertFromUtcToCurrentTimezone(d);
						ret[i].setDate(d);
					}
				}
				
				fireNetworkRequestSuccess(ret);
			} catch (JSONException e) {
				fireNetworkRequestFail(
						new Exception(I18n.translate("Could not get Punch coordinates")));
			}
		}
		return true;
	}

}
