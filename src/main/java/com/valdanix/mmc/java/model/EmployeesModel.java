package com.valdanix.mmc.java.model;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.model.timecard.ITimeCardHolder;
import com.valdanix.mmc.java.model.timecard.TimeCardHolderOriginalImpl;
import com.valdanix.mmc.java.settings.DateFormatSetting;

import java.util.Date;
import java.util.Vector;

/**
 * Model class for a employee
 */
public class EmployeesModel extends AbstractModel implements IDataEntity, ITimeCardHolder {

	/** Fired for a change in the employee's first name */
	public static final String FIRST_NAME_CHANGE = "FIRST_NAME_CHANGE";

	/** Fired for a change in the employee's last name */
	public static final String LAST_NAME_CHANGE = "LAST_NAME_CHANGE";

	/** Fired for a change in the employee's status */
	public static final String STATUS_CHANGE = "STATUS_CHANGE";

	/** Fired for a change in the employee's status date */
	public static final String STATUS_DATE_CHANGE = "STATUS_DATE_CHANGE";
	
	/** Fired for a change in the employee's punch status */
	public static final String PUNCH_STATUS_CHANGE = "PUNCH_STATUS_CHANGE";
	
	/** Time card add event name */
	public static final String TIMECARD_ADD = "TIMECARD_ADD";
	/** Time card remove event name */
	public static final String TIMECARD_REMOVE = "TIMECARD_REMOVE";
	/** Time card swap event name */
	public static final String TIMECARD_SWAP = "TIMECARD_SWAP";
	/** Time card empty event name */
	public static final String TIMECARD_EMPTY = "TIMECARD_EMPTY";
	
    private String contextData;

	/**
	 * Indicates, when true, that the most recent punch was
	 * an explicit operation; it may be removed if required
	 * by the user through another explicit operation.
	 */
	public boolean explicitPunch = false;

	/**
	 * The employee's name
	 */
	private String fullName;

	/**
	 * The employee's punch status
	 * @optional
	 * This is null for providers which don't 
	 * support punch status
	 */
	private PunchStatusModel punchStatus;

	/**
	 * The set of timecards for the employee
	 */
	private Vector timecards = new Vector();
	
	/**
	 * States whether the timecards are loaded
	 */
	private boolean timecardsLoaded = false;

	/**
	 * The jobs associated with this employee
	 */
	private int[] jobs;
	
	/**
	 * The employee's UI id (this is the ID that we use to
	 * fetch employees, NOT necessarily an alternate id for 
	 * the provider)
	 */
	private String id;
	
	/**
	 * The employee's status
	 */
	private String status;
	
	private TabInfo[] tabs;
	
	/**
	 * The employee's status date
	 */
	private long statusDate;
	
	private ITimeCardHolder timeCardHolder;
	
	private ContactInformation[] _contactDetails;

	
	public EmployeesModel(String id, String fullName, PunchStatusModel punchStatus) {
        this.id = id;
        this.fullName = fullName;
        this.punchStatus = punchStatus;
        // Timecard storage is delegated to this holder; the timecards vector and loaded flag here
        // are separate from it.
        this.timeCardHolder = new TimeCardHolderOriginalImpl();
    }
	
	public EmployeesModel(String id, String fullName) {
		this(id, fullName, null);
	}
	
	public String getContextData() {
	    return this.contextData;
	}
	
	public void setContextData( String i_contextId ) {
	    this.contextData = i_contextId;
	}
	
	/**
	 * Get the employee's full name
	 * @return
	 */
	public String getName() {
		return fullName;
	}
	
	/**
	 * Get the employee's UI id (or model id)
	 * @return
	 */
	public String getId() {
		return id;
	}
    
    public Date getStatusDate() {
        return new Date(statusDate);
    }
	
	public String getStatus() {
		return status;
	}

	public PunchStatusModel getPunchStatusModel() {
		return punchStatus;
	}
	
	public String getDataEntityName() {
		return "EmployeesModel";
	}
	
	public void setContactDetails(ContactInformation[] contactInfo) {
		this._contactDetails = contactInfo;
	}
	
	public ContactInformation[] getContactDetails() {
		return this._contactDetails;
	}
	
