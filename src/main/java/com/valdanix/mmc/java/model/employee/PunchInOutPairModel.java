package com.valdanix.mmc.java.model.employee;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.location.Coordinate;
import com.valdanix.mmc.java.model.AbstractModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.util.IntList;

import java.util.Date;
import java.util.Vector;

/**
 * PunchInOutPairModel is the data object for a punch-in/punch-out pair.
 *
 */
public class PunchInOutPairModel extends AbstractModel {
    /**
     * Punch-in location changed.
     */
    public static final String PUNCH_IN_LOCATION_CHANGE = "PUNCH_IN_LOCATION_CHANGE";

    /**
     * Punch-out location changed.
     */
    public static final String PUNCH_OUT_LOCATION_CHANGE = "PUNCH_OUT_LOCATION_CHANGE";

    /**
     * Punch-in coordinates changed.
     */
    public static final String PUNCH_IN_COORDS_CHANGE = "PUNCH_IN_COORDS_CHANGE";

    /**
     * Punch-out coordinates changed.
     */
    public static final String PUNCH_OUT_COORDS_CHANGE = "PUNCH_OUT_COORDS_CHANGE";

    /**
     * Punch-in date changed.
     */
    public static final String PUNCH_IN_DATE_CHANGE = "PUNCH_IN_DATE_CHANGE";

    /**
     * Punch-out date changed.
     */
    public static final String PUNCH_OUT_DATE_CHANGE = "PUNCH_OUT_DATE_CHANGE";

    /**
     * Punch in/out pair status changed.
     */
    public static final String STATUS_CHANGE = "STATUS_CHANGE";

    /**
     * Exception added for punch in/out pair.
     */
    public static final String EXCEPTION_ADDED = "EXCEPTION_ADDED";

    /**
     * TimeCardDayModel reference.
     */
    public TimeCardDayModel timeCardDayModel;

    /**
     * Comment type of punch in
     */
    private String punchInCommentType;

    /**
     * Comment of punch in
     */
    private String punchInComment;

    /**
     * Punch in work rule type
     */
    private String punchInWorkRule;
    
    /**
     * Labours for punch in
     */
    private MultiLabourOption[] punchInOptions;

    /**
     * Comment type of punch out
     */
    private String punchOutCommentType;

    /**
     * Comment of punch out
     */
    private String punchOutComment;

    /**
     * Punch out work rule type
     */
    private String punchOutWorkRule;
    
    /**
     * Labours for punch out
     */
    private MultiLabourOption[] punchOutOptions;

    /**
     * Punch-in latitude.
     */
    private double punchInLat = 0;

    /**
     * Punch-in longitude.
     */
    private double punchInLong = 0;

    /**
     * Punch-out latitude.
     */
    private double punchOutLat = 0;

    /**
     * Punch-out longitude.
     */
    private double punchOutLong = 0;

    /**
     * Punch-in date.
     */
    private Date punchInDate;

    /**
     * Punch-out date.
     */
    private Date punchOutDate;

    /**
     * Punch in location
     */
    private String punchInLocation;

    /**
     * Punch out location
     */
    private String punchOutLocation;

    /**
     * Exceptions associated with punch in/out pair.
     */
    private IntList exceptions = new IntList();

    /**
     * Punch-in coordinates set.
     */
    private boolean punchInCoordSet = false;

    /**
     * Punch-out coordinates set.
     */
    private boolean punchOutCoordSet = false;
    
    /**
     * This and propertiesValue are parallel vectors kept in step by addProperty, so index i of
     * each forms one pair.
     */
    public Vector propertiesKey = new Vector();
    
    public Vector propertiesValue = new Vector();
    
    private JobModel punchInJobId;
    
    private JobModel punchOutJobId;
    

    /**
     * Constructor.
     *
     * @param timeCardDayModel the parent time card
     */
    public PunchInOutPairModel(TimeCardDayModel timeCardDayModel) {
        this.timeCardDayModel = timeCardDayModel;
    } // PunchInOutPairModel()

    /**
     * Adds an exception detected with this punch-in/out pair.
     *
     * @param exceptionId the exception identifier
     */
    public void addException(int exceptionId) {
        // Exception ids are kept unique, so adding an id already present is a no-op and fires no
        // event.
        if (exceptions.contains(exceptionId) == false) {
            int oldSize = exceptions.size();

            exceptions.addElement(exceptionId);
            // The event carries the list sizes before and after the add, not the id itself.
            fireModelChangeEvent(EXCEPTION_ADDED, oldSize, exceptions.size());
        } // if
        return;
    } // addException()

