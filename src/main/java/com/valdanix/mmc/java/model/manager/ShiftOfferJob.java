/*
 * Describes a job that a shift can be offered for, with optional location names and a location id
 * set afterwards; getLongName prefixes the job name with the location short name when one is
 * present.
 */
package com.valdanix.mmc.java.model.manager;

public class ShiftOfferJob {
    /**
     * String job id set only through setJobId; it is separate from the int id, which the
     * constructors fill from their int jobId argument.
     */
    private String jobId;
    private int id;
    private String jobName;
    private String locationShortName;
    private String locationName;
    private int locationId;
    
    public ShiftOfferJob(int jobId, String jobName) {
        // Without location details both location names are empty strings, so getLongName returns
        // the job name alone.
        this(jobId, jobName, "", "");
    }
    
    public ShiftOfferJob(int jobId, String jobName, String location, String locationShortName) {
        id = jobId;
        this.jobName = jobName;
        this.locationShortName = locationShortName;
        this.locationName = location;
        // -1 marks a job whose location id has not yet been set with setLocationId.
        locationId = -1;
    }
    
    public int getId() {
        return id;
    }
    
    public String getJobName() {
        return jobName;
    }
    
    public void setLocationShortName( String name) {
    	locationShortName = name;
    }
    
    public String getLocationShortName() {
        return locationShortName;
    }
    
    public void setLocationName( String name) {
    	locationName = name;
    }
    
    public String getLocationName() {
        return locationName;
    }
    
    public String getLongName() {
        // e.g. short name "N1" and job name "Cook" give "N1/Cook"; an empty short name gives just
        // "Cook".
        if (getLocationShortName().equals("")) {
            return getJobName();
        } else {
            return getLocationShortName() + "/" + getJobName();
        }
    }
    
    public String toString() {
        return getJobName();
    }
    
    public void setLocationId(int id) {
        this.locationId = id;
    }
    
    public int getLocationId() {
        return locationId;
    }
    
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
    
    public String getJobId() {
        return jobId;
    }
}
