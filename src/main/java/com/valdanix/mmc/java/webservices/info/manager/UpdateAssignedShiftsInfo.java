/*
 * Serialises one edited shift into an UpdateAssignedShifts request. Each segment becomes an object
 * with its start and end times in two forms, its id and type, and a nested job that carries its
 * location and employee ids. The segments are wrapped in one shift object, which is sent as the
 * only element of "AssignedShifts".
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateAssignedShiftsInfo extends JsonWebServiceInfo {

	public UpdateAssignedShiftsInfo(ScheduleShiftModel updatedShift) {
		this.jsonObjName = "updateAssignedShiftsInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString()
				+ "schedule.svc/UpdateAssignedShifts";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		
		try {

			JSONArray shiftSegments = new JSONArray();
			// An empty segment list still yields a shift with an empty ShiftSegments array.
			for (int i = 0; i < updatedShift.shiftSegmentList.size(); i++) {
				ScheduleShiftSegmentsModel segment = (ScheduleShiftSegmentsModel) updatedShift.shiftSegmentList
						.elementAt(i);
				JSONObject locObj = new JSONObject();
				locObj.put("Id", new Integer(segment.locId));
				locObj.put("Description", segment.locDescription);
				locObj.put("ShortName", segment.locShortName);

				JSONArray empIds = new JSONArray();
				// A null employeeIds array gives an empty EmployeeIds list rather than a missing
				// key.
				if (segment.employeeIds != null) {
					for (int j = 0; j < segment.employeeIds.length; j++) {
						empIds.put(new Integer(segment.employeeIds[j]));
					}
				}

				JSONObject jobObj = new JSONObject();
				jobObj.put("Id", new Integer(segment.jobId));
				jobObj.put("Description", segment.jobDescription);
				jobObj.put("Location", locObj);
				jobObj.put("DisplayName", segment.jobDisplayName);
				jobObj.put("EmployeeIds", empIds);

				JSONObject segObj = new JSONObject();
				// Each time is sent twice: once as a JSON date adjusted for the time zone and once
				// as text in the web service time format.
				segObj.put("StartDateTime", Utility
						.getJsonDateWithTimeZoneAdjustment(segment.startTime));
				segObj.put("StartDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME
						.format(segment.startTime));
				segObj.put("EndDateTime", Utility
						.getJsonDateWithTimeZoneAdjustment(segment.endTime));
				segObj.put("EndDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME
						.format(segment.endTime));
				segObj.put("Id", new Integer(segment.id));
				// The segment's own Location is an explicit JSON null; the location is carried
				// inside Job instead.
				segObj.put("Location", JSONObject.NULL); // assign NULL if
															// nullable
				segObj.put("Job", jobObj);
				segObj.put("Type", segment.type);
				shiftSegments.put(segObj);
			}

			JSONObject shiftObj = new JSONObject();
			shiftObj.put("Id", new Integer(updatedShift.id));
			shiftObj.put("StartDate", Utility
					.getJsonDateWithTimeZoneAdjustment(updatedShift.startTime));
			shiftObj.put("EndDate", Utility
					.getJsonDateWithTimeZoneAdjustment(updatedShift.endTime));
			shiftObj.put("StartDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.format(
					updatedShift.startTime));
			shiftObj.put("EndDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.format(
					updatedShift.endTime));
			shiftObj.put("EmployeeId", updatedShift.employeeID);
			// Explicit JSON nulls keep the Location and Job keys in the shift, whereas putting a
			// Java null would remove them.
			shiftObj.put("Location", JSONObject.NULL);
			shiftObj.put("Job", JSONObject.NULL);
			shiftObj.put("ShiftSegments", shiftSegments);

			JSONArray array = new JSONArray();
			array.put(shiftObj);
			this.jsonObject.put("AssignedShifts", array);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