    /**
     * Gets the number of exceptions detected.
     *
     * @return the number of exceptions
     */
    public int getExceptionCount() {
        return exceptions.size();
    } // getExceptionCount()

    /**
     * Gets the exception ID of the i-th exception.
     *
     * @param index the index to get (zero-based)
     * @return the exception ID
     * @throws ArrayIndexOutOfBoundsException if the index is out of bounds
     */
    public int getExceptionId(int index) {
        return exceptions.elementAt(index);
    } // getExceptionId()

    /**
     * Gets the punch-in location.
     *
     * @return the punch-in location
     */
    public String getPunchInLocation() {
        // A text location takes precedence. Only when it is null and coordinates were set is "lat
        // , long" built, for example "51.5 , -0.12". Otherwise the result may be null.
        return ((punchInLocation == null) && (punchInCoordSet == true)) ? ((
                                punchInLat + " , ") + punchInLong)
                : punchInLocation;
    } // getPunchInLocation()

    /**
     * Gets the punch-out location.
     *
     * @return the punch-out location
     */
    public String getPunchOutLocation() {
        return ((punchOutLocation == null) && (punchOutCoordSet == true)) ? ((
                                punchOutLat + " , ") + punchOutLong)
                : punchOutLocation;
    } // getPunchOutLocation()

    /**
     * Gets the punch-in coordinates.
     *
     * @return a coordinate containing punch-in latitude and longititude
     */
    public Coordinate getPunchInCoords() {
        Coordinate ret = null;

        // Coordinates count as set only after setPunchInCoords, so 0/0 defaults give null here,
        // not a point at 0,0.
        if (punchInCoordSet != true) {
            ret = null;
        } else {
            ret = new Coordinate();
            ret.Latitude = String.valueOf(punchInLat);
            ret.Longitude = String.valueOf(punchInLong);
        } // if ... else
        return ret;
    } // getPunchInCoords()

    /**
     * Gets the punch-out coordinates.
     *
     * @return a coordinate containing punch-out latitude and longititude
     */
    public Coordinate getPunchOutCoords() {
        Coordinate ret = null;

        if (punchOutCoordSet != true) {
            ret = null;
        } else {
            ret = new Coordinate();
            ret.Latitude = String.valueOf(punchOutLat);
            ret.Longitude = String.valueOf(punchOutLong);
        } // if ... else
        return ret;
    } // getPunchOutCoords()

    /**
     * Gets the latitude of the punch-in coordinates.
     * @return the punch-in latitude
     */
    public double getPunchInLat() {
        return punchInLat;
    } // getPunchInLat()

    /**
     * Gets the latitude of the punch-out coordinates.
     * @return the punch-out latitude
     */
    public double getPunchOutLat() {
        return punchOutLat;
    } // getPunchOutLat()

    /**
     * Gets the longitude of the punch-in coordinates.
     * @return the punch-in longitude
     */
    public double getPunchInLong() {
        return punchInLong;
    } // getPunchInLong()

    /**
     * Gets the longitude of the punch-out coordinates.
     * @return the punch-out longitude
     */
    public double getPunchOutLong() {
        return punchOutLong;
    } // getPunchOutLong()

    /**
     * Gets the punch-in or punch-out date.
     *
     * @return the punch-in date if available, or the punch-out date if
     *         available, or <code>null</code>
     */
    public Date getDate() {
        return (punchInDate != null) ? punchInDate : punchOutDate;
    } // getDate()

    /**
     * Gets the punch-in date.
     *
     * @return the punch-in date
     */
    public Date getPunchInDate() {
        return punchInDate;
    } // getPunchInDate()

    /**
     * Gets the punch-out date.
     *
     * @return the punch-out date
     */
    public Date getPunchOutDate() {
        return punchOutDate;
    } // getPunchOutDate()

    /**
     * Gets the elapsed time of the punch-in/out pair.
     *
     * @return the elapsed time between punch-out and punch-in datetimes, or zero
     * if either is not set
     */
    public long getElapsedTime() {
        // The result is in milliseconds and is negative if the punch-out precedes the punch-in.
        return ((punchInDate == null) || (punchOutDate == null)) ? 0
                : (punchOutDate.getTime() - punchInDate.getTime());
    } // getElapsedTime()

