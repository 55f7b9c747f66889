package com.valdanix.operation.components.surveys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One filling-in of a section's questions, with an answer for each.
 */
public class SectionInstance {

	private Question[] questions;
	private Answer[] answers;

	/**
	 * @param values the answers by question id, or null when there are none yet
	 */
	SectionInstance(Question[] questions, JSONObject values) {
		// The same questions array is shared by every instance of the section.
		this.questions = questions;
		answers = new Answer[questions.length];
		for (int i = 0; i < questions.length; i++) {
			// A null values object or a missing id gives "", so every answer starts with a value.
			String value = values == null ? "" : values.optString(questions[i].getId(), "");
			answers[i] = new Answer(questions[i], value);
		}
	}

	public int questionCount() {
		return questions.length;
	}

	public Question getQuestion(int index) {
		return questions[index];
	}

	public Answer getAnswer(int index) {
		return answers[index];
	}

	/**
	 * Every question is written, blanks as "". Two questions with one id keep only the later
	 * answer.
	 */
	JSONObject getJsonValue() throws JSONException {
		JSONObject values = new JSONObject();
		for (int i = 0; i < answers.length; i++) {
			values.put(questions[i].getId(), answers[i].getValue());
		}
		return values;
	}
}
