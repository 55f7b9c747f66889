/*
 * Describes a POST that sends a latitude and longitude pair as a JSON body to the punch endpoint
 * of an operation or form instance.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SetPunchInfo sets the headers and url
 */
public class SetPunchInfo extends OperationInfo {

    public SetPunchInfo(int operationInstanceId, double latitude, double longitude) {
        this(operationInstanceId, latitude, longitude, false);
    }

    public SetPunchInfo(int operationInstanceId, double latitude, double longitude, boolean form) {
        this.httpMethod = "POST";

        this.addHeader("Content-Type", "application/json");

        // form true with id 4 ends the URL in form/punch/set/4, otherwise operation/punch/set/4.
        if (form) {
        	this.serviceURL = WebServiceConstants.getOperationUrl() + "form/punch/set/" + operationInstanceId;
        } else {
        	this.serviceURL = WebServiceConstants.getOperationUrl() + "operation/punch/set/" + operationInstanceId;
        }

        // Currently just add the latitude and longitude
        try {
            JSONObject o = new JSONObject();
            o.put("latitude", latitude);
            o.put("longitude", longitude);

            this.jsonObject = o;

        } catch(JSONException ex) {
            // A NaN or infinite coordinate makes put throw JSONException; the trace is printed and
            // jsonObject is left unassigned by this constructor.
            ex.printStackTrace();
        }
    }
}
