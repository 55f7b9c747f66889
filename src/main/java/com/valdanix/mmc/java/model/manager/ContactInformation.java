/*
 * Pairs a numeric contact type with a value and renders them as a translated label followed by the
 * value.
 */
package com.valdanix.mmc.java.model.manager;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.core.IDataEntity;

/**
 * Instances of this class is model for carrying a user's
 * contact information.
 */
public class ContactInformation implements IDataEntity  {
	private int _contactType;
	private String _contactValue;
	
	public ContactInformation(int contactType, String contactValue) {
		_contactType = contactType;
		_contactValue = contactValue;
	}
	
	public int getContactType() { return _contactType; }
	
	public String getContactValue() { return _contactValue; }
	
	public String toString() {
		String display = I18n.translate("Email") + " ";
		
		// Type 1 shows Text and 2 shows Call; any other number, 0 included, keeps the Email label.
		if(_contactType == 1) {
			display = I18n.translate("Text") + " ";
		} else if(_contactType == 2) {
			display = I18n.translate("Call") + " ";
		}
		
		return display + _contactValue;		
	}

	public String getDataEntityName() {
		return "ContactInformation";
	}
}