    /**
     * Sets the punch-in coordinates.
     *
     * @param latitude
     * @param longitude
     */
    public void setPunchInCoords(double latitude, double longitude) {
        // The old value is captured before the fields change so the event reports the real
        // previous state, which is null on the first set.
        Coordinate old = getPunchInCoords();
        punchInLat = latitude;
        punchInLong = longitude;
        punchInCoordSet = true;
        // Each call builds a new Coordinate, so old and new are always distinct objects even when
        // their values match.
        fireModelChangeEvent(PUNCH_IN_COORDS_CHANGE, old, getPunchInCoords());
        return;
    } // setPunchInCoords()

    /**
     * Sets the punch-out coordinates.
     *
     * @param latitude
     * @param longitude
     */
    public void setPunchOutCoords(double latitude, double longitude) {
        Coordinate old = getPunchOutCoords();
        punchOutLat = latitude;
        punchOutLong = longitude;
        punchOutCoordSet = true;
        fireModelChangeEvent(PUNCH_OUT_COORDS_CHANGE, old, getPunchOutCoords());
        return;
    } // setPunchOutCoords()

    /**
     * Sets the punch-in text location.
     *
     * @param location the punch-in location
     */
    public void setPunchInLocation(String location) {
        String old = punchInLocation;
        punchInLocation = location;
        // The event fires even when the new location equals the old one.
        fireModelChangeEvent(PUNCH_IN_LOCATION_CHANGE, old, punchInLocation);
    } // setPunchInLocation()

    /**
     * Sets the punch-out text location.
     *
     * @param location the punch-out location
     */
    public void setPunchOutLocation(String location) {
        String old = punchOutLocation;
        punchOutLocation = location;
        fireModelChangeEvent(PUNCH_OUT_LOCATION_CHANGE, old, punchOutLocation);
    } // setPunchOutLocation()

    /**
     * Sets the punch-in date.
     *
     * @param date the punch-in date
     */
    public void setPunchInDate(Date date) {
        Date old = punchInDate;
        punchInDate = date;
        fireModelChangeEvent(PUNCH_IN_DATE_CHANGE, old, punchInDate);
    } // setPunchInDate()

    /**
     * Sets the punch-out date.
     *
     * @param date the punch-out date
     */
    public void setPunchOutDate(Date date) {
        Date old = punchOutDate;
        punchOutDate = date;
        fireModelChangeEvent(PUNCH_OUT_DATE_CHANGE, old, punchOutDate);
    } // setPunchOutDate()

    /**
     * Tests if punch-in coordinates have been set.
     *
     * @return <code>true</code> if punch-in coordinates have been set, or
     *         <code>false</code> otherwise
     */
    public boolean hasPunchInCoords() {
        return punchInCoordSet;
    } // hasPunchInCoords()

    /**
     * Tests if punch-out coordinates have been set.
     *
     * @return <code>true</code> if punch-out coordinates have been set, or
     *         <code>false</code> otherwise
     */
    public boolean hasPunchOutCoords() {
        return punchOutCoordSet;
    } // hasPunchOutCoords()

    
    /**
     * Set Comment information of punchIn
     * @param commentType comment type of punch in
     * @param comment comment of punch in
     */
    public void setPunchInComment(String commentType, String comment) {
        punchInCommentType = commentType;
        punchInComment = comment;
    } // setPunchInComment

    /**
     * Set Comment information of punchOut
     * @param commentType comment type of punch out
     * @param comment comment of punch out
     */
    public void setPunchOutComment(String commentType, String comment) {
        punchOutCommentType = commentType;
        punchOutComment = comment;
    } // setPunchOutComment
    
   
    /*
     * Gets the comment type of punch in
     * @return the comment type of punch in
     */
    public String getPunchInCommentType() {
        return punchInCommentType;
    } // getPunchInCommentType

    /**
     * Gets the comment of punch in
     * @return the comment of punch in
     */
    public String getPunchInComment() {
        return punchInComment;
    } // getPunchInComment

    /**
     * Gets the comment type of punch out
     * @return the comment type of punch out
     */
    public String getPunchOutCommentType() {
        return punchOutCommentType;
    } // getPunchOutCommentType

    /**
     * Gets the comment of punch out
     * @return the comment of punch out
     */    
    public String getPunchOutComment() {
        return punchOutComment;
    } // getPunchOutComment

    /**
     * Treats both a null array and an empty array as having no labours.
     */
    public boolean hasPunchInLabours() {
        return (getPunchInLabours() != null && getPunchInLabours().length > 0);
    }

    public boolean hasPunchOutLabours() {
        return (getPunchOutLabours() != null && getPunchOutLabours().length > 0);
    }

    /**
     * The array is stored as given, so later changes by the caller show through here.
     */
    public void setPunchInLabours(MultiLabourOption[] labours) {
        this.punchInOptions = labours;
    } // setPunchInLabours

