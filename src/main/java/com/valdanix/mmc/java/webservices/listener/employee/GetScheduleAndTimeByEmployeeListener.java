/*
 * Parses a combined employee response holding a schedule, a punch status and accrual balances, and
 * fires them bundled in one PunchStatusAccrualScheduleModel. handleNetworkResult guards against
 * empty input and turns any exception from parseScheduleAndTimeAndStatus into a generic
 * parse-failure event. Inside, each of the three sections is parsed in its own try block, so a bad
 * section is logged and left null while the others still reach listeners. parseAccrualsModel
 * splits "key=value" strings into key/value pairs.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.util.StringTokenizer;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.model.employee.PunchStatusAccrualScheduleModel;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetScheduleAndTimeByEmployeeListener extends ManagerConnectListener {
	/**
	 * Employee id passed to JSONHandler.parsePunchStatus; it stays null with the no-argument
	 * constructor.
	 */
	private String _empId = null;
	
    /**
     * Key of the accruals array in the result object, used for both the null check and the read.
     */
    private static final String EMPLOYEE_ACCRUALS = "EmployeeAccruals";
	public GetScheduleAndTimeByEmployeeListener() {
		super();
	}

	public GetScheduleAndTimeByEmployeeListener(Object source, String empId) {
		super(source);
		_empId = empId;
	}
	
	@Override
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result))
			return true;
		if (result == null || ((byte[]) result).length == 0) {
			fireNetworkRequestFail(new Exception(I18n
					.translate("Failed to get response from server.")));
			return false;
		} else {
			try {
                String resp = new String((byte[]) result);

				this.parseScheduleAndTimeAndStatus(resp);
			} catch (Exception ex) {
                fireNetworkRequestFail(new Exception(I18n
                        .translate("Failed to parse response from server.")));
                ex.printStackTrace();
                return false;
            }
		}
		return true;
	}

	/**
	 * Parses the schedule, punch status and accruals and fires them
	 * together as a single success event.
	 * 
	 * @param resp
	 * @throws Exception
	 */
	private void parseScheduleAndTimeAndStatus(String resp) throws Exception {
		// convert all string to json object
		JSONObject resJSON = new JSONObject(resp);
		// An unparseable body or a missing result object throws out to handleNetworkResult, which
		// fires the parse-failure event; errors in the three sections below are caught here
		// instead.
		JSONObject resObj = resJSON
				.getJSONObject("GetScheduleAndTimeByEmployeeResult");

        // parse the schedule
		ScheduleResponseModel resModel = null;
		try {
			JSONObject calJSON = resObj.getJSONObject("EmployeeSchedule");
			resModel = JSONHandler.parseSchedule(calJSON);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
   		// parse the punch status
		PunchStatusModel punchModel = null;
		try {
			// optJSONObject returns null for an absent or non-object value, so punchModel stays
			// null without an exception.
			JSONObject punchJSON = resObj.optJSONObject("EmployeePunchStatus");
			if(punchJSON != null){
			punchModel = JSONHandler.parsePunchStatus(punchJSON, _empId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// parse the accruals
		AccrualsModel accrualModel = null;
		try {
			
			// isNull is true for both a missing key and a JSON null, so accrualModel stays null in
			// either case.
			if(!resObj.isNull(EMPLOYEE_ACCRUALS)){
				JSONArray accruals = resObj.getJSONArray(EMPLOYEE_ACCRUALS);
				accrualModel = parseAccrualsModel(accruals);				 
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any of the three parts may be null here, so listeners must check each one.
		PunchStatusAccrualScheduleModel model = new PunchStatusAccrualScheduleModel(
				punchModel, accrualModel, resModel);
		fireNetworkRequestSuccess(model);

	
	}
	

    private AccrualsModel parseAccrualsModel(final JSONArray resArray) throws Exception
	{
		AccrualsModel accrualModel = new AccrualsModel();
		JSONObject accrual = null;
		JSONArray freenessArray;
		
		try
		{
			// Only the first element's Accruals array is read; an empty outer array is looped over
			// instead, which runs zero times and yields an empty model.
			if (resArray.length() > 0)
			{
				accrual = resArray.getJSONObject(0);
				freenessArray = accrual.getJSONArray("Accruals");
			}
			else
				freenessArray = resArray;
			
			for (int i = 0; i < freenessArray.length(); i++)
			{
                // The cast needs string entries; a non-string one throws, is caught below, and the
                // model keeps the pairs added so far.
                final String[] temp = StringTokenizer.split((String)freenessArray.get(i),"=");
				if (temp.length > 0)
				{
					// With two or more pieces only the first two are used as key and value; a
					// single piece becomes a key with an empty value.
					if (temp.length > 1) // key value pair
					{
						accrualModel.addKeyValuePair(temp[0], temp[1]);
					}
					else	// key without a value
					{
						accrualModel.addKeyValuePair(temp[0], "");
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Returns a non-null model even when parsing stops partway.
		return accrualModel;
	}

}
