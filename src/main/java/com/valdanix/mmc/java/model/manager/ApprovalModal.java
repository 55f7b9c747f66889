package com.valdanix.mmc.java.model.manager;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;

import java.util.Date;
import java.util.Vector;

/**
 * Holds one manager approval request. Properties are parallel key/value vectors kept aligned by
 * addProperty.
 */
public class ApprovalModal {

    public  static final String APPROVAL_TIMEOFF_HOURS_REQUEST = "TimeOffHourRequest";
    public static final String APPROVAL_TIMEOFF_REQUEST = "TimeOffRequest";

  
    private static final String APPROVED = "Approved";
    private static final String OVERTIME_REQUEST = "OvertimeRequest";
    private static final String TIMECARD = "Timecard";
    public static final String TIME_OFF_INTERVAL_REQUEST = "TimeOffIntervalRequest";
    private static final String TIME_OFF_REQUEST = "TimeOffRequest";
    private static final String TIME_OFF_HOUR_REQUEST = "TimeOffHourRequest";
    private static final String SUBTYPE_NAME = "SubtypeName";
    private static final String UNSUBMITTED = "unsubmitted";
    private static final String OFFERED = "offered";
    private static final String SUBMITTED = "submitted";
    private static final String PENDING = "pending";

	private String id;
	private String type;
	private String status;
	private Vector propertyKey=new Vector();
	private Vector propertyValue=new Vector();
	public boolean isPropertiesLoaded=false;
	private long startDate;
	private long endDate;
	private long createdDate;
	private boolean exceptions =false;
	public Vector exceptionsList=new Vector(); 	//a list of strings with the exceptions the timecard has.
	private TimeCardPeriodModel timePeriodModel = null;


	/**
	 * Initiate an instance of this class.
	 * 
	 * @param id
	 *            the ApprovalId
	 * @param type
	 *            the ApprovalType
	 * @param status
	 *            the ApprovalStatus
	 * @param startDate
	 * @param endDate
	 * @param createdDate
	 */
    public ApprovalModal(String id, String type, String status, Date startDate, Date endDate, Date createdDate) {
        this.id = id;
        this.type = type;
        this.status = status;
        this.startDate = startDate.getTime();
        this.endDate = endDate.getTime();
        this.createdDate = createdDate.getTime();
    }

    public TimeCardPeriodModel getTimePeriodModel() {
    	return timePeriodModel;
    }
    
    public void setTimePeriodModel(TimeCardPeriodModel timePeriodModel) {
    	this.timePeriodModel = timePeriodModel;
    }

	/**
	 * Indicates whether the approval request
	 * can be rejected.
	 * @return
	 */
	public boolean canReject() {
	    // Timecards can never be rejected. Other types can be rejected while they are pending.
	    if (type.equals(TIMECARD)) {
	        return false;
	    }else{
	        return isPending();
	    }
	}
	
	/**
	 * Indicates whether the request can be unapproved
	 * 
	 * @return
	 */
	public boolean canUnApprove() {
	    // Depends on the setting key being present. A missing key makes equals throw
	    // NullPointerException.
	    if (type.equals(TIMECARD) && FeatureConfig.getFeatureConfig().settingsTable.get("harmony.undo_approval.is_visible").equals("true")) {
	        //allow unapprove of timecard 
            return true;
        } else {
            return false;
        }
	}
	
	/**
	 * A more readable format for the request
	 * type. returns Overtime Request,Timecard
	 * or time off request.
	 * @return
	 */
	public String getDisplayType() {
		if(type.equals(OVERTIME_REQUEST))
			return StringConstants.APPROVAL_OVERTIME_TEXT;
		
		else if(type.equals(TIMECARD)){
            // Type comparisons here are case-sensitive, except that the hour-request check ignores
            // case.
            return FeatureConfig.getFeatureConfig().isInforBuild() ? StringConstants.TIMESHEET : StringConstants.APPROVAL_TIMECARD;
        }
		
		  else if(type.equals(TIME_OFF_REQUEST) || type.equalsIgnoreCase(TIME_OFF_HOUR_REQUEST)) return StringConstants.APPROVAL_TIMEOFFREQUEST;
		else 
            return type;
	}
	
	public String getDetailedDisplayType() {
		String ret = getDisplayType();
	
		// For time-off requests, the first SubtypeName property is prefixed, for example
		// "Vacation" + " " + display text.
		if (ret.equals(StringConstants.APPROVAL_TIMEOFFREQUEST)) {
			for (int i = 0; i < this.propertyKey.size(); i++) { 
				if(propertyKey.elementAt(i).equals(SUBTYPE_NAME)){ 
					String type=propertyValue.elementAt(i).toString(); 
					// toString never returns null, so this check always passes, and any null value
					// was already rejected by addProperty.
					if(type!=null) 
					{ 
						ret = type+" "+ret;
					}
					break;
				} 
			} 
		}
		return ret;
	}

