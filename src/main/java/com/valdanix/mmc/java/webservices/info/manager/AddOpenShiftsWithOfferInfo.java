/*
 * Builds the request for the schedule service's AddOpenShiftWithOffer call, which creates open
 * shifts along with the employees they are offered to. Instances come only from the two static
 * factories, which fix the fill rule: 1 with a window of 0 for first-come-first-serve, or 2 with
 * the caller's window for priority. All inputs are kept in fields, and setContentBody rebuilds the
 * whole body from them. The constructor and both setters call it, so setEmail or setComment
 * replaces jsonObject with a fresh body that holds the new value.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddOpenShiftsWithOfferInfo extends JsonWebServiceInfo {
	private int numberOfShifts;
	private Date startDate;
	private Date endDate;
	private int locationId;
	private String locationName;
	private int jobId;
	/**
	 * Sent as EmployeeIds; it must not be null, because setContentBody reads its length.
	 */
	private int[] employees;
	private int fillMechanic;
	/**
	 * Sent as WindowMinutes; it is 0 for the first-come-first-serve factory.
	 */
	private int windowTime;
	private String email;
	private String comment;
	
	public static AddOpenShiftsWithOfferInfo CreateFirstComeFirstServeShift(int numberOfShifts, Date startDate, Date endDate, int locationId, String locationName, int jobId, int[] employees) {
		return new AddOpenShiftsWithOfferInfo(numberOfShifts, startDate, endDate, locationId, locationName,  jobId,  employees, 1, 0);
	}
	
	public static AddOpenShiftsWithOfferInfo CreatePriorityShift(int numberOfShifts, Date startDate, Date endDate, int locationId, String locationName, int jobId, int[] employees, int windowTime) {
		return new AddOpenShiftsWithOfferInfo(numberOfShifts, startDate, endDate, locationId, locationName,  jobId,  employees, 2, windowTime);
	}
	
	private AddOpenShiftsWithOfferInfo(int numberOfShifts, Date startDate, Date endDate, int locationId, String locationName, int jobId, int[] employees, int fillMechanic, int windowTime) {		
		this.numberOfShifts = numberOfShifts;
		this.startDate = startDate;
		this.endDate = endDate;
		this.locationId = locationId;
		this.locationName = locationName;
		this.jobId = jobId;
		this.employees = employees;
		this.fillMechanic = fillMechanic;
		this.windowTime = windowTime;
		// These start as empty strings, so Comment and UpdateEmail appear in the body even if the
		// setters are never called.
		this.email = "";
		this.comment = "";
		
		setUrl();
		setHeaders();
		setContentBody();
	}
	
	public void setEmail(String email) {
		this.email = email;
		setContentBody();
	}
	
	public void setComment(String comment) {
		this.comment = comment;
		setContentBody();
	}
	
	private void setUrl() { 
		serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/AddOpenShiftWithOffer";
	}
	
	private void setHeaders() {
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
	
	private void setContentBody() {
		jsonObjName = "addOpenShiftWithOfferInfo";
		try {
			JSONObject temp = new JSONObject();
			// Dates here go through getLongFormateDate, unlike the time-zone-adjusted JSON dates
			// in AddOpenShiftsInfo.
			temp.put("StartDateTime", Utility.getLongFormateDate(startDate));
			temp.put("EndDateTime", Utility.getLongFormateDate(endDate));
			temp.put("LocationId", locationId);
			temp.put("LocationName", locationName);
			temp.put("JobId", jobId);
			JSONArray emps = new JSONArray();
			for(int i = 0; i < employees.length; i++) {
				emps.put(employees[i]);
			}
			temp.put("EmployeeIds", emps);
			temp.put("Count", numberOfShifts);
			temp.put("FillRules", fillMechanic);
			temp.put("WindowMinutes", windowTime);
			temp.put("Comment", comment);
			temp.put("UpdateEmail", email);
			temp.put("ScheduledOn", JSONObject.NULL);
			
			// A new object on each rebuild, so no key from the previous body survives.
			jsonObject = new JSONObject();
			jsonObject.put("OpenShiftWithOffer", temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