	public void setStatus(String status, Date statusDate) {
		
		// Events fire even if the values are unchanged; a null date throws NullPointerException
		// after nothing has been changed.
		String old = this.status;
		
		// statusDate starts at 0, so the first change reports the epoch as the old date.
		Date oldDate = new Date(this.statusDate);
		
		this.status = status;
		this.statusDate = statusDate.getTime();
		
		fireModelChangeEvent(STATUS_CHANGE, old, this.status);
		fireModelChangeEvent(STATUS_DATE_CHANGE, oldDate, new Date(this.statusDate));
	}
	
	/**
	 * Sets the punch status of this employee
	 * @param punchStatus
	 * 	the punch status
	 */
	public void setPunchStatus(PunchStatusModel punchStatus) {
        // A null status is ignored, and an equal status fires no event.
        if ( punchStatus != null && !punchStatus.equals(this.punchStatus) ) {
            PunchStatusModel old = this.punchStatus;
            this.punchStatus = punchStatus;
            
            fireModelChangeEvent(PUNCH_STATUS_CHANGE, old, this.punchStatus);
        }
	}
	
	/**
	 * Check for equality. They are equal if the id's and names are equal.
	 * Otherwise, false is returned
	 * @param other
	 * 	the object be equate with
	 * @return
	 */
	public boolean equals(Object other) {
		if (other instanceof EmployeesModel) {
			
			EmployeesModel eOther = (EmployeesModel) other;

			// Ids may be null, but a null name throws NullPointerException; there is no matching
			// hashCode override, so hash-based collections may not find equal models.
			return (id == null ? eOther.id == null : id.equals(eOther.id))
					&& getName().equals(eOther.getName());
		}
		return false;
	}
	
	/**
	 * Create a string representation of the class.
	 * @return
	 * 	the string representation
	 */
	public String toString() {
		// A null id prints as "null" rather than throwing.
		return String.valueOf(id);
	}
	
	/**
	 * Get the formatted status date
	 * @return
	 */
	public String getFormattedStatusDate() {
		return DateFormatSetting.DATE_AND_TIME_FORMAT.format(new Date(statusDate));
	}
	
	/**
	 * States whether the most recent timecard has loaded.
	 * If this is true, it is possible that timecards have loaded
	 * 
	 * @return
	 * 	if the timecards are loaded
	 */
	public boolean isTimeCardsLoaded() {
		return timecardsLoaded;
	}
	
	/**
	 * Declare whether the current timecard has been loaded. Can be used to
	 * indicate if we should fetch timecard data.
	 * @param loaded
	 * 	if the timecards are loaded
	 */
	public void setTimeCardsLoaded(boolean loaded) {
		timecardsLoaded = loaded;
	}
	
	/**
	 * Set the jobs array for this employee
	 * @param jobs
	 */
	public void setJobs(int[] jobs) {
		this.jobs = jobs;
	}
	
	/**
	 * Get the jobs array for this employee
	 * @return
	 */
	public int[] getJobs() {
		return jobs;
	}
	
	// --- Implemented Timecard Model interface methods ---
	
	public void addTimeCard(TimeCardPeriodModel tcpm) {
		timeCardHolder.addTimeCard(tcpm);
		
		fireModelChangeEvent(TIMECARD_ADD, null, tcpm);
	}
	
	/**
	 * No event is fired here, unlike addTimeCard.
	 */
	public void resettingTimeCard() {
		timeCardHolder.resettingTimeCard();
	}
	
	public TimeCardPeriodModel getTimeCardForDate(Date date) {
		return timeCardHolder.getTimeCardForDate(date);
	}
	
	public TimeCardPeriodModel[] getTimeCards() {
		return timeCardHolder.getTimeCards();
	}
	
	/*
	 * Lets other classes raise a change event on this model.
	 */
	public void dispatchModelChangeEvent(String name, Object oldValue,
			Object newValue) {
		fireModelChangeEvent(name, oldValue, newValue);	
	}
	
    public void setTabs( TabInfo[] i_tabs ){
        this.tabs = i_tabs;
    }
    
    public TabInfo[] getTabs(){
        return this.tabs;
    }
}
