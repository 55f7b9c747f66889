/*
 * Builds the JSON request for the schedule service's AddOpenShifts call. The constructor sets the
 * URL and session header, places an empty OpenShifts array in the request object, and then appends
 * the first shift to it. Later calls to addShift append to that same array, so one request can
 * carry several shifts.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOpenShiftsInfo extends JsonWebServiceInfo {
	
	/**
	 * The array stored under OpenShifts in jsonObject; addShift appends to it, and the entries
	 * appear in the body sent.
	 */
	private JSONArray shifts;
	
	public AddOpenShiftsInfo(int numberOfShifts, Date startDate, Date endDate, int locationId, int jobId) {
		super();
		
		setUrl();
		setHeaders();
		
		this.jsonObjName = "addOpenShiftsInfo";
		this.jsonObject = new JSONObject();
		this.shifts = new JSONArray();
		
		try {
			jsonObject.put("OpenShifts", shifts);
		} catch (Exception e) {
			;
		}
		
		addShift(numberOfShifts, startDate, endDate, locationId, jobId);
	}
	
	/**
	 * Appends one shift built from the arguments. Job and location are written twice, at shift
	 * level and again inside the segment, and both Id fields are fixed at 0.
	 */
	public void addShift(int numberOfShifts, Date startDate, Date endDate, int locationId, int jobId) {
		try {
			JSONObject shift = new JSONObject();
			shift.put("Id",		 0);
			// Shift dates use the time-zone-adjusted JSON form; the segment below also sends them
			// as formatted time strings.
			shift.put("StartDateTime",	Utility.getJsonDateWithTimeZoneAdjustment(startDate));
			shift.put("EndDateTime",	Utility.getJsonDateWithTimeZoneAdjustment(endDate));
			
			{
				JSONObject o = new JSONObject();
				o.put("Id", locationId);
				shift.put("Location",	o);
			}

			{
				JSONObject o = new JSONObject();
				o.put("Id", jobId);
				o.put("Description", "");
				shift.put("Job",	o);
			}
			
			{
				JSONObject details = new JSONObject();
				details.put("Id", 0);
				details.put("StartDateTime",	Utility.getJsonDateWithTimeZoneAdjustment(startDate));
				details.put("EndDateTime",		Utility.getJsonDateWithTimeZoneAdjustment(endDate));
				details.put("StartDateTimeString",	DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.format(startDate));
				details.put("EndDateTimeString",	DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.format(endDate));
				
				{
					JSONObject o = new JSONObject();
					o.put("Id", jobId);
					o.put("Description", "");
					details.put("Job",	o);
				}
				
				{
					JSONObject o = new JSONObject();
					o.put("Id", locationId);
					details.put("Location",	o);
				}

				details.put("Type",	"OpenShift");

				// The segment list holds exactly one segment, spanning the same start and end as
				// the shift.
				JSONArray segments = new JSONArray();
				segments.put(details);
				shift.put("ShiftSegments", segments);
			}
			
			// numberOfShifts travels as Count on this single entry, so asking for 3 shifts still
			// adds only one element to OpenShifts.
			shift.put("Count", numberOfShifts);
			shift.put("ShiftOfferId", JSONObject.NULL);
			
			shifts.put(shift);
		} catch (JSONException e) {
			;
		}
	}
	
	private void setUrl() {
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/AddOpenShifts";
	}
	private void setHeaders() {
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}

}
