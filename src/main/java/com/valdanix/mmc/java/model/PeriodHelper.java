package com.valdanix.mmc.java.model;

import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Pay-period arithmetic. Period 0 is the current pay period, -1 the one before, 1 the one
 * after; all periods are as long as the current one. The current period is the range of the
 * last approvals answer, or the current week until one has come.
 */
public class PeriodHelper {

	private static PeriodHelper instance;

	public static PeriodHelper getInstance() {
		if (instance == null) {
			instance = new PeriodHelper();
		}
		return instance;
	}

	public static void invalidateInstance() {
		instance = null;
	}

	/**
	 * @return true when the date lies in the periods from first to last, both included
	 */
	public boolean dateFallsInPeriodRange(Date date, int first, int last) {
		return !date.before(getStartDateForPeriod(first)) && !date.after(getEndDateForPeriod(last));
	}

	/**
	 * @return the first moment of the period
	 */
	public Date getStartDateForPeriod(int period) {
		return periodStart(period).getTime();
	}

	/**
	 * @return the last moment of the period
	 */
	public Date getEndDateForPeriod(int period) {
		return new Date(periodStart(period + 1).getTimeInMillis() - 1);
	}

	private Calendar periodStart(int period) {
		Date first = EmployeeApprovalModel.startDate;
		Date last = EmployeeApprovalModel.endDate;
		boolean known = first != null && last != null;
		Calendar start = midnight(known ? first : new Date());
		int days = 7;
		if (known) {
			days = (int) Math.round((midnight(last).getTimeInMillis() - start.getTimeInMillis()) / 86400000.0) + 1;
		} else {
			start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
		}
		start.add(Calendar.DATE, period * days);
		return start;
	}

	private static Calendar midnight(Date date) {
		Calendar day = Calendar.getInstance();
		day.setTime(DateUtils.removeTime(date));
		return day;
	}
}
