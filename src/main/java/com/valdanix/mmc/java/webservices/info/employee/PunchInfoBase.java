/*
 * Holds a "Comments" array in the request body that callers extend through addComments; it sets no
 * URL or header itself.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PunchInfoBase extends JsonWebServiceInfo {

	final public static String COMMENT = "Comment";
	final public static String GPS = "GPS";
	
	private JSONArray commentsArray = new JSONArray();
	
	
	
	public PunchInfoBase() {		
		try {
			// The array is placed in the body at construction, and addComments appends to that
			// same array afterwards.
			jsonObject.put("Comments", commentsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void addComments(String commentType, String commentNotes) {
		// Notes that are null or empty are skipped, while commentType is put as given.
		if (commentNotes != null && commentNotes.length() != 0) {
			try {
				JSONObject singleComment = new JSONObject();
				singleComment.put("Comment", commentType);
				singleComment.put("CommentNotes", commentNotes);
				commentsArray.put(singleComment);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
