package com.valdanix.mmc.java.model;

/**
 * The logged-in user: id, name, session token and the user's own employee model, which is the
 * same instance for the whole session.
 */
public class UserModel {

	private String id;
	private String name;
	private String session;
	private EmployeesModel employeeModel;

	/**
	 * @param employeeId may be null for a user who is not an employee
	 */
	public UserModel(String employeeId, String sessionTicket, String fullName) {
		this.id = employeeId;
		this.session = sessionTicket;
		this.name = fullName;
		this.employeeModel = new EmployeesModel(employeeId, fullName);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public EmployeesModel getEmployeeModel() {
		return employeeModel;
	}
}
