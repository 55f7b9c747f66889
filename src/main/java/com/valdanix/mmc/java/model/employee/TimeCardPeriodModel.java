/*
 * Holds one time-card pay period, with its start and end stored as millisecond ticks, a minute
 * total, overtime, an exception count, a status, and a vector of days plus an optional totals
 * model. Each date getter builds a new Date from the ticks, so changing a returned Date leaves the
 * period unchanged. getTotalHour turns the minute total into hours and hundredths.
 */
package com.valdanix.mmc.java.model.employee;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;

import java.util.Date;
import java.util.Vector;

public class TimeCardPeriodModel implements IDataEntity{

    private static final String APPROVED = "Approved";
	private String id;
	private long startDateTicks;
	private long endDateTicks;
	private float totalMins;
	private Vector timecardDayList;
	private TotalDayModel totalModel;
	private int overTimeHours;
	private int numExceptions = 0;
	/**
	 * Starts empty rather than null so getDisplayStatus can call equalsIgnoreCase before setStatus
	 * runs.
	 */
	private String status ="";
    private static long millsPerDay = (1000l*60l*60l*24l);

    /**
     * totalMins arrives as int and is widened to float. The day vector starts empty and is filled
     * through the reference that getTimeCardDayList returns.
     */
    public TimeCardPeriodModel(String id,Date start,Date end,int totalMins,int overTimeHours){
        this.id = id;
        startDateTicks = start.getTime();
        endDateTicks = end.getTime();
        this.totalMins = totalMins;
        this.overTimeHours = overTimeHours;
        timecardDayList = new Vector();
    }
    
    public TotalDayModel getTotalModel() {
        return totalModel;
    }
    
    public void setTotalModel(TotalDayModel totalModel) {
        this.totalModel = totalModel;
    }
	
    /**
     * get TimeCardDayList for the TimeCardPeriodModel
     * 
     * @return timecardDayList, the vector of days of this period
     */
    public Vector getTimeCardDayList() {
        return timecardDayList;
    }

    /**
     * Get total hour for TimeCardPeriodModel, minutes shown as a rounded
     * hundredth of an hour.
     * For example: 8 hours and 36 mins get 8.60
     * 
     * @return Total hour in string
     */
    public String getTotalHour(){
        // Hours are truncated, and the leftover minutes are scaled to hundredths and rounded half
        // up. For 516 min this gives 8 h and 36 min, and 36*100/60 = 60, so the result is "8.60".
        // For 500 min, 20*100/60 = 33.33, which stays 33 because .33 < 0.5, so the result is
        // "8.33".
        int hours = (int)(totalMins / 60f);
        float mins = totalMins % 60f;
        int minPercent = (int)(mins*100 / 60f);
        if((mins*100 / 60f)-minPercent>=0.5){
            minPercent++;
        }
        String percent=Integer.toString(minPercent);
        // Pads a single digit, so 483 min (5 hundredths) reads "8.05" rather than "8.5".
        if(percent.length()<2){
            percent="0"+percent;
        }
        return hours+"."+percent;
    }
	
	public int getOvertimeHours() {
	    return overTimeHours;
	}
	
	public int getNumExceptions() {
	    return numExceptions;
	}
	
	public Date getPeriodStartDate() {
	    return new Date(startDateTicks);
	}
	
	public Date getPeriodEndDate() {
	    return new Date(endDateTicks);
	}
	
	/**
	 * The status
	 * @return String
	 */
	public String getStatus() {
	    return status;
	}

	/**
	 * Status for display; Infor builds show authorized/unauthorized.
	 * @return String
	 */
	public String getDisplayStatus() {
		// Under the build flag, a status matching "Approved" in any case shows the authorized
		// text, and every other status, empty included, shows the unauthorized text. Without the
		// flag the raw status is returned.
		return FeatureConfig.getFeatureConfig().isInforBuild() ? status.equalsIgnoreCase(APPROVED)?StringConstants.REQUEST_ATHORIZED: StringConstants.REQUEST_UNATHORIZED:status; 
	}
	
	public Date getStartDate() {
		return new Date(this.startDateTicks);
	}
	
	public Date getEndDate() {
		return new Date(this.endDateTicks);
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setOvertimeHours(int hours) {
	    this.overTimeHours = hours;
	}
	
	public void setTotalMins(float mins) {
	    this.totalMins = mins;
	}
	
	public void setNumExceptions(int num) {
	    this.numExceptions = num;
	}
	
	public void setStatus(String status) {
	    this.status = status;
	}
	
	public boolean isDayWithinPeriod(Date date) {
	    // Both bounds are inclusive and compare exact milliseconds.
	    return (startDateTicks <= date.getTime() && endDateTicks >= date.getTime());
	}
	
	public boolean equals(Object obj){
	    if(!(obj instanceof TimeCardPeriodModel)){
	        return false;
	    }else{
	        // Only the start matters here; id, end and totals are ignored. Instants that format to
	        // the same local text compare equal.
	        String startOtherDate = DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(((TimeCardPeriodModel)obj).startDateTicks);
	        String start = DateFormatSetting.WEBSERVICE_DATE_FORMAT_TIME.formatLocal(this.startDateTicks);
	        return startOtherDate.equals(start);
	    }
	}

	public String getDataEntityName() {
		return "TimeCardPeriodModel";
	}


	
}
