package com.valdanix.mmc.java.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The part of a request body that says whose data is asked for.
 */
public interface IInfoFilter {

	JSONObject getJsonBody() throws JSONException;
}
