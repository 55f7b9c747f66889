/*
 * Collects offerable jobs with the distinct locations they belong to, using its own inner Location
 * and ShiftOfferJob classes rather than the package-level classes of the same names. addJob
 * records each job and adds its location only the first time that location id appears, so the
 * first name given for an id is the one kept. Callers then list locations with getAllLocations and
 * fetch one location's jobs with getAllJobsForLocation.
 */
package com.valdanix.mmc.java.model.manager;

import java.util.Vector;

public class ShiftOfferJobList {
    private Vector locations;
    private Vector jobs;
    
    public ShiftOfferJobList() {
        locations = new Vector();
        jobs = new Vector();
    }
    
    /**
     * Jobs are not checked for duplicates, so adding the same job twice lists it twice.
     */
    public void addJob(int jobId, String jobName, int locationId, String locationName, int[] employeeIds) {
        jobs.addElement(new ShiftOfferJob(jobId, jobName, locationId, employeeIds));
        
        if(!containsLocation(locationId)) {
            locations.addElement(new Location(locationId, locationName));
        }
    }
    
    /**
     * Linear search by id only; the location name plays no part in the match.
     */
    private boolean containsLocation(int locationId) {
        int numLocations = locations.size();
        
        for(int i = 0; i < numLocations; i++) {
            Location curLoc = (Location)locations.elementAt(i);
            
            if (curLoc.getId() == locationId) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns a new array in insertion order; an unknown location id gives an empty array, not
     * null.
     */
    public ShiftOfferJob[] getAllJobsForLocation(int locationId) {
        int numJobs = jobs.size();
        ShiftOfferJob curJob;
        Vector retJobs = new Vector();
        
        for(int i = 0; i < numJobs; i++) {
            curJob = (ShiftOfferJob)(jobs.elementAt(i));
            
            if (curJob.getLocationId() == locationId) {
                retJobs.addElement(curJob);
            }
        }
        
        ShiftOfferJob[] array = new ShiftOfferJob[retJobs.size()];
        retJobs.copyInto(array);
        
        return array;
    }
    
    public Location[] getAllLocations() {
        Location[] array = new Location[locations.size()];
        locations.copyInto(array);
        
        return array;
    }    
    
    public class Location {
        private int id;
        private String name;
        
        public Location(int id, String name) {
            this.id = id;
            this.name = name;
        }
        
        public int getId() {
            return id;
        }
        
        public String getName() {
            return name;
        }
        
        public String toString() {
            return getName();
        }
    }
    
    public class ShiftOfferJob {
        private int id;
        private String name;
        private int locationId;
        /**
         * Employee ids as passed to addJob; the array reference is stored and returned as is, so
         * changes made by the caller show through.
         */
        private int[] employees;
        
        public ShiftOfferJob(int id, String name, int locationId, int[] employees) {
            this.id = id;
            this.name = name;
            this.locationId = locationId;
            this.employees = employees;
        }
        
        public int[] getEmployees() {
            return employees;
        }
        
        public int getId() {
            return id;
        }

        public int getLocationId() {
            return locationId;
        }
        
        public String toString() {
            return name;
        }
    }
}
