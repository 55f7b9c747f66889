package com.valdanix.operation.components.surveys;

/**
 * The answer to one question, as text: several choices are joined with "|", dates are written
 * as "yyyy-MM-dd'T'HH:mm".
 */
public class Answer {

	private Question question;
	private String value;

	/**
	 * The value is kept as given. SectionInstance passes "" for a question with no saved answer,
	 * so a read answer is not null.
	 */
	Answer(Question question, String value) {
		this.question = question;
		this.value = value;
	}

	public Question getQuestion() {
		return question;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
