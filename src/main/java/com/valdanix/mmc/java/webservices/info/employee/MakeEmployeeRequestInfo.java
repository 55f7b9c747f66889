/*
 * Builds the JSON request for employeerequest.svc/MakeEmployeeRequest. It covers a start-to-end
 * span given in milliseconds, plus the request type's subtype name and an optional sub-request
 * key. The four-argument constructor passes null for the sub-request, so RequestSubKeyName is
 * omitted.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;

public class MakeEmployeeRequestInfo extends JsonWebServiceInfo {

	public MakeEmployeeRequestInfo(EmployeesModel empModel,
			RequestTypeListModel.RequestTypeModel requestType, long startDate, long endDate) {
		this(empModel, requestType, startDate, endDate, null);
	}
			
	public MakeEmployeeRequestInfo(EmployeesModel model, RequestTypeListModel.RequestTypeModel requestType, long startDate,
			long endDate, String selectedSubRequest) {
		setupHeader();
		try {
			jsonObject.put("EmployeeId", model.getId());
			// Each bound goes out twice: as "/Date(millis)/", so 5000 becomes "/Date(5000)/", and
			// as text from WEBSERVICE_DATE_FORMAT, not the _TIME format used by the hours and
			// interval requests.
			jsonObject.put("StartDate", "/Date(" + startDate + ")/");
			jsonObject.put("StartDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(startDate));
			jsonObject.put("EndDate", "/Date(" + endDate + ")/");
			jsonObject.put("EndDateString", DateFormatSetting.WEBSERVICE_DATE_FORMAT.formatLocal(endDate));
			jsonObject.put("RequestKeyName", requestType.getSubtypeName());
			if (selectedSubRequest != null) {
				jsonObject.put("RequestSubKeyName", selectedSubRequest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupHeader() {		
		this.jsonObjName = "makeEmployeeRequestInfo";
		this.serviceURL = WebServiceConstants.getHarmonyURLString() + "employeerequest.svc/MakeEmployeeRequest";
		this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
}
