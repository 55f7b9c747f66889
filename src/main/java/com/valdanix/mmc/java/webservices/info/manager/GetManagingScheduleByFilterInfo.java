/*
 * Builds the request for the schedule service's GetManagingScheduleByFilter call over a custom
 * date span. Four convenience constructors feed the six-argument one, passing either a numeric job
 * id with a null string, or a string id with -1, and optionally a department id. That constructor
 * starts from the filter's JSON body and adds a PeriodRange of Type 1 holding Start and End dates.
 * It then adds JobId and DepartmentId when they are present.
 */
package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

public class GetManagingScheduleByFilterInfo extends JsonWebServiceInfo {
	
	private Date startDate;
	private Date endDate;
	private IInfoFilter filter;
	private int jobIdInt;
	private String jobIdStr;
	
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, int jobId, IInfoFilter filter) {
		this(startDate, endDate, jobId, null, filter, null);
	}
	
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, int jobId, IInfoFilter filter, String departmentId) {
		this(startDate, endDate, jobId, null, filter, departmentId);
	}
	
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, String jobIdStr, IInfoFilter filter) {
		this(startDate, endDate, -1, jobIdStr, filter, null);
	}
	
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, String jobIdStr, IInfoFilter filter, String departmentId) {
		this(startDate, endDate, -1, jobIdStr, filter, departmentId);
	}

	// A jobIdInt of -1 means no numeric job id; jobIdStr is then sent if it is set
	public GetManagingScheduleByFilterInfo(Date startDate, Date endDate, int jobIdInt, String jobIdStr, IInfoFilter filter, String departmentId)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		this.filter = filter;
		this.jobIdInt = jobIdInt;
		this.jobIdStr = jobIdStr;
		this.jsonObjName = "scheduleInfo";

		serviceURL = WebServiceConstants.getHarmonyURLString() + "schedule.svc/GetManagingScheduleByFilter";
		
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());

		try{

			// filter must not be null, because its body is the base that every key below is added
			// to.
			jsonObject = filter.getJsonBody();
			// Prints both request dates to standard output on every construction.
			System.out.println("request s: "+DateFormatSetting.DATE_AND_TIME_FORMAT.format(startDate));
			System.out.println("request e: "+DateFormatSetting.DATE_AND_TIME_FORMAT.format(endDate));
			
			JSONObject customRange = new JSONObject();
			// These dates use the time-zone-adjusted JSON form, the same as AddOpenShiftsInfo.
			customRange.put("Start", Utility.getJsonDateWithTimeZoneAdjustment(startDate));
			customRange.put("End", Utility.getJsonDateWithTimeZoneAdjustment(endDate));
			

			JSONObject peoridRange = new JSONObject();
			peoridRange.put("Type", new Integer(1));
			peoridRange.put("CustomRange", customRange);
			 
			jsonObject.put("PeriodRange", peoridRange);
			// Example: the int constructors pass a null string, so a jobId of 7 goes out as the
			// number 7. The String constructors pass -1, so a jobIdStr of "12" goes out as the
			// string "12".
			if (this.jobIdInt != -1)
				jsonObject.put("JobId", new Integer(this.jobIdInt));
			else if (this.jobIdStr != null)
				jsonObject.put("JobId", this.jobIdStr);
			if (departmentId != null)
				jsonObject.put("DepartmentId", departmentId);
	    	
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}

}
