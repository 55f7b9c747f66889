/*
 * Base for transfer and punch requests that adds optional fields to the inherited JSON body: a
 * labour list, a job id and a work rule. It sets no URL, object name or header itself. Each setter
 * only writes into jsonObject, so the setters can be called in any order. Calling one again
 * replaces the earlier value under its key.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;

import org.json.JSONArray;

public class TransferInfoBase extends JsonWebServiceInfo {

	/**
	 * Sets the labour combo values for the transfer or punch model.
	 * 
	 * The Level values for the individual labour options must be unique and
	 * less than 32.
	 */
	public void setMultiLabours(MultiLabourOption[] selectedOptions) {
		// Validation runs before the try, so a bad level throws IllegalArgumentException to the
		// caller and no LaborList is written. JSON errors after that point are only printed.
		assertLevelsAreValid(selectedOptions);
		try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < selectedOptions.length; i++) {
				array.put(selectedOptions[i].toJSON());
			}
			jsonObject.put("LaborList", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setJobId(String jobId) {
		// A null job id writes nothing, so an existing JobId is kept.
		if (jobId != null) {
			try {
				jsonObject.put("JobId", jobId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setWorkRule(String workRule) {
		// A null work rule is skipped in the same way.
		if (workRule != null) {
			try {
				jsonObject.put("WorkRule", workRule);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses one int as a bit set with one bit per level, which is why levels above 31 are rejected.
	 */
	private void assertLevelsAreValid(MultiLabourOption[] selectedOptions) {
		int checked = 0;
		for (int i = 0; i < selectedOptions.length; i++) {
			int level = selectedOptions[i].level;
			if (level > 31) {
				throw new IllegalArgumentException(
						I18n
								.translate("Level must be less that 32"));
			}
			// Worked example for levels {0, 3, 3}: checked becomes 1, then 9. For the third
			// option, current is 8, and 8 & 9 equals 8, so the duplicate throws.
			int current = 1 << level;
			if ((current & checked) == current) {
				throw new IllegalArgumentException(
						I18n
								.translate("Level values for selectedOptions array must be unique"));
			}
			checked |= current;
		}
	}
}
