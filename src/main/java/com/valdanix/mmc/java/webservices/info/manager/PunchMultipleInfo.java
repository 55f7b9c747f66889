package com.valdanix.mmc.java.webservices.info.manager;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeeSummaryModel;
import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to call the Punch web service(punch a job in or out.)
 * 
 * 
 */
public class PunchMultipleInfo extends JsonWebServiceInfo {

    /*** Punch type for jobs with defined requirements that punch in or out for them */
    public static final int PUNCH_TYPE_IN = 0, PUNCH_TYPE_OUT = 1;

    /*** Punch type for jobs with no requirements for punching in or out of them */
    public static final int PUNCH_TYPE_DIRECTIONLESS = -1;

    /**
     * This constructor sets up the service url, headers and body.
     * 
     * @param punchType - 0 for punch in, 1 for punch out, -1 for directionless
     */
    public PunchMultipleInfo(EmployeeSummaryModel[] employees, int punchType) {
        // A null job id punches each employee to their default job.
        this(employees, punchType, null);
    }

    /**
     * This constructor sets up the service url, headers and body.
     * 
     * @param punchType - 0 for punch in, 1 for punch out, -1 for directionless
     * @param jobId - the job id to punch to or null to punch to the employee's
     *            default job
     */
	public PunchMultipleInfo(EmployeeSummaryModel[] employees, int punchType, String jobId) {
	    
        // URL, header and body are set in this order; setupBody does not depend on the first two.
        this.setupUrl();        
        this.setupHeader();
        this.setupBody(employees, punchType, jobId);
	}
	
	private void setupUrl() {	    
        this.serviceURL = WebServiceConstants.getHarmonyURLString() +
                           "timekeeper.svc/PunchMultiple";
	}
	
	private void setupHeader() {
	    this.addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}
	
	private void setupBody(EmployeeSummaryModel[] employees, int punchType, String jobId) {
	    
	    this.jsonObjName = "punchInfo";
	    
	    try {
	        JSONArray jsonEmps = new JSONArray();
	        
	        // Every employee shares the same punch type and job id; an empty array produces an
	        // empty PunchList.
	        for (int i = 0; i < employees.length; i++) {
	            
	            JSONObject empId = new JSONObject();
                empId.put("EmployeeId", employees[i].getId());
                empId.put("ContextData", employees[i].getContextData());
                
                JSONObject empEntry = new JSONObject();
                empEntry.put("EmployeeIdInfo", empId);
                
                // Any negative type, not only -1, is sent as JSON null, meaning a directionless
                // punch.
                if (punchType < 0) {
                    empEntry.put("PunchType", JSONObject.NULL);
                }
                else {
                    empEntry.put("PunchType", punchType);
                }
                
                // A null jobId is sent as an explicit null rather than leaving the key out.
                empEntry.put("JobId", jobId);
                // Casting null to JSONArray selects the put overload taking a Collection-like
                // value.
                empEntry.put("Comments", (JSONArray) null);
                
                jsonEmps.put(empEntry);
	            
	        }
            
            // The body is built fresh, so any inherited body is discarded. A JSONException is
            // ignored and may leave the body unset.
            jsonObject = new JSONObject();
            jsonObject.put("PunchList", jsonEmps);

        }
	    catch (JSONException e) {}
	}
}
