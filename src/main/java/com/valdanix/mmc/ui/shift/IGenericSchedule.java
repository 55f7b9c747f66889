/*
 * Setters a schedule screen implements so callers can hand it the request, open-shift list or
 * shifts that later actions use.
 */
package com.valdanix.mmc.ui.shift;

import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;

import java.util.ArrayList;

public interface IGenericSchedule {

	public void setOpenShifts(ArrayList<ScheduleShiftModel> openShifts);
	public void setRequest(ApprovalModal request);
	public void setShift(ScheduleShiftModel sh);
	public void setSchedule(ScheduleShiftModel s);

}
