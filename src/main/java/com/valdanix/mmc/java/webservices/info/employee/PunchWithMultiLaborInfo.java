/*
 * Builds the JSON request for timekeeper.svc/PunchWithMultiLabor. The constructor stores the
 * employee, context and punch direction, and places an empty Comments array in the body.
 * addComments and setLocation may then be called in any order, because createJSONObject writes the
 * rest of the body only when getJsonString is asked for the payload.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchWithMultiLaborInfo extends TransferInfoBase {
	
	private JSONArray commentsArray = new JSONArray();
	
	private String empId;
	private String contextData;
	private double latitude;
	private double longitude;
	private String accuracy;
	private boolean locationSet;
	/**
	 * When non-null, each option's toJSON result becomes one entry of LaborList, in array order.
	 */
	private MultiLabourOption selectedOptions[];
	
	/**
	 * Compared case-insensitively with "in" and "out"; null or any other value sends no PunchType.
	 */
	private String inOrOut;
	
	public PunchWithMultiLaborInfo(String empId, String contextData, String inOrOut) {
		this.empId = empId;
		this.contextData = contextData;
		this.inOrOut = inOrOut;
		
		setupHeader();
		try {
			jsonObject.put("Comments", commentsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public PunchWithMultiLaborInfo(String empId, String contextData){
		// Leaves the punch direction null, so no PunchType is sent.
		this(empId, contextData, null);
	}

	private void setupHeader(){
		this.jsonObjName = "punchWithMultiLaborInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/PunchWithMultiLabor";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
	
	public void setLocation(double latitude, double longitude, String accuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
		this.locationSet = true;
	}
	
	private void createJSONObject() {
		// A null or empty employee id throws before any field is written. Because the check is
		// outside the try, the exception reaches the caller of getJsonString.
		if (empId == null || "".equals(empId)) {
			throw new IllegalArgumentException(I18n.translate("employee Id cannot be null or empty"));
		}
		try{
			if(inOrOut != null){
				// For example, "In" maps to PunchType 0 and "OUT" maps to 1.
				if(inOrOut.equalsIgnoreCase("in")){
					jsonObject.put("PunchType", 0);
				}
				else if(inOrOut.equalsIgnoreCase("out")){
					jsonObject.put("PunchType", 1);	
				}
			}
			
			JSONObject employeeIdInfo = new JSONObject();
			employeeIdInfo.put("EmployeeId", empId);
			String tmpContextData = "";
			if(this.contextData != null) tmpContextData = this.contextData; 
			employeeIdInfo.put("ContextData", tmpContextData);
			jsonObject.put("EmployeeIdInfo", employeeIdInfo);
			
			// The GPS block is sent only after setLocation has been called; any coordinate,
			// including zero or negative values, is passed through.
			if(locationSet){
				JSONObject gps = new JSONObject();
				gps.put("Latitude", this.latitude);
				gps.put("Longitude", this.longitude);
				gps.put("Accuracy", this.accuracy);
				jsonObject.put("GPSLocation", gps);					
			}	
			
			if (selectedOptions != null) {
				JSONArray jobList = new JSONArray();
				for (int i = 0; i < selectedOptions.length; i++) {
					jobList.put(selectedOptions[i].toJSON());
				}
				jsonObject.put("LaborList", jobList);
			}
		}catch(Exception ex){
			ex.printStackTrace();			
		}
	}
	
	@Override
	public String getJsonString() {
		// The body is rebuilt on every call, so a location or comments added after an earlier call
		// are picked up, and JSONObject.put replaces keys already written.
		createJSONObject();
		return super.getJsonString();
	}
	
	public void addComments(String commentType, String commentNotes) {
		if (commentNotes != null && commentNotes.length() != 0) {
			try {
				JSONObject singleComment = new JSONObject();
				singleComment.put("Comment", commentType);
				singleComment.put("CommentNotes", commentNotes);
				commentsArray.put(singleComment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
