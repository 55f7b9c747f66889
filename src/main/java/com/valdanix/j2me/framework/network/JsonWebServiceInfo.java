package com.valdanix.j2me.framework.network;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Store Json data request object.
 * this is the object to be convert to be json object in communication with web services
 * It can be serialized to be json string
 */
public class JsonWebServiceInfo {
	public String jsonObjName;
	/**
	 * Either this object is sent as the body or, when jsonObjName is set, it is wrapped as
	 * {jsonObjName: jsonObject}.
	 */
	public JSONObject jsonObject = new JSONObject();
	public Hashtable header = new Hashtable();
	public String serviceURL;
	public String httpMethod;

	public JsonWebServiceInfo(){

	}

	/**
	 * @param serviceURL json data service url
	 */
	public JsonWebServiceInfo(String serviceURL) {
		this.serviceURL = serviceURL;
	}

	/**
	 * @param name key of head info
	 * @param value value of head info
	 */
	public void addHeader(String name,Object value){
		// If either field is null, both are replaced, which drops any JSON already set.
		if(header==null || jsonObject == null){
			jsonObject = new JSONObject();
			header = new Hashtable();
		}
		header.put(name, value);
	}
	/**
	 * convert the json object information in string.
	 * this is essential function to pass to HttpNetworkRequest
	 * @return converted Json data string
	 */
	public String getJsonString() {
		String payload = null;
		try {
			// With a name set but jsonObject null, the wrapper is built with a null value. That
			// usually omits the key.
			if(jsonObjName==null && jsonObject != null){
				payload = jsonObject.toString();
			}else{
				payload = new JSONObject().put(jsonObjName, jsonObject).toString();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return payload;
	}
}
