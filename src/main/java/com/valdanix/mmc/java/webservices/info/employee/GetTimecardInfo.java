/*
 * Builds the JSON request for timekeeper.svc/GetTimecard in one of two shapes. The date
 * constructor sends a PeriodRange of Type 1 that holds a CustomRange of start and end dates. The
 * period constructors send Type 0 with an index, a previous-period count and a JobId of "0", and
 * add a CustomRange only when both dates are given. Every constructor calls setUpHeader before the
 * body is filled.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

import org.json.JSONObject;

/**
 *
 * Get Employee's Timecard.
 */
public class GetTimecardInfo extends JsonWebServiceInfo {
	public GetTimecardInfo(String employeeId, String contextData, Date startDate, Date endDate){
		setUpHeader();
		setUpDateInfo(employeeId, contextData, startDate, endDate);
	}
	
	public GetTimecardInfo(String employeeId, String contextData, Integer periodIndex, Integer numPrevPeriod){
		// Passing null dates makes setUpPeriodInfo skip the CustomRange block, so only the index
		// fields are sent.
		this(employeeId, contextData, periodIndex, numPrevPeriod, null, null);
	}
	
	public GetTimecardInfo(String employeeId, String contextData, Integer periodIndex, Integer numPrevPeriod, Date startDate, Date endDate){
		setUpHeader();
		setUpPeriodInfo(employeeId, contextData, periodIndex, numPrevPeriod, startDate, endDate);
	}
	
	private void setUpHeader(){ 
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "timekeeper.svc/GetTimecard";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
		this.jsonObjName = "getTimecardInfo";
	}

	private void setUpDateInfo(String employeeId, String contextData, Date startDate, Date endDate) {
		try {
			JSONObject employeeIdInfo = new JSONObject();
			employeeIdInfo.put("EmployeeId", employeeId);
			// ContextData is put exactly as passed, with no empty-string default here.
			employeeIdInfo.put("ContextData", contextData);
			
			jsonObject.put("EmployeeIdInfo", employeeIdInfo);
			
			// Each date is sent twice: once as the value from Utility.getLongFormateDate and once
			// as a string from WEBSERVICE_DATE_FORMAT. A null date fails inside the try; the error
			// is printed and the request keeps EmployeeIdInfo but gets no PeriodRange.
			JSONObject customRange = new JSONObject();
			customRange.put("Start",Utility.getLongFormateDate(startDate));
			customRange.put("End", Utility.getLongFormateDate(endDate));
			customRange.put("StartString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(startDate.getTime()));
			customRange.put("EndString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(endDate.getTime()));
			
			JSONObject periodRange = new JSONObject(); 
			periodRange.put("CustomRange", customRange);
			periodRange.put("Type", new Integer(1));
			
			jsonObject.put("PeriodRange", periodRange);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setUpPeriodInfo(String employeeId, String contextData,
			Integer periodIndex, Integer numPrevPeriods, Date startDate, Date endDate) {
		try 
		{
			JSONObject employeeIdInfo = new JSONObject(); 
			employeeIdInfo.put("EmployeeId", employeeId);
			employeeIdInfo.put("ContextData", contextData);
			
			jsonObject.put("EmployeeIdInfo", employeeIdInfo);			
			jsonObject.put("JobId","0");
			
			JSONObject periodRange = new JSONObject(); 
			// The custom range is added only when both dates are non-null. Its strings use
			// WEBSERVICE_DATE_FORMAT_TIME rather than the WEBSERVICE_DATE_FORMAT used by
			// setUpDateInfo.
			if(startDate != null && endDate != null){
				JSONObject customRange = new JSONObject();
				customRange.put("Start",Utility.getLongFormateDate(startDate));
				customRange.put("End", Utility.getLongFormateDate(endDate));
				customRange.put("StartString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(startDate.getTime()));
				customRange.put("EndString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(endDate.getTime()));
				
				periodRange.put("CustomRange", customRange);
			}
			periodRange.put("Type", new Integer(0));
			periodRange.put("NumberOfPreviousPeriods", numPrevPeriods);
			periodRange.put("PeriodIndex", periodIndex);
			
			jsonObject.put("PeriodRange", periodRange);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
	}
}
