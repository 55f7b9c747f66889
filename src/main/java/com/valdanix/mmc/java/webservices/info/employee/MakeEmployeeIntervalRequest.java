/*
 * Builds the JSON request for employeerequest.svc/MakeEmployeeIntervalRequest from a start and end
 * date-time, the request type's subtype name and an optional sub-request key. Both times are sent
 * only as strings formatted with WEBSERVICE_DATE_FORMAT_TIME, with no "/Date(...)/" fields.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import java.util.Date;

public class MakeEmployeeIntervalRequest extends JsonWebServiceInfo {

	public MakeEmployeeIntervalRequest(EmployeesModel model, RequestTypeListModel.RequestTypeModel type, 
			Date startDateTime, Date endDateTime, String selectedSubRequest) {
		setupHeader();
		try {
			jsonObject.put("EmployeeId", model.getId());
			// A null date throws inside the try; the error is printed and the request keeps only
			// the fields put before it.
			jsonObject.put("StartDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(startDateTime.getTime()));
			jsonObject.put("EndDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(endDateTime.getTime()));
			jsonObject.put("RequestKeyName", type.getSubtypeName());
			if (selectedSubRequest != null) {
				jsonObject.put("RequestSubKeyName", selectedSubRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	private void setupHeader() {
		this.jsonObjName = "makeEmployeeIntervalRequestInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString()	+ "employeerequest.svc/MakeEmployeeIntervalRequest";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
