/*
 * Builds a Vector of WorkFeedModel events from a work feed response and passes it to
 * fireNetworkRequestSuccess. The payload sits under GetWorkfeedResult or, when that key is absent,
 * GetWorkfeedByFilterResult. Its Templates map is copied into the static WorkFeedModel.templates
 * table shared by every model before each Events entry is turned into a model with its contact
 * details, status and name/value properties. Parsing runs only when the base handleNetworkResult
 * returns false, and any exception during parsing ends in fireNetworkRequestFail with a false
 * return.
 */
package com.valdanix.mmc.java.webservices.listener.manager;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.util.DateParser;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.model.manager.WorkFeedModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWorkfeedListener extends ManagerConnectListener{
	
	/**
	 * JSON keys read from the response; STATUS, PROPERTIES and VALUE are used inside each event
	 * and contact entry.
	 */
	private static final String GET_WORKFEED_RESULT = "GetWorkfeedResult";
	private static final String PROPERTIES = "Properties";
	private static final String STATUS = "Status";
	private static final String VALUE = "Value";
	private static final String COULD_NOT_GET_THE_WORK_FEED = I18n.translate("Could not get the work feed");
	
	public GetWorkfeedListener(){
		super();
		errorMessage = COULD_NOT_GET_THE_WORK_FEED;
	}
	
	public GetWorkfeedListener(Object context){
		super(context);
		errorMessage = COULD_NOT_GET_THE_WORK_FEED;
	}
	
	public boolean handleNetworkResult(Object result) {
		boolean status = true;
		
		if(!super.handleNetworkResult(result)) {
			if (result != null && ((byte[])result).length != 0) {
	            Vector workfeed = new Vector();
				try{
	                JSONObject jObject = new JSONObject(new String((byte[])result));
	                JSONObject json;
	                // Chooses between the two result wrappers; if neither is present getJSONObject
	                // throws and the catch below turns that into a failure.
	                if(jObject.has(GET_WORKFEED_RESULT)){
	                	json = jObject.getJSONObject(GET_WORKFEED_RESULT);
	                }
	                else{
	                	json = jObject.getJSONObject("GetWorkfeedByFilterResult");
	                }
	                // A TotalCount of zero short-circuits to success with an empty Vector before
	                // Templates or Events are read.
	                if( json.getInt("TotalCount") == 0){
	                	fireNetworkRequestSuccess(workfeed);
	                	status = true;
	                	return status;
	                }
	                
	                JSONObject templates = json.getJSONObject("Templates");	                
	                Iterator itr = templates.keys();	                
	                String template;	                
	                // Templates go into a static table, and entries from earlier responses are not
	                // cleared here.
	                while(itr.hasNext()){	                	
	                    template = (String)itr.next();
	                    WorkFeedModel.templates.put(template, templates.optString(template));
	                }
	                
	                JSONArray events = json.getJSONArray("Events");	                
	                for(int i = 0; i < events.length(); i++) {
	                    JSONObject event = (JSONObject)events.get(i);
	                    String eventType = event.getString("EventType");
	                    String eventLinkStr = event.getString("EventLink");
	                    // EventLink arrives as a string and is parsed to an int; a non-numeric
	                    // value throws NumberFormatException, which fails the whole response.
	                    int eventLink=-1;
	                    if(eventLinkStr!=null)
	                    	eventLink = Integer.parseInt(eventLinkStr);
	                    // DateString is converted with DateParser.parseDotNetDateTime; a parse
	                    // error there also fails every event.
	                    Date date = DateParser.parseDotNetDateTime(event.getString("DateString"));
	                    JSONObject eventData = event.getJSONObject("EmployeeIdInfo");
	                    String employeeId = eventData.getString("EmployeeId");
	                    String name = event.getString("EmployeeName");
	                    WorkFeedModel model;
	                    String workFeedIdStr = event.optString("Id");
	                    // A work feed id is used only when Id is present and non-empty and
	                    // EventLink is 3; every other event gets -1, so an event with Id "42" and
	                    // EventLink 2 is still stored with -1.
	                    if(!"".equals(workFeedIdStr) && eventLink==3)
	                    {
	                    	int workFeedId = (Integer.parseInt(workFeedIdStr));
	                    	model = new WorkFeedModel(employeeId, name, eventType, date, eventLink, workFeedId);
	                    }
	                    else
	                    	model = new WorkFeedModel(employeeId, name, eventType, date, eventLink, -1);
	                    
	                    // ContactDetails is optional; when present, each entry becomes a
	                    // ContactInformation from its ContactMethodType int and Value string, kept
	                    // in response order.
	                    JSONArray contacts = event.optJSONArray("ContactDetails");
	                    if(contacts != null) {
	                        ContactInformation[] cInfo = new ContactInformation[contacts.length()];
	                        for(int j = 0; j < contacts.length(); j++) {
	                            JSONObject jsonContact = (JSONObject)contacts.get(j);
	                            cInfo[j] = new ContactInformation(jsonContact.getInt("ContactMethodType"), jsonContact.getString(VALUE));
	                        }
	                        model.setContactDetails(cInfo);
	                    }
	                    
	                   
	                    if(event.has(STATUS)){
	                    	model.setStatus(event.getString(STATUS));
	                    }
	                    
	                    // Properties may be missing or JSON null; otherwise each Name/Value pair
	                    // is put into the model's nameValueTable.
	                    if(event.has(PROPERTIES)  && !event.isNull(PROPERTIES)){
	                    	JSONArray eventParameters = event.getJSONArray(PROPERTIES);	
	                    	for(int j = 0; j < eventParameters.length(); j++) {
	                    		JSONObject tempProp = (JSONObject)eventParameters.get(j);
	                    		model.nameValueTable.put(tempProp.getString("Name"), tempProp.getString(VALUE));
	                    	}
	                    }	                    
	                    
	                    workfeed.addElement(model);
	                }
	                fireNetworkRequestSuccess(workfeed);
	                status = true;
	            }
	            catch(Exception e)
	            {
	                e.printStackTrace();
	                fireNetworkRequestFail(e);
	                status = false;
	            }
	            return status;
	        }
	    
			fireNetworkRequestFail(new Exception(I18n.translate("Failed to get response from server.")));
			status = false;
	    }
		return status;
	}
}
