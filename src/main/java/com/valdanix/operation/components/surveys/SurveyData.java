package com.valdanix.operation.components.surveys;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A survey and one set of answers to it, for an operation instance or a form document. The
 * answers are read from and saved as {"sections": [[{question id: value}, ...], ...]}: for each
 * section, the answers of each instance.
 */
public class SurveyData {

	/**
	 * The form document that the answers belong to.
	 */
	public String instanceId;

	/**
	 * Not read from the definition or the data; it stays 0 until setOperationId is called.
	 */
	private int operationId;
	private String surveyTitle;
	private SectionData[] sections;

	/**
	 * @param data the answers given before, or null
	 */
	public SurveyData(SurveyDefinition definition, JSONObject data) {
		surveyTitle = definition.title;
		// With no data, or no "sections" in it, every section starts with one empty instance.
		JSONArray values = data == null ? null : data.optJSONArray("sections");
		sections = new SectionData[definition.sectionTitles.length];
		for (int i = 0; i < sections.length; i++) {
			// Saved answers are matched to sections by position, not by title. If the definition's
			// sections are reordered, the old answers land in the wrong sections.
			sections[i] = new SectionData(definition.sectionTitles[i], definition.sectionQuestions[i],
					values == null ? null : values.optJSONArray(i));
		}
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public String getSurveyTitle() {
		return surveyTitle;
	}

	public int sectionCount() {
		return sections.length;
	}

	public SectionData section(int index) {
		return sections[index];
	}

	public JSONObject getJsonValueForSave() throws JSONException {
		JSONArray values = new JSONArray();
		for (int i = 0; i < sections.length; i++) {
			values.put(sections[i].getJsonValue());
		}
		// This is the same shape the constructor reads, so a saved value can be passed back in as
		// data.
		return new JSONObject().put("sections", values);
	}
}
