/*
 * Builds the JSON request for employeerequest.svc/MakeEmployeeHoursRequest. It sends an employee
 * id, a start time, a duration in hours, the request type's subtype name and an optional
 * sub-request key. The four-argument constructor passes null for the sub-request, which leaves
 * RequestSubKeyName out.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;

/**
 *
 * Request for a number of hours starting at a given time.
 */
public class MakeEmployeeHoursRequestInfo extends JsonWebServiceInfo {

	public MakeEmployeeHoursRequestInfo(EmployeesModel empModel,
			RequestTypeListModel.RequestTypeModel requestType, long startDate,
			double duration) {
		this(empModel, requestType, startDate, duration, null);
	}
					
	public MakeEmployeeHoursRequestInfo(EmployeesModel model, RequestTypeListModel.RequestTypeModel type, long timeInMillis,
			double duration, String selectedSubRequest) {
		setupHeader();
		try {
			jsonObject.put("EmployeeId", model.getId());
			// The start time is sent twice: as a "/Date(millis)/" string, so 1000 gives
			// "/Date(1000)/", and as text formatted with WEBSERVICE_DATE_FORMAT_TIME.
			jsonObject.put("StartDate", "/Date(" + timeInMillis + ")/");
			jsonObject.put("StartDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(timeInMillis));
			// The duration is put as a double, so fractional hours such as 1.5 pass through.
			jsonObject.put("DurationInHours", duration);
			jsonObject.put("RequestKeyName", type.getSubtypeName());
			if (selectedSubRequest != null) {
				jsonObject.put("RequestSubKeyName", selectedSubRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupHeader() {		
		this.jsonObjName = "makeEmployeeHoursRequestInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/MakeEmployeeHoursRequest";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