	public String getDataEntityName() {
		return "ApprovalModal";
	}
	
	public String getId() {
		return id;
	}
	
	public String getStatus() {
		return status;
	}
	/**
	 * get status for display.
	 * @return
	 */
	public String getDisplayStatus() {
		// Only timecards are mapped to authorized or unauthorized in Infor builds; other types
		// show their raw status.
		return  type.equals(TIMECARD) && FeatureConfig.getFeatureConfig().isInforBuild() ? status.equalsIgnoreCase(APPROVED)?StringConstants.REQUEST_ATHORIZED: StringConstants.REQUEST_UNATHORIZED:status;
	
	}


	
	public String getType() {
		return type;
	}
	
	public Date getStartDate() {
		return new Date(startDate);
	}
	
	public Date getEndDate() {
		return new Date(endDate);
	}
	
	/**
	 * Add a property. If a property of the same name already exists, it is not overwritten.
	 * @param name
	 * @param value
	 * @throws IllegalArgumentException if either name or value is null
	 */
	public void addProperty(String name, Object value) {
		if(name == null || value == null) {
			throw new IllegalArgumentException("[ApprovalModal.addProperty]"+I18n.translate("name and value must not be null"));
		}
		propertyKey.addElement(name);
		propertyValue.addElement(value);
	}
	public Object getProperty(String name) { 

		int i =propertyKey.indexOf(name);
		if(i<0){
			return null;
		}else{
			return propertyValue.elementAt(i);
		}
	
	}

	 /**
	  * Both getters return the live vectors, so callers must keep them aligned if they change
	  * them.
	  */
	 public Vector getPropertyKey(){ 
			return propertyKey; 
		}

		public Vector getPropertyValue(){ 
			return propertyValue; 
		}

	/**
	 * A null status is ignored, which keeps isPending and the display methods from throwing
	 * NullPointerException.
	 */
	public void setStatus(String status) {
		if(status!=null)
			this.status=status;
	}
	
	public void setException(boolean exception) {
		
			this.exceptions=exception;
	}
	
	
	/**
	 * determines if this object has any exceptions.
	 * @return boolean
	 */
	public boolean hasException() {
		return exceptions;
	}
	
	public void addExceptions(String exception){
		this.exceptionsList.addElement(exception);
	}
	
	/**
	 * whether this approval falls within the given date range
	 * @param startDate start of the range
	 * @param endDate end of the range
	 * @return boolean
	 */
	public boolean fallsWithinDate(Date startDate, Date endDate) {
		boolean ret = false;
		//for Infor builds every request is shown
		if (FeatureConfig.getFeatureConfig().isInforBuild()) {
			ret = true;
		} else {
			// A timecard matches when either its start or its end falls inside the range, with
			// inclusive bounds. A timecard that spans the whole range on both sides does not
			// match. Other types are filtered by creation date.
			if (type.equals(TIMECARD)) {
				if (
					(startDate.getTime() <= this.startDate && endDate.getTime() >= this.startDate) ||
					(startDate.getTime() <= this.endDate && endDate.getTime() >= this.endDate)
				) {
					ret = true;
				}
			} else {
				if (startDate.getTime() <= createdDate && endDate.getTime() >= createdDate) {
					ret = true;
				}
			}
		}
		return ret;
	}
	
	public boolean isPending(){
	    // Any of these four statuses, compared case-insensitively, counts as actionable.
	    if ( status.equalsIgnoreCase(PENDING) ||
	         status.equalsIgnoreCase(SUBMITTED) ||
	         status.equalsIgnoreCase(UNSUBMITTED) || 
	         status.equalsIgnoreCase(OFFERED))
	        return true;
	    else
	        return false;
	}
	
	public boolean canApprove() {
	    return isPending();
	        
	}
	
	/**
	 * Overrides equals
	 * @param obj the Object to test equals on
	 * @see Object#equals(Object)
	 * @return true if type, start date, end date and properties are equal
	 */
	public boolean equals(Object obj) {
		boolean result = false;
		
		if (obj instanceof ApprovalModal) {
			ApprovalModal other = (ApprovalModal) obj;
			// createdDate is deliberately left out of equality; a difference there is only logged.
			// hashCode is not overridden to match.
			if (
					other.type.equals(this.type) && 
					other.startDate == this.startDate
					&& other.endDate == this.endDate&&
					other.propertyKey.equals(this.propertyKey) && other.propertyValue.equals(this.propertyValue)) {
					if(other.createdDate != this.createdDate){
						System.out.println("!!!!!!!!!!! strange only createDate not equal.............");
					}
				result = true;
			}
		}
		
		return result;
	}
	
	


	
	  }
