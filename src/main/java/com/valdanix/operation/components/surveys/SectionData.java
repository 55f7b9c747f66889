package com.valdanix.operation.components.surveys;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A page of a survey: its title and its instances, each a set of answers to the section's
 * questions.
 */
public class SectionData {

	private String title;
	private SectionInstance[] instances;

	/**
	 * @param values the answers of each instance, or null for a single empty instance
	 */
	SectionData(String title, Question[] questions, JSONArray values) {
		this.title = title;
		// A section always has at least one instance to fill in. Null values and [] both give 1,
		// and [a, b] gives 2.
		int count = values == null || values.length() == 0 ? 1 : values.length();
		instances = new SectionInstance[count];
		for (int i = 0; i < count; i++) {
			// An entry that is not an object gives an instance with all answers "".
			instances[i] = new SectionInstance(questions, values == null ? null : values.optJSONObject(i));
		}
	}

	public String getTitle() {
		return title;
	}

	public int instanceCount() {
		return instances.length;
	}

	public SectionInstance getInstance(int index) {
		return instances[index];
	}

	/**
	 * One object per instance, in order. An untouched section is still saved, as one instance with
	 * blank answers.
	 */
	JSONArray getJsonValue() throws JSONException {
		JSONArray values = new JSONArray();
		for (int i = 0; i < instances.length; i++) {
			values.put(instances[i].getJsonValue());
		}
		return values;
	}
}
