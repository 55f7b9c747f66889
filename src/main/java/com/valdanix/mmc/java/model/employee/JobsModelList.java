package com.valdanix.mmc.java.model.employee;

import java.util.Hashtable;
import java.util.Vector;

/**
 * JobsModelList holds the list of jobs for each employee.
 *
 */
public class JobsModelList {

    /**
     * Singleton object.
     */
    private static JobsModelList instance;

    /**
     * Maps an employee id to that employee's Vector of jobs. Hashtable rejects a null id or a null
     * vector.
     */
    private Hashtable jobsByEmployeeTable = new Hashtable();

    /**
     * Gets the singleton object.
     *
     * @return the singleton object
     */
    public static JobsModelList getJobModelList() {
        // This lazy creation is not synchronized, so the first call from two threads at once may
        // create two instances.
        if (instance == null) {
            instance = new JobsModelList();
        } // if

        return instance;
    } // getJobModelList()

    /**
     * Private constructor for the singleton class.
     */
    private JobsModelList() {
    } // JobsModelList()
    
    public void addJobsToEmployee(String employeeId, Vector someJobs) {
        // Replaces any job list stored earlier for the employee. The vector is stored as given,
        // not copied.
        jobsByEmployeeTable.put(employeeId, someJobs);
    } // addJobsToEmployee()
    
    /**
     * Returns null for an employee with no stored jobs.
     */
    public Vector getJobListByEmployee(String employeeId) {
        return (Vector) jobsByEmployeeTable.get(employeeId);
    } // getJobListByEmployee()
    
} // JobsModelList
