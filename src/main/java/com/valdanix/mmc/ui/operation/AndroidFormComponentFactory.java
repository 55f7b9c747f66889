/*
 * Builds the operation component that one JSON entry of a form describes, choosing the concrete
 * class by the entry's "name" and giving it the entry's "label" as its display name along with the
 * form and document ids. A name that matches none of the checked values yields null, so callers
 * must be ready for that.
 */
package com.valdanix.mmc.ui.operation;

import com.valdanix.mmc.app.operations.AttachmentComponent;
import com.valdanix.mmc.app.operations.GpsComponent;
import com.valdanix.mmc.app.operations.MemoComponent;
import com.valdanix.mmc.app.operations.PunchComponent;
import com.valdanix.mmc.app.operations.SurveyComponent;
import com.valdanix.mmc.app.operations.UploadComponent;
import com.valdanix.operation.model.FormComponentFactory;
import com.valdanix.operation.model.OperationComponent;

import org.json.JSONObject;

/**
 * Maps a form's JSON component description to a concrete component; only the six names below are
 * known.
 */
public class AndroidFormComponentFactory extends FormComponentFactory {

	public AndroidFormComponentFactory() {

	}

	@Override
	public OperationComponent createComponent(JSONObject componentInfo, int formId, int documentId) {

		OperationComponent component = null;
		// optString returns an empty string rather than throwing when the key is absent, so a
		// missing name simply matches nothing below.
		String lookupName = componentInfo.optString("name");
		String displayName = componentInfo.optString("label");
		
		//check for survey, upload etc.
		if("survey".equals(lookupName)) {
			// Survey, punch and attachment components receive both the form id and the document
			// id.
			component = new SurveyComponent(displayName, formId, documentId,true);
		} else if ("upload".equals(lookupName)) {
			// Upload and GPS components get only the document id, not the form id.
			component = new UploadComponent(displayName, documentId,true);
		} else if ("memo".equals(lookupName)) {
			// The memo component is the only one built without a document id or the trailing
			// boolean flag.
			component = new MemoComponent(displayName,formId);
		} else if ("gps".equals(lookupName)) {
			component = new GpsComponent(displayName, documentId,true);
		} else if ("punch".equals(lookupName)) {
			component = new PunchComponent(displayName, formId, documentId, true);
		} else if ("attachment".equals(lookupName)) {
			component = new AttachmentComponent(displayName, formId, documentId, true);
		}
				
		// Null when the name was missing or unrecognised.
		return component;
	}

}
