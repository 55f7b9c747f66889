/*
 * Describes a POST that stores a GPS position for an operation or form instance, sending latitude
 * and longitude as a JSON object.
 */
package com.valdanix.operation.webservice.info;

import com.valdanix.mmc.java.settings.WebServiceConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SetGpsInfo sets the header and url
 */
public class SetGpsInfo extends OperationInfo {

    public SetGpsInfo(int operationInstanceId, double latitude, double longitude) {
        this(operationInstanceId, latitude, longitude, false);
    }

    public SetGpsInfo(int operationInstanceId, double latitude, double longitude, boolean form) {
        this.httpMethod = "POST";

        this.addHeader("Content-Type", "application/json");

        // form selects form/gps/set/ over operation/gps/set/, followed by the instance id.
        if (form) {
            this.serviceURL = WebServiceConstants.getOperationUrl() + "form/gps/set/" + operationInstanceId;
        } else {
        	this.serviceURL = WebServiceConstants.getOperationUrl() + "operation/gps/set/" + operationInstanceId;
        }

        // Currently just add the latitude and longitude
        try {
            // latitude 51.5 and longitude -0.12 give the body {"latitude":51.5,"longitude":-0.12};
            // org.json rejects NaN or infinite doubles with JSONException, which is silently
            // caught, leaving jsonObject unassigned by this constructor.
            JSONObject o = new JSONObject();
            o.put("latitude", latitude);
            o.put("longitude", longitude);

            this.jsonObject = o;

        } catch(JSONException ex) {}
    }
}
