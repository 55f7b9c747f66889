package com.valdanix.mmc.ui.shift.model;

import com.google.inject.Singleton;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.util.Utility;
import com.valdanix.mmc.ui.shift.lineitems.ScheduledLineItem;

import java.util.Date;

import app.settings.DateFormatSetting;

/**
 * The schedule side of a shift swap, kept across the swap screens: whose shift is given away,
 * which shift, and the row it was picked from.
 */
@Singleton
public class ScheduleModel {

	/** Request code of the screens that a schedule opens for a swap; they answer SWAP_SENT. */
	public static final int SWAP_REQUEST = 9671110;
	/** Result of a swap screen that sent or updated a swap request. */
	public static final int SWAP_SENT = 8701021;

	/**
	 * Set together by ScheduledLineItem on each tap, and kept, the model being a singleton, until
	 * the next tap replaces them.
	 */
	public String employeeName;
	public ScheduleShiftModel selectedShift;
	public ScheduledLineItem selectedScheduledLineItem;

	public ScheduleShiftModel getSelectedShift() {
		return selectedShift;
	}

	/**
	 * Same day format as the rows of EmployeeShiftAdapter, so a shift reads alike on both screens.
	 */
	public String getFormattedShiftDate(Date date) {
		return DateFormatSetting.DAYOFWEEK_MONTH_DAY.format(date);
	}

	public String getFormatedTimeRange(Date start, Date end) {
		return Utility.getSegmentTime(start, end, false);
	}
}
