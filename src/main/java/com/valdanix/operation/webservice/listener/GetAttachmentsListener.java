/*
 * Converts an attachment-list response into an AttachmentModel array and fires it as the success
 * result. Entries of "data" are mapped one to one, in order. Each of name, fileName, url and title
 * becomes a string, or null when the JSON value is null or absent. A JSONException, such as a
 * missing "data" key, becomes a failure with a translated message instead of the parser's
 * exception, and the method returns true in every case.
 */
package com.valdanix.operation.webservice.listener;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.operation.components.attachment.AttachmentModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get attachments listener.
 */
public class GetAttachmentsListener extends ManagerConnectListener {
	
	/* (non-Javadoc)
	 * @see com.valdanix.mmc.java.webservices.listener.ManagerConnectListener#handleNetworkResult(java.lang.Object)
	 */
	public boolean handleNetworkResult(Object result) {
		if (super.handleNetworkResult(result)) {
			// super should have already handled the message
			fireNetworkRequestFail(new Exception());
		} else {
			try {
				JSONObject jsonres = new JSONObject(new String((byte[])result));
				JSONArray jsonAttachments = jsonres.getJSONArray("data");
				
				// Sized from the JSON array, so every index gets a model before success is fired.
				AttachmentModel[] attachments = 
					new AttachmentModel[jsonAttachments.length()];
				JSONObject jsonAttachment;
				for (int i = 0; i < jsonAttachments.length(); i ++) {
					jsonAttachment = jsonAttachments.getJSONObject(i);
					attachments[i] = new AttachmentModel(
							jsonAttachment.isNull("name") ? null : jsonAttachment.getString("name"),
							jsonAttachment.isNull("fileName") ? null : jsonAttachment.getString("fileName"), 
							jsonAttachment.isNull("url") ? null : jsonAttachment.getString("url"),
							jsonAttachment.isNull("title") ? null : jsonAttachment.getString("title")
					);
				}
				
				fireNetworkRequestSuccess(attachments);
			} catch (JSONException e) {
				fireNetworkRequestFail(
						new Exception(I18n.translate("Could not get Attachments")));
			}
		}
		return true;
	}

}
