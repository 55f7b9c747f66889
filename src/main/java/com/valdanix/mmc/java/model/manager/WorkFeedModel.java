/*
 * Represents one entry in a manager's work feed: an event of a given type for an employee at a
 * point in time, with a status whose setter fires a change event. Display text comes from a
 * template for the event type, taken from the shared templates table. The employee name, the
 * status and any @@key tags from nameValueTable are filled into that template. getEventLink turns
 * the numeric link code into a named target, and equals identifies an entry by employee, type,
 * date and name.
 */
package com.valdanix.mmc.java.model.manager;

import com.valdanix.j2me.framework.util.StringUtil;
import com.valdanix.mmc.java.model.AbstractModel;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class WorkFeedModel extends AbstractModel {
    public static final String STATUS_CHANGE = "STATUS_CHANGE";

    private static final String WORK_FEED = "WorkFeed";

    public static final String WORKFEED_ARRIVE = "Arrival";

    public static final String WORKFEED_PUNCH = "Punch";
    public static final String WORKFEED_REQUEST = "Request";
    public static final String WORKFEED_MISSED_PUNCH_OUT = "MissedOutPunch";
    public static final String WORKFEED_MISSED_PUNCH_IN = "MissedInPunch";
    public static final String WORKFEED_UNSCHEDULED_PUNCH_IN = "UnscheduledPunchIn";
    public static final String WORKFEED_UNSCHEDULED_PUNCH_OUT = "UnscheduledPunchOut";

    public static final String ARRIVAL = "Arrival";
    public static final String APPROVAL = "Approval";
    public static final String PUNCH_TEMPLATE = "Punch";
    public static final String REQUEST_TEMPLATE = "Request";
    public static final String MISSED_OUT_PUNCH_TEMPLATE = "MissedOutPunch";
    public static final String MISSED_IN_PUNCH_TEMPLATE = "MissedInPunch";
    public static final String UNSCHEDULED_PUNCH_IN = "UnscheduledPunchIn";
    public static final String NONE = "None";
    public static final String TIMECARD = "Timecard";
    public static final String MESSAGE_DETAILS = "MessageDetails";

    public static final String INFOR_TIMESHEET = "InforTimesheet";
    public static final String INFOR_PUNCH = "InforPunch";
    public static final String INFOR_EXCEPTION = "InforException";
    public static final String INFOR_TOR = "InforTOR";
    public static final String TIMESHEET_AUTH = "TimeSheetAuth";
    public static final String OPEN_SHIFT_REQUEST = "OpenShiftRequest";
    public static final String INFOR_GENERTIC = "InforGeneric";
    private static final String UNDEFINED = "Undefined";

    private int workFeedId;
    private String employeeId;
    private String status;
    private String eventType;
    private String name;
    private long date;
    public Hashtable nameValueTable = new Hashtable();

    private int eventLink;
    
    /**
     * Shared by every instance and keyed by event type; without an entry for a type,
     * getDisplayText shows the status instead of a template.
     */
    public static Hashtable templates  = new Hashtable();
    
    private ContactInformation[] _contactDetails;
    
    /**
     * Leaves eventLink and workFeedId at -1, so getEventLink returns Undefined for such entries.
     */
    public WorkFeedModel(String employeeId, String name, String template, Date date) {
        this(employeeId, name, template, date, -1, -1);
    }
    
    public WorkFeedModel(String employeeId, String name, String template, Date date, int eventLink, int workFeedId) {
        this.employeeId = employeeId;
        this.name = name;
        this.eventType = template;
        this.status = status;
        // Kept as milliseconds; getDate builds a new Date on each call, so changing a returned
        // Date never alters the stored time.
        this.date = date.getTime();
        this.eventLink = eventLink;
        this.workFeedId = workFeedId;       
    }
    
    public void setContactDetails(ContactInformation[] contactDetails) {
        _contactDetails = contactDetails;
    }
    
    public ContactInformation[] getContactDetails() {
        return _contactDetails;
    }
    
    public String getEmployeeId() {
        return employeeId;
    }
    
    public String getStatus() {
        return status;
    }
    
    public String getType() {
        return eventType;
    }
    
    public String getName() {
        return name;
    }
    
    public Date getDate() {
        return new Date(date);
    }
    
    /**
     * Fires STATUS_CHANGE with the old and new values even when the status is unchanged.
     */
    public void setStatus(String status) {
        String oldStatus = this.status;
        this.status = status;
        fireModelChangeEvent(WorkFeedModel.STATUS_CHANGE, oldStatus, this.status);
    }
    
    public String getTemplate(String key) {
        return (String) (templates.containsKey(key) ? templates.get(key) : null);
    }

    public String getDataEntityName() {
        return WORK_FEED;
    }

    /**
     * Status, workFeedId, eventLink and nameValueTable are ignored; only name is compared
     * null-safely, while this object's employeeId and eventType are dereferenced and must be
     * non-null.
     */
    public boolean equals(Object obj) {
        boolean retValue = false;

        if (obj instanceof WorkFeedModel) {
            WorkFeedModel feed = (WorkFeedModel) obj;

            if (employeeId.equals(feed.employeeId) && eventType.equals(feed.eventType) &&
                date == feed.date && (name != null ? name.equals(feed.name) : feed.name == null)) 
            {
                retValue =  true;
            }
        }

        return retValue;
    }

    public String getDisplayText(boolean displayName) {
        String template = this.getTemplate(eventType);
        
        if (template == null) {
            template = status;
        } else {
            // e.g. template "@EmployeeName is @Status" with name N and status "Late" becomes "N is
            // Late"; with displayName false the name becomes an empty string.
            template = StringUtil.replace(template, "@EmployeeName", (displayName ? name : ""));
            template = StringUtil.replace(template, "@Status", status);

            // Take care of replacing all of the "@@" tags
            Enumeration e = nameValueTable.keys();

            // The single-@ tags are replaced first, so a key such as Status cannot be reached as
            // an @@ tag; a key Site with value "Dock" turns "@@Site" into "Dock".
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String tag = "@@"+key;
                
                if (template.indexOf(tag) > -1) {
                    template = StringUtil.replace(template, tag, (String)nameValueTable.get(key));
                }
                
            }
        }
        
        return template;
    }

    public String getDisplayText() {
        return this.getDisplayText(true);
    }
    
    public String getEventLink() {
        // Maps link codes 0 to 3 to None, Timecard, Approval and MessageDetails; any other code,
        // including the default -1, gives Undefined.
        return (eventLink == 0) ? NONE : ((eventLink == 1) ? TIMECARD : ((eventLink == 2) ? APPROVAL : ((eventLink == 3) ? MESSAGE_DETAILS : UNDEFINED))); 
    }
    
    public int getWorkFeedId() {
        return workFeedId;
    }
}
