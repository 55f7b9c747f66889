/*
 * Describes a PUT that sends a user's survey answers, with the URL keyed by the current user's id
 * from DataFacade and the body built by SurveyData.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.operation.components.surveys.SurveyData;

/**
 * Communications utility for sending the
 * user responses to a survey
 *
 */
public class SaveSurveyInfo extends OperationInfo {

   
    public SaveSurveyInfo(SurveyData surveyData) {
        this(surveyData, false);
    }
    
    public SaveSurveyInfo(SurveyData surveyData, boolean form){
        // The form path uses surveyData.instanceId and the operation path getOperationId(), so the
        // two branches identify the survey by different ids.
        if (form) {
            this.serviceURL = WebServiceConstants.getOperationUrl() 
                    + "Form/Survey/Respond/"
            		+ surveyData.instanceId + "/"
                    + DataFacade.getInstance().getUser().getId();
        } else {
        	this.serviceURL = WebServiceConstants.getOperationUrl() 
        			+ "operation/survey/respond/"
        			+ surveyData.getOperationId()
        			+ "/" + DataFacade.getInstance().getUser().getId();
        }
		this.addHeader("Accept", "application/json");
        this.httpMethod = "PUT";

        // If building the body throws, the trace is printed, this constructor leaves jsonObject
        // unassigned, and the object is still returned.
        try {
            this.jsonObject = surveyData.getJsonValueForSave();
        } catch(Exception e) { e.printStackTrace(); }
    }
}
