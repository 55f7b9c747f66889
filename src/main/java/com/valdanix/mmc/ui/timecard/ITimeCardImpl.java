/*
 * Callbacks a time-card screen provides so ParseTimeCardRunnable can sort, fill dates, report
 * empties and refresh.
 */
package com.valdanix.mmc.ui.timecard;

import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;

public interface ITimeCardImpl {
	void sort(TimeCardPeriodModel[] models);
	void fillMissingDates(TimeCardPeriodModel[] models);
	void showTimeCardEmpty ();
	void notifyDataChanged(int period);
}
