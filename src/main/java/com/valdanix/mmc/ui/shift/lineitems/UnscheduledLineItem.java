/*
 * Keeps one day's open shifts and a dialog id. A tap passes the list to the activity, then
 * rebuilds that dialog.
 */
package com.valdanix.mmc.ui.shift.lineitems;

import android.view.View;

import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.ui.shift.GenericScheduleActivity;

import java.util.ArrayList;

/**
 * The open shifts of one day. A tap hands them to the activity and shows its open-shift dialog.
 */
public class UnscheduledLineItem implements View.OnClickListener {

	private final ArrayList<ScheduleShiftModel> openShifts;
	private final int dialogId;
	private final GenericScheduleActivity activity;

	public UnscheduledLineItem(ArrayList<ScheduleShiftModel> openShifts, int dialogId,
			GenericScheduleActivity activity) {
		this.openShifts = openShifts;
		this.dialogId = dialogId;
		this.activity = activity;
	}

	public ArrayList<ScheduleShiftModel> getOpenShifts() {
		return openShifts;
	}

	public int getDialogId() {
		return dialogId;
	}

	public void onClick(View v) {
		activity.setOpenShifts(openShifts);
		// Removing the dialog before showing it drops any dialog the activity kept from an earlier
		// tap. The dialog is then created again after the open shifts were set, instead of
		// reappearing with another day's list.
		activity.removeDialog(dialogId);
		activity.showDialog(dialogId);
	}
}
