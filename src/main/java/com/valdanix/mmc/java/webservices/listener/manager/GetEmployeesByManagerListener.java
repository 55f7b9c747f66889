/*
 * Builds the manager's employee status list: each entry of GetEmployeeStatusByFilterResult.Events
 * becomes an EmployeesModel with id, name, context data, web-view tabs, contacts, job ids, an
 * optional explicit-punch flag and an optional dated status. The success callback receives them as
 * a Vector in event order. A missing required field in any event fails the whole list. The punch
 * flag and status are read in their own try blocks, so their absence only leaves those fields
 * unset.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.TabInfo;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.util.StringUtil;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEmployeesByManagerListener extends ManagerConnectListener {
    private static final String EMPLOYEE_ID = "EmployeeId";
    private static final String WEB_VIEW_BENEFITS = "WebView_Benefits";
    private static final String WEB_VIEW_CHECK_HISTORY = "WebView_CheckHistory";
    
    private static final String COULD_NOT_GET_THE_LIST_OF_EMPLOYEES = I18n.translate("Could not get the list of employees");

    public GetEmployeesByManagerListener() {
        super();
        errorMessage = COULD_NOT_GET_THE_LIST_OF_EMPLOYEES;
    }
    
    public GetEmployeesByManagerListener(Object data){
        super(data);
        errorMessage = COULD_NOT_GET_THE_LIST_OF_EMPLOYEES;
    }
    
    public boolean handleNetworkResult(Object result) {        
        boolean handled = true;
        if (super.handleNetworkResult(result)) {
            handled = true;
        } else if (result == null || ((byte[]) result).length == 0) {
            fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
            handled = false;
        } else {
            Vector employees = new Vector();
            try {
                String resString = new String((byte[]) result);
                // The top-level wrapper is required; its absence throws into the outer catch.
                JSONObject resObj = new JSONObject(resString).getJSONObject("GetEmployeeStatusByFilterResult");
                int count = resObj.getInt("TotalCount");
                // With a zero TotalCount, Events is not read at all; otherwise the loop covers
                // every element of Events, whatever the count says.
                if (count == 0) {
                    fireNetworkRequestSuccess(employees);
                    handled = true;
                } else {
                    JSONArray events = resObj.getJSONArray("Events");
                    for (int i =0; i < events.length(); i++) {
                        JSONObject event = (JSONObject) events.get(i);
                        // Id, context data and tab links come from the nested EmployeeIdInfo
                        // object; name, contacts, jobs and status come from the event itself.
                        JSONObject empIdInfo = event.getJSONObject("EmployeeIdInfo");
                        String employeeId = empIdInfo.getString(EMPLOYEE_ID);
                        String name = event.getString("EmployeeName") ;
                        EmployeesModel model = new EmployeesModel(employeeId, name);
                        model.setContextData(empIdInfo.getString("ContextData"));
                        model.setTabs(getTabs(empIdInfo));
                        
                        // ContactDetails is optional. When it is absent the model gets null; when
                        // present, each entry needs an integer ContactMethodType and a string
                        // Value.
                        JSONArray contacts = event.optJSONArray("ContactDetails");
                        if( contacts != null ) {
                            ContactInformation[] cInfo = new ContactInformation[contacts.length()];
                            for (int j = 0; j < contacts.length(); j++ ) {
                                JSONObject jsonContact = (JSONObject) contacts.get(j);
                                cInfo[j] = new ContactInformation(jsonContact.getInt("ContactMethodType"), jsonContact.getString("Value"));
                            }
                            model.setContactDetails(cInfo);
                        } else {
                            model.setContactDetails(null);
                        }
                        
                        // Unlike contacts, a missing JobIds array leaves setJobs uncalled rather
                        // than passing null.
                        JSONArray jobs = event.optJSONArray("JobIds");
                        if (jobs != null) {
                            int[] empJobs = new int[jobs.length()];
                            for(int j = 0; j < jobs.length(); j++) {
                                empJobs[j] = jobs.getInt(j);
                            }
                            model.setJobs(empJobs);
                        }
                        
                        // A failure here is swallowed, so a missing or non-boolean ExplicitPunch
                        // keeps the model's existing explicitPunch value.
                        try {
                            model.explicitPunch = empIdInfo.getBoolean("ExplicitPunch");
                        } catch (Exception e) {
                            
                        }
                        
                        // Status and date are set together. If either key is missing or parsing
                        // throws, setStatus is skipped and the employee is still added.
                        try {
                            String status = event.getString("Status");
                            Date statusDate = DateParser.parseDotNetDateTime(event.getString("DateString"));
                            model.setStatus(status, statusDate);
                        } catch (Exception e) {
                            
                        }
                        
                        employees.addElement(model);
                    }
                    fireNetworkRequestSuccess(employees);
                    handled = true;
                }
                
            } catch ( Exception e) {
                e.printStackTrace();
                fireNetworkRequestFail(e);
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Reads up to two optional tab entries from EmployeeIdInfo, check history first and benefits
     * second, each a name and URL split on "=". For example, "Checks=chk.html" gives name "Checks"
     * and URL "chk.html". With neither key present, it returns an empty array.
     */
    private TabInfo[] getTabs(JSONObject event) throws JSONException {
        Vector tabs = new Vector();
        if (event.has(WEB_VIEW_CHECK_HISTORY)){//"WebView_CheckHistory"
            String[] nameAndUrl = StringUtil.split(event.getString(WEB_VIEW_CHECK_HISTORY), "=");
            tabs.addElement(new TabInfo(nameAndUrl[0], nameAndUrl[1]));
        }
        if (event.has(WEB_VIEW_BENEFITS)) {//"WebView_Benefits"
            String[] nameAndUrl = StringUtil.split(event.getString(WEB_VIEW_BENEFITS), "=");
            tabs.addElement(new TabInfo(nameAndUrl[0], nameAndUrl[1]));
        }
        TabInfo[] tabArray = new TabInfo[tabs.size()];
        tabs.copyInto(tabArray);
        return tabArray;
    }
}
