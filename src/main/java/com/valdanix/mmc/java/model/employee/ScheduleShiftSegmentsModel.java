/*
 * Holds one timed piece of a shift with its job, location and coordinates, plus optional named
 * properties. The property Vectors are created only on the first addProperty, so the read methods
 * must handle their absence. The size then reads 0, while the indexed and tag lookups throw
 * IndexOutOfBoundsException.
 */
package com.valdanix.mmc.java.model.employee;

import com.belberen.i18n.I18n;

import java.util.Date;
import java.util.Vector;

/**
 * 
 * Represents a segment of a schedule.shift. so each segment contains a time frame.
 *
 */
public class ScheduleShiftSegmentsModel{

	public int id;
	public Date startTime; 
	public Date endTime;
	public int locId;
	public String locShortName;
	public int jobId;
	public String jobDescription;
	public String jobDisplayName;
	public String type;
	public String locDescription;
	/**
	 * Coordinates are kept as text and parsed on each read by getLatitude and getLongitude.
	 */
	public String locLatitude;
	public String locLongitude;
	public int[] employeeIds;
	
	private Vector propertyKeys;
	private Vector propertyValues;
	
	
	public ScheduleShiftSegmentsModel(){
	}
	
	public ScheduleShiftSegmentsModel(int id, Date startTime, Date endTime, String jobDescription, String locDescription,String latitude,String longitude,String type){
		this.id = id;
		this.startTime = startTime;
		this.endTime = endTime;
		this.jobDescription = jobDescription;
		this.locDescription = locDescription;
		this.locLatitude = latitude;
		this.locLongitude = longitude;
		this.type = type;
	}
	
	public int getId() {
		return id;
	}
	
	public String getType(){
		return this.type;
	}

	public Date getStartTime() {
		return startTime;
	}
	
	public Date getEndTime() {
		return endTime;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public String getLocationDesciption(){
		return this.locDescription;
	}

	 /**
	  * A null string reads as 0; text that is not a number makes Double.parseDouble throw
	  * NumberFormatException.
	  */
	 public double getLatitude(){
         return locLatitude == null ? 0 : Double.parseDouble(locLatitude);
     }

     public double getLongitude(){
         return locLongitude == null ? 0 : Double.parseDouble(locLongitude);
     }
    
    /**
     * Creates both Vectors together and appends to both together, keeping names and values aligned
     * by index.
     */
    public void addProperty(String name, Object value){
        if( name == null || value == null)
            throw new IllegalArgumentException("[ApprovalModal.addProperty]"+
                    I18n.translate("name and value must not be null"));
        
        if(propertyKeys == null){
            propertyKeys = new Vector();
            propertyValues = new Vector();
        }
        
        propertyKeys.addElement(name);
        propertyValues.addElement(value);            
    }
    
    public int getPropertyTableSize(){
        return  propertyKeys == null ? 0 : propertyKeys.size();
    }
    
    public Object getPropertyValue(int index){
        if(propertyValues == null)
            throw new IndexOutOfBoundsException();
        
        return propertyValues.elementAt(index);
    }
    
    public Object getPropertyName(int index){
        if(propertyKeys == null)
            throw new IndexOutOfBoundsException();
        
        return propertyKeys.elementAt(index);
    }
    
    /**
     * Throws when no property was ever added instead of returning null; otherwise returns the
     * first matching value, or null when no name matches.
     */
    public Object getPropertyValueWithTag(Object tag){
        if(propertyKeys == null)
            throw new IndexOutOfBoundsException();
        
        for(int i=0; i < propertyKeys.size(); i++){
            if(propertyKeys.elementAt(i).equals(tag) ){
                return propertyValues.elementAt(i);
            }
        }
        return null;
    }
	
}
