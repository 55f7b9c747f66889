/*
 * Builds the manager.svc/UpdatePunch request, which reports how an employee's punch pair changed.
 * The constructor writes EmployeeIdInfo, then a PunchInInfo object and a PunchOutInfo object, each
 * holding old and new values side by side. A side is sent as JSON null when the new pair has no
 * date for it. Old and new labour lists, job ids and work rules are added only where the pair has
 * them. They go through the helper methods below, which write into the punch object passed to them
 * rather than into the top-level body.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePunchInfo extends JsonWebServiceInfo {
	public UpdatePunchInfo(EmployeesModel model,
			PunchInOutPairModel oldTimeCard, PunchInOutPairModel newTimeCard) {
		setupHeader();

		try {
			JSONObject employeeIdInfo = new JSONObject();
			employeeIdInfo.put("EmployeeId", model.getId());
			String data = model.getContextData();
			// A missing context is sent as an empty string, so EmployeeIdInfo always carries both
			// keys.
			if (model.getContextData() == null) {
				data = "";
			}
			employeeIdInfo.put("ContextData", data);
			jsonObject.put("EmployeeIdInfo", employeeIdInfo);

			JSONObject punchInInfo = new JSONObject();
			// Punch In details are only sent when the new time card has a
			// Punch In.
			if (newTimeCard.getPunchInDate() != null) {
				// Each time is sent twice. Once it is formatted by Utility.getLongFormateDate, and
				// once as a local time string in the web-service format under the ...String keys.
				String oldPunchTime = Utility.getLongFormateDate(
						oldTimeCard.getPunchInDate());
				String newPunchTime = Utility.getLongFormateDate(
						newTimeCard.getPunchInDate());
				punchInInfo.put("OldPunchDateTime", oldPunchTime);
				punchInInfo.put("NewPunchDateTime", newPunchTime);

				punchInInfo.put("OldPunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME
						.formatLocal(oldTimeCard.getPunchInDate().getTime()));
				punchInInfo.put("NewPunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME
						.formatLocal(newTimeCard.getPunchInDate().getTime()));

				// On the punch-in side the GPS position goes into top-level Comment and
				// CommentNotes fields of punchInInfo, while a typed comment goes into the Comments
				// array. For example, latitude 51.5 and longitude -0.12 give CommentNotes
				// "51.5,-0.12".
				if (newTimeCard.hasPunchInCoords()) {
					punchInInfo.put("Comment", "GPS");
					punchInInfo.put("CommentNotes",
							newTimeCard.getPunchInCoords().Latitude + ","
									+ newTimeCard.getPunchInCoords().Longitude);
				}
				// A comment is added only when both its text and its type are present; otherwise
				// Comments is sent as an empty array.
				JSONArray comments = new JSONArray();
				if (newTimeCard.getPunchInComment() != null
						&& newTimeCard.getPunchInCommentType() != null) {
					JSONObject comment = new JSONObject();
					comment.put("Comment", newTimeCard.getPunchInCommentType());
					comment.put("CommentNotes", newTimeCard.getPunchInComment());
					comments.put(comment);
				}
				punchInInfo.put("Comments", comments);

				// Old and new sides are checked separately, so OldLaborList or NewLaborList is
				// left out when that pair has no labours.
				if (oldTimeCard.hasPunchInLabours()) {
					putLaboursForKey(oldTimeCard.getPunchInLabours(),
							"OldLaborList", punchInInfo);
				}

				if (newTimeCard.hasPunchInLabours()) {
					putLaboursForKey(newTimeCard.getPunchInLabours(),
							"NewLaborList", punchInInfo);
				}

				if (oldTimeCard.hasPunchInJob()) {
					setJobId(oldTimeCard.getPunchInJob().getId(), "OldJobId",
							punchInInfo);
				}

				if (newTimeCard.hasPunchInJob()) {
					setJobId(newTimeCard.getPunchInJob().getId(), "NewJobId",
							punchInInfo);
				}

				if (oldTimeCard.hasPunchInWorkRule()) {
					setWorkRule(oldTimeCard.getPunchInWorkRule(), "OldWorkRule",
							punchInInfo);
				}
				if (newTimeCard.hasPunchInWorkRule()) {
					setJobId(newTimeCard.getPunchInWorkRule(), "NewWorkRule",
							punchInInfo);
				}

				jsonObject.put("PunchInInfo", punchInInfo);
			} else {
				// if Punch in is not there, then send Null
				jsonObject.put("PunchInInfo", JSONObject.NULL);
			}

			JSONObject punchOutInfo = new JSONObject();
			// Punch Out details are only sent when the new time card has a
			// Punch Out.
			if (newTimeCard.getPunchOutDate() != null) {
				String oldPunchTime = Utility.getLongFormateDate(
						oldTimeCard.getPunchOutDate());
				String newPunchTime = Utility.getLongFormateDate(
						newTimeCard.getPunchOutDate());
				punchOutInfo.put("OldPunchDateTime", oldPunchTime);
				punchOutInfo.put("NewPunchDateTime", newPunchTime);

				punchOutInfo.put("OldPunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME
						.formatLocal(oldTimeCard.getPunchOutDate().getTime()));
				punchOutInfo.put("NewPunchDateTimeString", DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME
						.formatLocal(newTimeCard.getPunchOutDate().getTime()));

				// Unlike punch-in, the punch-out GPS position becomes the first element of the
				// Comments array, ahead of any typed comment.
				JSONArray comments = new JSONArray();
				if (newTimeCard.hasPunchOutCoords()) {
					JSONObject gpsComment = new JSONObject();
					gpsComment.put("Comment", "GPS");
					gpsComment.put("CommentNotes",
							newTimeCard.getPunchOutCoords().Latitude + ","
									+ newTimeCard.getPunchOutCoords().Longitude);
					comments.put(gpsComment);
				}
				if (newTimeCard.getPunchOutComment() != null
						&& newTimeCard.getPunchOutCommentType() != null) {
					JSONObject comment = new JSONObject();
					comment.put("Comment", newTimeCard.getPunchOutCommentType());
					comment.put("CommentNotes", newTimeCard.getPunchOutComment());
					comments.put(comment);
				}
				punchOutInfo.put("Comments", comments);

				if (oldTimeCard.hasPunchOutLabours()) {
					putLaboursForKey(oldTimeCard.getPunchOutLabours(),
							"OldLaborList", punchOutInfo);
				}

				if (newTimeCard.hasPunchOutLabours()) {
					putLaboursForKey(newTimeCard.getPunchOutLabours(),
							"NewLaborList", punchOutInfo);
				}

				if (oldTimeCard.hasPunchOutJob()) {
					setJobId(oldTimeCard.getPunchOutJob().getId(), "OldJobId",
							punchOutInfo);
				}

				if (newTimeCard.hasPunchOutJob()) {
					setJobId(newTimeCard.getPunchOutJob().getId(), "NewJobId",
							punchOutInfo);
				}

				if (oldTimeCard.hasPunchOutWorkRule()) {
					setWorkRule(oldTimeCard.getPunchOutWorkRule(),
							"OldWorkRule", punchOutInfo);
				}
				if (newTimeCard.hasPunchOutWorkRule()) {
					setJobId(newTimeCard.getPunchOutWorkRule(), "NewWorkRule",
							punchOutInfo);
				}

				jsonObject.put("PunchOutInfo", punchOutInfo);
			} else {
				// if Punch out is not there, then send Null
				jsonObject.put("PunchOutInfo", JSONObject.NULL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while building the body is printed, then rethrown as a bare
			// NullPointerException, so the constructor does not return normally.
			throw new NullPointerException();
		}
	}

	/**
	 * Lets JSONException reach the constructor's catch rather than handling it here. A null array
	 * writes nothing.
	 */
	private void putLaboursForKey(MultiLabourOption[] options, String key,
			JSONObject punchObject) throws JSONException {
		if (options != null) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < options.length; i++) {
				array.put(options[i].toJSON());
			}
			punchObject.put(key, array);
		}

	}

	/**
	 * Stores the string under the given key of punchObject only when it is not null. A JSON error
	 * is printed and the key is left unset.
	 */
	public void setJobId(String jobId, String key, JSONObject punchObject) {
		if (jobId != null) {
			try {
				punchObject.put(key, jobId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as setJobId: a null value writes nothing, and errors are printed.
	 */
	public void setWorkRule(String workRule, String key, JSONObject punchObject) {
		if (workRule != null) {
			try {
				punchObject.put(key, workRule);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the object name, the manager.svc/UpdatePunch URL and the session token header before
	 * the constructor fills the body.
	 */
	private void setupHeader() {
		jsonObjName = "updatePunchInfo";
		serviceURL = WebServiceConstants.getHarmonyURLString()
				+ "manager.svc/UpdatePunch";
		addHeader("SessionId", DataFacade.getInstance().getSessionToken());
	}

}
