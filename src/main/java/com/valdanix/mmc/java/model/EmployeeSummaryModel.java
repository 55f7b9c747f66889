package com.valdanix.mmc.java.model;

/**
 * A class that defines the general employee info
 * that will be added to the summary sets
 */
public class EmployeeSummaryModel {
	private String id;
	private String name;
	private String contextData;
	private int[] jobs;
	
	/**
	 * Create a new EmployeeSummaryModel based on an employee's ID, and default
	 * values for the rest
	 * @param id
	 * 	the id of the employee
	 * @param name
	 * 	the name of the employee
	 */
	public EmployeeSummaryModel(String id, String name) {
		// A missing context defaults to an empty string rather than null.
		this(id, name, "");
	}
	
	/**
	 * Create a new EmployeeSummaryModel based on an employee's ID, name, and contex data
	 * @param id
	 * 	the id of the employee
	 * @param name
	 * 	the name of the employee
	 * @param contextData
	 * 	the context data of the employee
	 */
	public EmployeeSummaryModel(String id, String name, String contextData) {
		// Jobs default to an empty array, so getJobs never returns null through these
		// constructors.
		this(id, name, contextData, new int[0]);
	}
	
	/**
	 * The main constructor for creating a new EmployeeSummaryModel instance
	 * 
	 * 
	 * @param id
	 * 	the ID of the employee
	 * @param name
	 * 	the name of the employee
	 * @param contextData
	 * 	the context data of the employee
	 * @param jobs
	 * 	the jobs array
	 */
	public EmployeeSummaryModel(String id, String name, String contextData, int[] jobs) {
		this.id = id;
		this.name = name;
		this.contextData = contextData;
		// Stores the caller's array itself, so later changes by the caller show up here.
		this.jobs = jobs;
	}
	
	/**
	 * Returns the ID of the employee
	 * @return
	 * 	the ID of emp
	 */
	public String getId() {
		return this.id;
	}
	
	/**
	 * Returns the name of the employee
	 * @return
	 * 	the name of the employee
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Returns the context data of this employee
	 * @return
	 */
	public String getContextData() {
		return this.contextData;
	}
	
	public int[] getJobs() {
		return this.jobs;
	}
}