    public void setPunchOutLabours(MultiLabourOption[] labours) {
        this.punchOutOptions = labours;
    } // setPunchOutLabours

    public MultiLabourOption[] getPunchInLabours() {
        return this.punchInOptions;
    } // getPunchInLabours

    public MultiLabourOption[] getPunchOutLabours() {
        return this.punchOutOptions;
    } // getPunchOutLabours
    
    /**
     * Tests if this PunchInModel already has a Work Rule type
     * @return <code>true</code> if this PunchInModel already has a Work Rule Type
     */
    public boolean hasPunchInWorkRule() {
        return (punchInWorkRule != null);
    } // hasPunchInWorkRule

    /**
     * Set the work rule type to PunchIn
     * @param workRuleType work rule type
     */
    public void setPunchInWorkRule(String workRuleType) {
        punchInWorkRule = workRuleType;
    } // setPunchInWorkRule
    
    /**
     * Gets the work rule type of punch in
     * @return the work rule type of punch in
     */
    public String getPunchInWorkRule() {
        return punchInWorkRule;
    } // getPunchInWorkRule
    
    /**
     * Tests if this PunchOutModel already has a Work Rule type
     * @return <code>true</code> if this PunchOutModel already has a Work Rule Type
     */
    public boolean hasPunchOutWorkRule() {
        return (punchOutWorkRule != null);
    } // hasPunchOutWorkRule

    /**
     * Set the work rule type to PunchOut
     * @param workRuleType work rule Type
     */
    public void setPunchOutWorkRule(String workRuleType) {
        punchOutWorkRule = workRuleType;
    } // setPunchOutWorkRule
    
    /**
     * Gets the work rule type of punch out
     * @return the work rule of punch out
     */
    public String getPunchOutWorkRule() {
        return punchOutWorkRule;
    } // getPunchOutWorkRule
    
    /**
     * Tests if this PunchInModel already has a Job type
     * @return <code>true</code> if this PunchInModel already has a Job Type
     */
    public boolean hasPunchInJob() {
        return (punchInJobId != null);
    } // hasPunchInJob

    /**
     * Set the job id to PunchIn
     * @param jobId job id
     */
    public void setPunchInJob(JobModel jobId) {
        punchInJobId = jobId;
    } // setPunchInJob
    
    /**
     * Gets the job id of punch in
     * @return the job id of punch in
     */
    public JobModel getPunchInJob() {
        return punchInJobId;
    } // getPunchInJob
    
    /**
     * Tests if this PunchOutModel already has a Job type
     * @return <code>true</code> if this PunchOutModel already has a Job Type
     */
    public boolean hasPunchOutJob() {
        return (punchOutJobId != null);
    } // hasPunchOutJob

    /**
     * Set the job id to PunchOut
     * @param jobId job id
     */
    public void setPunchOutJob(JobModel jobId) {
        punchOutJobId = jobId;
    } // setPunchOutJob
    
    /**
     * Gets the job id of punch out
     * @return the job Id of punch out
     */
    public JobModel getPunchOutJob() {
        return punchOutJobId;
    } // getPunchOutJob

    public void addProperty(String name, Object value) {
        if (name == null || value == null) {
        // The message names TimeCardDayModel, although this method belongs to PunchInOutPairModel.
        throw new IllegalArgumentException(I18n.translate("[TimeCardDayModel.addProperty]name and value must not be null"));
        } // if
    
        // Both vectors are appended together so their indexes stay paired. Duplicate names are
        // allowed.
        propertiesKey.addElement(name);
        propertiesValue.addElement(value);
    } // addProperty
    
	/**
	 * Copies only the dates and coordinates. Locations, comments, labours, jobs, work rules,
	 * exceptions and properties are not copied, and the date fields are set directly without
	 * firing events.
	 */
	public void copyFrom(PunchInOutPairModel otherPair){        
	    this.punchInDate = otherPair.getPunchInDate();
	    this.punchOutDate = otherPair.getPunchOutDate();        
	    // Coordinates are copied only when latitude or longitude is non-zero, so a genuine 0,0
	    // point is not copied and this pair keeps its own coordinate state.
	    if(otherPair.getPunchInLat() != 0 || otherPair.getPunchInLong() != 0 ){
		this.setPunchInCoords(otherPair.getPunchInLat(), otherPair.getPunchInLong());
	    }
	    if(otherPair.getPunchOutLat() != 0 || otherPair.getPunchOutLong() != 0 ){
		this.setPunchOutCoords(otherPair.getPunchOutLat(), otherPair.getPunchOutLong());
	    }
	}
}
