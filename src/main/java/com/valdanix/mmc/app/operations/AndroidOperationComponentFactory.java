/*
 * Turns a component's JSON description into an Android OperationComponent by matching its "name"
 * key, and uses "label" as the display name.
 */
package com.valdanix.mmc.app.operations;

import com.valdanix.operation.model.OperationComponent;
import com.valdanix.operation.model.OperationComponentFactory;

import org.json.JSONObject;

public class AndroidOperationComponentFactory extends OperationComponentFactory {
	/**
	 * These fields hold the ids from the most recent createComponent call and stay -1 until the
	 * first call.
	 */
	public int operationId = -1;
	public int operationInstanceId = -1;
	@Override
	public OperationComponent createComponent(JSONObject componentInfo, int operationId, int operationInstanceId) {

		this.operationId = operationId;
		this.operationInstanceId = operationInstanceId;

		// optString returns an empty string for a missing key, so a description without "name"
		// matches no branch.
		String lookupName = componentInfo.optString("name");
		String displayName = componentInfo.optString("label");

		// The matched name chooses the class and its constructor. Memo, punch and attachment
		// receive both ids, while upload, survey and GPS receive only the instance id.
		if ("upload".equals(lookupName))
			return new UploadComponent(displayName, operationInstanceId);
		else if ("survey".equals(lookupName))
			return new SurveyComponent(displayName, operationInstanceId);
		else if ("memo".equals(lookupName))
			return new MemoComponent(displayName, operationId, operationInstanceId);
		else if ("gps".equals(lookupName))
			return new GpsComponent("GPS", operationInstanceId);
		else if ("punch".equals(lookupName))
			return new PunchComponent(displayName, operationId, operationInstanceId);
		else if ("attachment".equals(lookupName))
			return new AttachmentComponent(displayName, operationId, operationInstanceId);

		// An unrecognized name yields null, so callers must handle a missing component.
		return null;
	}

}
