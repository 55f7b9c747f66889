/*
 * Holds one scheduled shift: its times, job, location, type and employee names, a list of
 * ScheduleShiftSegmentsModel pieces, and an open list of named properties. Properties live in two
 * Vectors kept in step by index, so the tag at index i belongs to the value at index i. toString
 * and getShiftDateString format the shift times for display.
 */
package com.valdanix.mmc.java.model.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.settings.DateFormatSetting;

import java.util.Date;
import java.util.Vector;

public class ScheduleShiftModel {
	
	public int id;
	public Date startTime;
	public Date endTime;
	public String location;
	public String amountInMinutes;
	public String job;
	public String scheduleTypeDescription;
	public String lastName;
	public String firstName;
	public String employeeID;
	public Vector shiftSegmentList = new Vector();
	public String shiftOfferId = null;
	
	private Vector propertiesTag = new Vector();
	private Vector propertiesValue = new Vector();
	public Vector approvals = new Vector(); 

	public ScheduleShiftModel(){}
	
	public ScheduleShiftModel(Date startTime, Date endTime, String location, String job, String type){
		this.startTime = startTime;
		this.endTime = endTime;
		this.location = location;
		this.job = job;
		this.scheduleTypeDescription = type;
	}
	
    /**
     * Needs non-null startTime and endTime; both ends are shown in the local date-and-time format
     * below the job line.
     */
    public String toString(){
        return I18n.translate("Job")+": "+job+"\n"+
        DateFormatSetting.DATE_AND_TIME_FORMAT.formatLocal(startTime.getTime()) + " - "+
        DateFormatSetting.DATE_AND_TIME_FORMAT.formatLocal(endTime.getTime()) + "\n"+
        "______________________________________\n\n"+
        I18n.translate("Location")+": "+location+"\n";
    }
    
    public Date getStartTime() {
		return startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public String getLocation() {
		return location;
	}
	public String getJob() {
		return job;
	}
	public String getDescription() {
		return scheduleTypeDescription;
	}
	
	public void addSegment( ScheduleShiftSegmentsModel model ){
		this.shiftSegmentList.addElement( model );
	}
	
	public int getSegmentCount(){
		return this.shiftSegmentList.size();
	}
	
	public ScheduleShiftSegmentsModel getSegment(int index){
		return (ScheduleShiftSegmentsModel) this.shiftSegmentList.elementAt( index );
	}
	
	/**
	 * Rejects a null name or value so both Vectors always grow together; duplicate names are kept.
	 */
	public void addProperty(String name, Object value){
		if( name == null || value == null)
			throw new IllegalArgumentException("[ApprovalModal.addProperty]"+
					I18n.translate("name and value must not be null"));
		else{
			propertiesTag.addElement(name);
			propertiesValue.addElement(value);
		}			
	}
	
	public int getPropertyTableSize(){
		return propertiesTag.size();
	}
	
	public Object getPropertyValue(int index){
		return propertiesValue.elementAt(index);
	}
	
	public Object getPropertyTag(int index){
		return propertiesTag.elementAt(index);
	}
	
	/**
	 * Searches in order and returns the value of the first matching tag, or null when no tag
	 * matches.
	 */
	public Object getPropertyValueWithTag(Object tag){
		for(int i=0; i < propertiesTag.size(); i++){
			if(propertiesTag.elementAt(i).equals(tag) ){
				return propertiesValue.elementAt(i);
			}
		}
		return null;
	}

	/**
	 * Shows the start with both date and time but the end with time only.
	 */
	public String getShiftDateString() {
		return DateFormatSetting.DATE_AND_TIME_FORMAT.format( getStartTime() ) + " - " 
    	+ DateFormatSetting.TIME_FORMAT.format( getEndTime() );
	}
	
}
