package com.valdanix.mmc.java.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The manager's filter: the employees that the manager manages, narrowed by the selected
 * hyperfind when one other than "(None)" is picked.
 */
public class ManagerInfoFilter implements IInfoFilter {

	public JSONObject getJsonBody() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("Filter", 0);
		Hyperfind selected = DataFacade.getInstance().getHyperfinds().getSelectedHyperfind();
		if (selected != null && !DataFacade.NONE.equals(selected.getName())) {
			body.put("Hyperfind", selected.getName());
		}
		return body;
	}
}
