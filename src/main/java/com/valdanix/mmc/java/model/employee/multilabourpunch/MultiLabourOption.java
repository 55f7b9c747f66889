/*
 * Represents one labour option, with a display name, an id kept in value, an optional description
 * and a level. It converts to and from a JSON object under the same four keys. toJSON leaves out
 * null fields, because org.json removes a key put with null, and fromJSON reads a missing key back
 * as null.
 */
package com.valdanix.mmc.java.model.employee.multilabourpunch;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.core.IDataEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiLabourOption implements IDataEntity {
	/**
	 * Level is read with getInt, so a missing or non-numeric Level throws JSONException, while the
	 * three string keys may be absent.
	 */
	public static MultiLabourOption fromJSON(JSONObject obj) throws JSONException {
		return new MultiLabourOption(obj.isNull(MultiLabourOption.DISPLAY_NAME) ? null: obj.optString(MultiLabourOption.DISPLAY_NAME),
				obj.isNull(MultiLabourOption.ID) ? null : obj.optString(MultiLabourOption.ID),
						obj.isNull(MultiLabourOption.DESCRIPTION) ? null: obj.optString(MultiLabourOption.DESCRIPTION),
								obj.getInt(MultiLabourOption.LEVEL)
				);
	}
	
	private static final String DESCRIPTION = "Description";
	
	private static final String LEVEL = "Level";
	
	private static final String ID = "Id";
	
	private static final String DISPLAY_NAME = "DisplayName";
	
	public final String name;
	public final String value;
	public final String description;
	public final int level;
	
	/**
	 * public constructor
	 * @param name
	 * @param value non-null, non-empty
	 * @param description optional
	 */
	public MultiLabourOption(String name, String value, String description, int level) {
		// value is the only required field, which lets equals call value.equals without a null
		// check.
		if((value == null) || ("".equals(value))) { //null or empty not allowed
			throw new IllegalArgumentException(I18n.translate("description cannot be null or empty"));
		} else {
			this.name = name;
			this.value = value;
			this.description = description;
			this.level = level;
		}
	}
	
	public String toString() {
		return this.name;
	}
	
	public boolean equals(Object obj) {
		if(!(obj instanceof MultiLabourOption)) {
			return false;
		} else {
			return this.equals((MultiLabourOption)obj);
		}
	}
	
	/**
	 * Name and description are compared null-safely, and every field must match. Passing null here
	 * throws NullPointerException, while the Object overload returns false through instanceof.
	 */
	public boolean equals(MultiLabourOption other) {
		return 
			(this.name == null ? other.name == null : this.name.equals(other.name)) && this.value.equals(other.value) &&
			(this.description == null ? other.description == null : this.description.equals(other.description)) && this.level == other.level;
	}
	
	/**
	 * Get a JSONObject for use in a JSON-RPC web service request
	 * @return a JSONObject, never null
	 * @throws JSONException If a value is non-finite number.
	 */
	public JSONObject toJSON() throws JSONException {
		JSONObject labourInfo = new JSONObject();
		labourInfo.put("Id", this.value);
		labourInfo.put("DisplayName", this.name);
		labourInfo.put("Level",this.level);
		labourInfo.put("Description", this.description);
		
		return labourInfo;
	}

	@Override
	public String getDataEntityName() {
		return "MultiLabourOption";
	}
}
