/*
 * Bundles a punch status, the accruals and a schedule response into one object so they can be
 * passed together. The public fields are assigned straight from the constructor arguments with no
 * checks, so any of them may be null.
 */
package com.valdanix.mmc.java.model.employee;

public class PunchStatusAccrualScheduleModel {

    public PunchStatusModel punchStatus;

    public AccrualsModel accruals;

    public ScheduleResponseModel schedule;

    /**
     * Constructor 
     * 
     * @param punchStatus
     * @param accruals
     * @param schedule
     */
    public PunchStatusAccrualScheduleModel(final PunchStatusModel punchStatus,
		                           final AccrualsModel accruals,
		                           final ScheduleResponseModel schedule) {
        this.punchStatus = punchStatus;
        this.accruals = accruals;
        this.schedule = schedule;
    }

}
