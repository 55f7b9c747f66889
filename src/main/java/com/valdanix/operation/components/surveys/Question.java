package com.valdanix.operation.components.surveys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question of a survey section. Its type says how it is answered: 0 text, 1 whole number,
 * 2 decimal, 3 and 7 one choice, 4 date and time, 5 date, 6 time, 8 several choices, 9 a rating
 * out of five.
 */
public class Question {

	private String id;
	private String displayText;
	private int questionType;
	private SurveyChoice[] choices;

	/**
	 * Reads {"id": ..., "text": ..., "type": ..., "choices": [...]}; the choices may be left out.
	 */
	Question(JSONObject json) throws JSONException {
		id = json.getString("id");
		// The text may be left out, and then it is null.
		displayText = json.optString("text", null);
		// Unlike the text, a missing or non-numeric type throws and stops reading the whole
		// definition.
		questionType = json.getInt("type");
		JSONArray jsonChoices = json.optJSONArray("choices");
		// Left-out choices give an empty array, never null, so callers can loop without a check.
		choices = new SurveyChoice[jsonChoices == null ? 0 : jsonChoices.length()];
		for (int i = 0; i < choices.length; i++) {
			choices[i] = new SurveyChoice(jsonChoices.getJSONObject(i));
		}
	}

	String getId() {
		return id;
	}

	public String getDisplayText() {
		return displayText;
	}

	public int getQuestionType() {
		return questionType;
	}

	/**
	 * This returns the array itself, so a change to it shows in the question.
	 */
	public SurveyChoice[] getChoices() {
		return choices;
	}
}
