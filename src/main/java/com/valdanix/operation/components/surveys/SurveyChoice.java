package com.valdanix.operation.components.surveys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One choice of a question: the value stored as the answer and the label shown.
 */
public class SurveyChoice {

	private String value;
	private String label;

	/**
	 * Reads {"value": ..., "label": ...}.
	 */
	SurveyChoice(JSONObject json) throws JSONException {
		value = json.getString("value");
		// Without a label the value is shown, so a read choice never shows null.
		label = json.optString("label", value);
	}

	public String value() {
		return value;
	}

	/**
	 * The choice is shown by its label wherever it is turned to text, while value() is what gets
	 * stored.
	 */
	public String toString() {
		return label;
	}
}
