package com.valdanix.operation.webservice.listener;

import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.components.surveys.SurveyData;
import com.valdanix.operation.components.surveys.SurveyDefinition;

import org.json.JSONObject;

/**
 * Get survey listener.
 */
public class GetSurveyListener extends ManagerConnectListener {
	
	/**
	 * Constructor
	 */
	public GetSurveyListener() {
		super();
	}
	
	/**
	 * Constructor
	 */
	public GetSurveyListener(Object object) {
		super(object);
	}
	
	/* (non-Javadoc)
	 * @see com.valdanix.mmc.java.webservices.listener.ManagerConnectListener#handleNetworkResult(java.lang.Object)
	 */
	public boolean handleNetworkResult(Object result) {
		// Starts true, so results taken by the parent also count as handled; only a parse
		// exception sets it false.
		boolean handled = true;
		System.out.println(" GetSurveyListener handling result: " + result);
		if (super.handleNetworkResult(result)) {
			// super should have already handled the message
		} else {
			String resString = new String((byte[])result);
			System.out.println(" response: " + resString);
			try {
				JSONObject jsonSurvey = new JSONObject(resString);
				JSONObject jsonDef = jsonSurvey.optJSONObject("Definition");
				// A missing "Definition" is not an error: success fires with null to mean no
				// survey exists.
				if (jsonDef == null) {
					// if no survey, we return success but with null in response to indicate no
					// surveys present
					fireNetworkRequestSuccess(null);
				} else {
					SurveyDefinition internalDefinition = new SurveyDefinition(jsonDef);
					SurveyData internalSurveyData = new SurveyData(
								internalDefinition, jsonSurvey.optJSONObject("Data"));
					fireNetworkRequestSuccess(internalSurveyData);
				}
			} catch (Exception e) {
				System.out.println("got JSON exception while parsing survey " + e);
				e.printStackTrace();
				// notify of error
				fireNetworkRequestFail(e);
				// After a parse failure the fail event has already fired, yet the method returns
				// false.
				handled = false;
			}
		}

		return handled;
	}

}
