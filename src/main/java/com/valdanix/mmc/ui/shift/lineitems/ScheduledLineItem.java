package com.valdanix.mmc.ui.shift.lineitems;

import android.content.Intent;
import android.view.View;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.ui.shift.EmployeesForSwapActivity;
import com.valdanix.mmc.ui.shift.GenericScheduleActivity;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;

import roboguice.RoboGuice;

/**
 * A shift of the employee's own schedule that may be swapped. A tap records it as the shift to
 * give away and opens the colleagues who can take it.
 */
public class ScheduledLineItem implements View.OnClickListener {

	private final ScheduleShiftModel shift;
	private final GenericScheduleActivity activity;

	public ScheduledLineItem(ScheduleShiftModel shift, GenericScheduleActivity activity) {
		this.shift = shift;
		this.activity = activity;
	}

	public ScheduleShiftModel getShift() {
		return shift;
	}

	public void onClick(View v) {
		// ScheduleModel is a singleton, so the swap screens read the same instance filled in here.
		ScheduleModel scheduleModel = RoboGuice.getInjector(activity).getInstance(ScheduleModel.class);
		scheduleModel.employeeName = activity.getEmployeeModel().getName();
		scheduleModel.selectedShift = shift;
		scheduleModel.selectedScheduledLineItem = this;
		AndroidApplicationMessenger.getInstance().myShiftModel = shift;
		Intent intent = new Intent(activity, EmployeesForSwapActivity.class);
		intent.putExtra("shiftId", shift.id);
		// Opened with SWAP_REQUEST so the activity's result handler can tell this screen's answer,
		// SWAP_SENT when a swap was sent, from any other.
		activity.startActivityForResult(intent, ScheduleModel.SWAP_REQUEST);
	}
}
