/*
 * Carries one schedule response: the requested day range and its shifts.
 */
package com.valdanix.mmc.java.model.employee;

import java.util.Date;
import java.util.Vector;

public class ScheduleResponseModel{

	public Date tempStartDate;
	public Date tempEndDate;
	public Vector shifts;

	public ScheduleResponseModel(){}
}
