/*
 * Builds the request for the schedule service's AttachOpenShiftsWithOffer call, which attaches an
 * offer to the existing open shift named by shiftId. The body has the same keys as the
 * add-with-offer request plus OpenShiftId, and it is wrapped under AttachOpenShiftWithOffer. The
 * two static factories fix the fill rule: 1 with a window of 0, or 2 with a given window. Each
 * setEmail or setComment call rebuilds the whole body from the fields.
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

public class AttachOpenShiftsWithOfferInfo extends JsonWebServiceInfo {
	private int shiftId;
	private int numberOfShifts;
	private Date startDate;
	private Date endDate;
	private int locationId;
	private String locationName;
	private int jobId;
	/**
	 * Ids are held as strings, so EmployeeIds goes out as a JSON array of strings rather than
	 * numbers; the array must not be null.
	 */
	private String[] employees;
	/**
	 * Either 1 or 2, set by the factory used, and sent as FillRules.
	 */
	private int fillMechanic;
	private int windowTime;
	private String email;
	private String comment;
	
	public static AttachOpenShiftsWithOfferInfo CreateFirstComeFirstServeShift(int shiftId, int numberOfShifts, Date startDate, Date endDate, int locationId, String locationName, int jobId, String[] employees) {
		return new AttachOpenShiftsWithOfferInfo(shiftId, numberOfShifts, startDate, endDate, locationId, locationName,  jobId,  employees, 1, 0);
	}
	
	public static AttachOpenShiftsWithOfferInfo CreatePriorityShift(int shiftId, int numberOfShifts, Date startDate, Date endDate, int locationId, String locationName, int jobId, String[] employees, int windowTime) {
		return new AttachOpenShiftsWithOfferInfo(shiftId, numberOfShifts, startDate, endDate, locationId, locationName,  jobId,  employees, 2, windowTime);
	}
	
	/**
	 * Private, so callers must use the factories, which keep the fill rule and the window value
	 * consistent.
	 */
	private AttachOpenShiftsWithOfferInfo(int shiftId, int numberOfShifts, Date startDate, Date endDate, int locationId,
			String locationName, int jobId, String[] employees, int fillMechanic, int windowTime) {
		this.shiftId = shiftId;
		this.numberOfShifts = numberOfShifts;
		this.startDate = startDate;
		this.endDate = endDate;
		this.locationId = locationId;
		this.locationName = locationName;
		this.jobId = jobId;
		this.employees = employees;
		this.fillMechanic = fillMechanic;
		this.windowTime = windowTime;
		this.email = "";
		// Empty defaults keep Comment and UpdateEmail present in every body.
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
		serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/AttachOpenShiftsWithOffer";
	}
	
	private void setHeaders() {
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
	
	private void setContentBody() {
		jsonObjName = "attachOpenShiftsWithOfferInfo";
		try {
			JSONObject temp = new JSONObject();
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
			
			// OpenShiftId is the only key here that the add-with-offer body lacks.
			temp.put("OpenShiftId", shiftId);
			
			// A new object on each rebuild, so the previous email or comment does not remain.
			jsonObject = new JSONObject();
			jsonObject.put("AttachOpenShiftWithOffer", temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
