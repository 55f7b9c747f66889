/*
 * Parses a survey's JSON into arrays kept in step by section index: sectionTitles[i] and
 * sectionQuestions[i] describe the same section. SurveyData relies on this when it pairs each
 * section with its saved answers.
 */
package com.valdanix.operation.components.surveys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questions of a survey, read from
 * {"title": ..., "sections": [{"title": ..., "questions": [...]}]}.
 */
public class SurveyDefinition {

	String title;
	String[] sectionTitles;
	Question[][] sectionQuestions;

	public SurveyDefinition(JSONObject json) throws JSONException {
		// A missing survey or section title becomes an empty string through optString. A missing
		// sections or questions array makes the constructor throw a JSONException.
		title = json.optString("title");
		JSONArray sections = json.getJSONArray("sections");
		sectionTitles = new String[sections.length()];
		sectionQuestions = new Question[sections.length()][];
		for (int i = 0; i < sections.length(); i++) {
			JSONObject section = sections.getJSONObject(i);
			sectionTitles[i] = section.optString("title");
			JSONArray questions = section.getJSONArray("questions");
			sectionQuestions[i] = new Question[questions.length()];
			for (int j = 0; j < questions.length(); j++) {
				sectionQuestions[i][j] = new Question(questions.getJSONObject(j));
			}
		}
	}
}
