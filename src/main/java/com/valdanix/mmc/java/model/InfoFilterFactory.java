package com.valdanix.mmc.java.model;

/**
 * Picks the filter for a request: one employee's, or the manager's own when no employee is given.
 */
public class InfoFilterFactory {

	public static IInfoFilter getInfoFilter(String employeeId) {
		if (employeeId == null) {
			return new ManagerInfoFilter();
		}
		return new EmployeeInfoFilter(employeeId);
	}
}
