package com.valdanix.mmc.models;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;

import java.util.Arrays;

/**
 * The time entry screen's state: the pay codes, whose entry it is, and, when an entry is edited,
 * the day and the entry's index among the day's editable entries.
 */
public class TimeEntryModel extends MLPModel {

	private PaycodeModel[] payCodes = DataFacade.getInstance().payCodeArray();
	private TimeCardDayModel day;
	private int selectedIndex = -1;

	public void setPayCodes(PaycodeModel[] payCodes) {
		this.payCodes = payCodes;
	}

	public PaycodeModel[] getPayCodes() {
		return payCodes;
	}

	public String[] getCodesAsStringArray() {
		String[] names = new String[payCodes.length];
		for (int i = 0; i < payCodes.length; i++) {
			names[i] = payCodes[i].getName();
		}
		return names;
	}

	public void setTimeCardDayModel(TimeCardDayModel day, int selectedIndex) {
		this.day = day;
		this.selectedIndex = selectedIndex;
	}

	public TimeDayEntryModel getTimeDayEntryModel() {
		return day.timeEntryModel;
	}

	/**
	 * @return the pay code of the entry edited, or null when adding one
	 */
	public PaycodeModel getSelectedPaycodeModel() {
		if (selectedIndex < 0) {
			return null;
		}
		Object name = day.timeEntryModel.payCodeEditablePayCode.elementAt(selectedIndex);
		for (PaycodeModel payCode : payCodes) {
			if (payCode.getName().equals(name)) {
				return payCode;
			}
		}
		return null;
	}

	public String getSelectedPaycode() {
		PaycodeModel payCode = getSelectedPaycodeModel();
		return payCode == null ? null : payCode.getName();
	}

	/**
	 * @return the entry's value in whole minutes, or its whole amount
	 */
	public int getPreviousAmount(int index) {
		return (int) Double.parseDouble((String) day.timeEntryModel.payCodeEditableValue.elementAt(index));
	}

	public int getPreviouslySelectedPaycodeIndex(PaycodeModel payCode) {
		return Arrays.asList(payCodes).indexOf(payCode);
	}
}
