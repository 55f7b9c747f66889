/*
 * Keeps one shared store of the current user's feature flags, named settings and permission bit
 * masks, and answers yes/no questions about them. getFeatureConfig lazily builds the single
 * instance with two empty tables. Nothing in this class adds entries to the two public tables: it
 * only reads them or replaces them with new empty ones. A feature counts as enabled when its name
 * is a key in enabledFeature, whatever value it maps to, while settings are read by name from
 * settingsTable as strings. setPermissionValues loads the eight masks, and
 * clearSettingsAndFeatures returns flags, settings, masks and the cached dash count to their
 * starting state so a new set can be loaded.
 */
package com.valdanix.mmc.java.settings;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.PeriodHelper;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * All state lives in the instance returned by getFeatureConfig, since the constructor is private;
 * even the static featureEnabled reads through that instance.
 */
public class FeatureConfig {

    // singleton instance
    private static FeatureConfig instance;

    // True if this is a touch screen device
    private boolean isTouchScreen = false;

    // Build type setting and its values
    public static final String BUILD_TYPE            = "build_type";
    /**
     * The build-type values are compared with the BUILD_TYPE setting using String.equals, so a
     * match must be exact and case-sensitive.
     */
    public static final String KRONOS_VALUE          = "kronos";
    public static final String WFS_VALUE             = "wfs";
    public static final String INFOR_VALUE           = "infor";
	public static final String ALTRES_VALUE				 = "altres";
	
	public static final String TIMECARD_COUNT = "harmony.number_timecards";
	public static final String SCHEDULE_DISABLE_DATE_NAV = "schedule_disable_date_nav";
	
    /**
     * Feature names are matched by featureEnabled as exact, case-sensitive keys of enabledFeature,
     * so a differently spelled or cased name reads as disabled.
     */
    public static final String TIMECARD_FEATURE      = "Harmony.Employee.Timecard";
    public static final String SCHEDULE_FEATURE      = "Harmony.Employee.Schedule";
    public static final String FILTER_FEATURE        = "Harmony.Employee.Hyperfinds";  
	public static final String GPS_FEATURE 	=	"Harmony.GPS";

	public static final String SHOW_PAYCODES = "Harmony.Show.Paycodes";	
	public static final String SHOW_TIMECARD_EXCEPTIONS     = "Harmony.Show.TimeCard.Exceptions";	
	public static final String SHOW_TIMECARD_TOTALS_COLLECTION			= "Harmony.Show.TimeCard.Totals.Collection";
	
    // The Features for impersonation entries
    public static final String EMPLOYEE_FEATURE                             =   "Harmony.Employee";
    public static final String EMP_PUNCH_FEATURE	                        =   "Harmony.Impersonation.Punch";
    public static final String EMP_TIME_CARD_FEATURE						=	"Harmony.Impersonation.Timecard";
    public static final String EMP_ACCURALS_FEATURE                         =   "Harmony.Impersonation.Accurals";
    public static final String EMP_TIME_ENTRY_FEATURE                       =   "Harmony.Impersonation.TimeEntry";
    public static final String EMP_REQUEST_MAKENEWREQUEST_FEATURE			=   "Harmony.Impersonation.Request.MakeNewRequest";
  	public static final String EMP_SCHEDULE_FEATURE                         =   "Harmony.Impersonation.Schedule";
    public static final String EMP_APPROVALS_FEATURE                        =   "Harmony.Impersonation.Approvals";
    public static final String EMP_REQUEST_FEATURE                          =   "Harmony.Impersonation.Request";
    public static final String EMP_GROUPING_FEATURE                         =   "Harmony.Impersonation.Grouping";
    public static final String EMP_PUNCH_STATUS                             =   "Harmony.Impersonation.PunchStatus";
    public static final String EMP_WORKFEED_FEATURE                         =   "Harmony.Impersonation.Workfeed";

    
    // The Features for employee entries
	public static final String PUNCH_FEATURE      = "Harmony.Employee.Punch";
    public static final String EXPLICIT_PUNCH_FEATURE = "Harmony.Employee.Punch.Explicit";
	public static final String MANAGER_EDIT_PUNCH = "Harmony.Manager.Punch.Edit";
	public static final String MANAGER_EDIT_PUNCH_COMMENT   = "Harmony.Punch.Edit.Comment";

	/**
	 * Read by multiLabourPunchEnabled.
	 */
	public static final String LABOUR_LEVEL_PUNCH_FEATURE = "Harmony.Employee.Punch.Show.LaborLevel";
	public static final String EMPLOYEE_PUNCH_JOB_TRANSFER = "Harmony.Employee.Punch.Show.JobTransfer";
	public static final String CHANGE_PASSWORD			= "Contact.System.ChangePassword";
	/**
	 * This is a setting, not a feature: autoLoginAllowed looks it up in settingsTable through
	 * getSetting rather than in enabledFeature.
	 */
	public static final String REMEMBER_PASSWORD		= "harmony.login_remember_password";

	public static final String EMPLOYEE_EDIT_PUNCH = "Harmony.Employee.Punch.Edit";
	
	public static final String PUNCH_WITH_COMMENTS = "Harmony.Employee.PunchWithComments";

	public static final String EMPLOYEE_PUNCH_WORK_RULE = "Harmony.Employee.Punch.Show.WorkRule";
	
	public static final String EDIT_PUNCH_LABOUR_LEVEL_FEATURE = "Harmony.Employee.EditPunch.Show.LaborLevel";
	
	public static final String ADD_PUNCH_LABOUR_LEVEL_FEATURE = "Harmony.Employee.AddPunch.Show.LaborLevel";
	
	public static final String GET_PUNCH_STATUS_FEATURE = "Harmony.Employee.Punch.GetPunchStatus";
	/** Feature = "Harmony.Employee.Punch.Add"*/
	public static final String EMPLOYEE_ADD_PUNCH_FEATURE = "Harmony.Employee.Punch.Add";
	public static final String MANAGER_ADD_PUNCH_FEATURE = "Harmony.Manager.Punch.Add";
	
	public static final String WORKFEED_REFRESH_POLICY = "harmony.workfeed_refresh";
	public static final String EDIT_TIME_ENTRY                  = "Harmony.TimeEntry.Edit";
	public static final String DELETE_TIME_ENTRY                = "Harmony.TimeEntry.Delete";
	
    /**Delete Punch feature*/
    public static final String DELETE_PUNCH_FEATURE             =   "Harmony.Delete.Punch";
    
    /**Delete Punch impersonation feature*/
    public static final String DELETE_PUNCH_IMPERSONATION       =   "Harmony.Impersonation.Delete.Punch";

    public static final String TIME_ENTRY_FEATURE = "Harmony.Employee.TimeEntry";
    public static final String EMPLOYEE_TIME_ENTRY_SHOW_JOB_TRANSFER = "Harmony.Employee.TimeEntry.Show.JobTransfer";
    public static final String EMPLOYEE_TIME_ENTRY_SHOW_LABOR_LEVEL = "Harmony.Employee.TimeEntry.Show.LaborLevel";
    public static final String EMPLOYEE_TIME_ENTRY_SHOW_WORK_RULE = "Harmony.Employee.TimeEntry.Show.WorkRule";
    public static final String EMPLOYEE_SUBMIT_FEATURE = "Harmony.Employee.Submit";
    public static final String APPROVALS_FEATURE = "Harmony.Manager.Approvals";
    public static final String REQUESTS_FEATURE = "Harmony.Employee.Requests";
    public static final String MANAGER_SCHEDULEING_FEATURE = "Harmony.Employee.ManagerScheduling";
    public static final String EMPLOYEE_MANAGER_SCHEDULING_UPDATE_SHIFT = "Harmony.Employee.ManagerScheduling.UpdateShift";
    public static final String EMPLOYEE_MANAGER_SCHEDULING_DELETE_SHIFT = "Harmony.Employee.ManagerScheduling.DeleteShift";
    
    public static final String MANAGER_FEATURE = "Harmony.Manager";
    public static final String WORKFEED_FEATURE = "Harmony.Manager.WorkFeed";
    public static final String EMPLOYEES_FEATURE = "Harmony.Manager.Employees";
    public static final String SHIFT_OFFER_FEATURE  = "Harmony.Manager.ShiftOffer";
    
    public static final String FORM_USER        = "Form.Form.User";
    
    // timecard approval and submit message settings
    public static final String MANAGER_TIMECARD_APPROVAL_MESSAGE = "harmony.manager_approve.message";
    public static final String EMPLOYEE_TIMECARD_SUBMIT_MESSAGE = "harmony.employee_submit.message";
    public static final String EMPLOYEE_TIMECARD_UNSUBMIT_MESSAGE = "harmony.employee_unsubmit.message";
    
    // operation permission
    public static final String OPERATION_INBOX = "Operation.Accessible";	
    
    /** Employee Accruals feature*/
    public static final String ACCURALS_FEATURE                             =       "Harmony.Employee.Accurals";
    /** Swap Shift Feature*/
    public static final String EMPLOYEE_SWAP_SHIFT_FEATURE                  =       "Harmony.Employee.ShiftSwap";
    public static final String GROUP_PUNCH                                  =       "Harmony.Employee.GroupPunch";
    public static final String GROUP_TRANSFER                               =       "Harmony.Employee.GroupTransfer";   
    
    
    /** Manager sign off feature */
    public static final String SIGN_OFF_FEATURE							    =       "Harmony.Manager.SignOff";
    
    // approvals set type code
    public static final String APPROVAL_SET_TYPE                            =       "approval_set_type";
    
	/** Employee shift sign up feature*/
	public static final String SHIFT_SIGNUP_FEATURE = "Harmony.Employee.ShiftSignUp";
	public static final String SHOW_NO_GPS_DIALOG = "Harmony.GPS.ShowNoGPSDialog";
	/** Enables the "Undo Approval" Feature for supervisiors*/
	public static final String UNDO_APPROVAL_VISIBLE = "harmony.undo_approval.is_visible";
	
    // minimum number of enabled dash features
    public static final int MINIMUM_DASH_FEATURE_COUNT              =        2;

	/** Features counted towards the dash feature count */
	public static final String [] DASH_FEATURES = {	PUNCH_FEATURE,
											APPROVALS_FEATURE,
											REQUESTS_FEATURE,
											SIGN_OFF_FEATURE,
											OPERATION_INBOX
									};
	
	
    /** Cached number of enabled dash features, -1 until computed */
    public int  dashFeatureCount = -1;
    
    // settings hashtable
    public Hashtable enabledFeature;
    /**
     * getSetting casts the values in this table to String, so a stored value of another type makes
     * getSetting throw ClassCastException; the build-type checks use equals and do no cast.
     */
    public Hashtable settingsTable;

	// Permission bit masks, grouped by category
	/** bit mask and'd with a permission constant to determine whether the permission is granted.*/
	private int operationPermissions = 0;
	/**
	 * Each OPERATION_ constant is a single bit, so several can be OR'd together and passed to
	 * hasOperationPermissions in one call.
	 */
	public static final int OPERATION_IS_INBOX		= 1;
	public static final int OPERATION_ACCESSIBLE	= 2;
	public static final int OPERATION_CREATE		= 4;
	public static final int OPERATION_UPDATE		= 8;
	public static final int OPERATION_DELETE		= 16;
	/**
	 * Like the other seven masks, this is set only by setPermissionValues and zeroed by
	 * clearSettingsAndFeatures.
	 */
	private int employeePermissions = 0;
	/**
	 * The EMPLOYEE_ constants are distinct single bits from 1 to 262144, listed out of numeric
	 * order; 32768 and 65536 are not assigned.
	 */
	public static final int EMPLOYEE_MANAGER_EMPLOYEES		= 1;
	public static final int EMPLOYEE_MANAGER_APPROVALS		= 2;
	public static final int EMPLOYEE_EMPLOYEE_MESSAGE		= 4;
	public static final int EMPLOYEE_IMPERSONATION_GROUPING  = 8;
	public static final int EMPLOYEE_IMPERSONATION_APPROVALS= 16;
	public static final int EMPLOYEE_EMPLOYEE				= 128;
	public static final int EMPLOYEE_EMPLOYEE_PUNCH_SHOW_JOB_TRANSFER = 256;
	public static final int EMPLOYEE_EMPLOYEE_HYPERFINDS			= 512;
	public static final int EMPLOYEE_EMPLOYEE_MANAGER_SCHEDULING	= 1024;
	public static final int EMPLOYEE_EMPLOYEE_GROUP_PUNCH			= 2048;
	public static final int EMPLOYEE_EMPLOYEE_GROUP_TRANSFER		= 4096;
	public static final int EMPLOYEE_EMPLOYEE_ADD_PUNCH_SHOW_LABOR_LEVEL	= 8192;
	public static final int EMPLOYEE_EMPLOYEE_EDIT_PUNCH_SHOW_LABOR_LEVEL	= 16384;
	public static final int EMPLOYEE_EMPLOYEE_MANAGER_SCHEDULING_DELETE_SHIFT	= 131072;
	public static final int EMPLOYEE_EMPLOYEE_MANAGER_SCHEDULING_UPDATE_SHIFT	= 262144;
	public static final int EMPLOYEE_MANAGER						= 64;
  public static final int EMPLOYEE_IMPERSONATION_WORKFEED      = 32;

	/**
	 * The TIME_ constants below use every bit from 1 up to 1073741824 (bits 0 to 30) exactly once,
	 * so this mask has no free bit left below the sign bit, which setPermissionValues refuses.
	 */
	private int timePermissions = 0;

	public static final int TIME_EMPLOYEE_PUNCH							= 1;
	public static final int TIME_TIMEKEEPER_JOB_TRANSFER				= 2;
	public static final int TIME_EMPLOYEE_TIME							= 32;
	public static final int TIME_EMPLOYEE_TIMECARD						= 4;
	public static final int TIME_EMPLOYEE_TIME_ENTRY					= 1024;
	public static final int TIME_EMPLOYEE_SUBMIT						= 4096;
	public static final int TIME_EMPLOYEE_PUNCH_GET_PUNCH_STATUS		= 8192;
	public static final int TIME_EMPLOYEE_PUNCH_EDIT					= 16384;
	public static final int TIME_EMPLOYEE_ACCRUALS						= 32768;
	public static final int TIME_EMPLOYEE_PUNCH_ADD						= 16777216;
	public static final int TIME_EMPLOYEE_PUNCH_EXPLICIT				= 268435456;
	public static final int TIME_EMPLOYEE_PUNCH_SHOW_LABOR_LEVEL		= 536870912;
	public static final int TIME_IMPERSONTATION_TIMECARD				= 128;
	public static final int TIME_IMPERSONTATION_TIME_ENTRY				= 512;
	public static final int TIME_IMPERSONTATION_PUNCH					= 64;
	public static final int TIME_IMPERSONTATION_ACCRUALS				= 65536;
	public static final int TIME_MANAGER_PUNCH_ADD						= 131072;
	public static final int TIME_IMPERSONATION_DELETE_PUNCH             = 262144;
	/**
	 * This is the highest flag an int mask can hold here: the next bit, 2^31, would make the value
	 * negative and be rejected by setPermissionValues.
	 */
	public static final int TIME_MANAGER_PUNCH_EDIT						= 1073741824;
	public static final int TIME_GPS									= 256;
	public static final int TIME_GPS_SHOW_NOT_GPS_DIALOG				= 524288;
	public static final int TIME_SHOW_TIMECARD_TOTALS_COLLECTION		= 1048576;
	public static final int TIME_TIME_ENTRY_DELETE						= 2097152;
	public static final int TIME_TIME_ENTRY_EDIT						= 4194304;
	public static final int TIME_DELETE_PUNCH							= 8388608;
	public static final int TIME_ADD_PUNCH								= 33554432;
	public static final int TIME_SHOW_PAYCODES							= 67108864;
	public static final int TIME_SHOW_TIMECARD_EXCEPTIONS				= 134217728;

	public static final int TIME_MANAGER_TIMECARD_APPROVAL				= 8;
	public static final int TIME_MANAGER_WORKFEED						= 16;
	public static final int TIME_MANAGER_SIGN_OFF              			= 2048;
	/**
	 * This separate mask holds further time flags; the TIME2_ values are distinct single bits from
	 * 1 to 32.
	 */
	private int time2Permissions = 0;
	public static final int TIME2_PUNCH_WITH_COMMENTS 					= 1;	
	public static final int TIME2_IMPERSONATION_PUNCHSTATUS 			= 2;
	public static final int TIME2_PUNCH_WORK_RULE						= 4;
	public static final int TIME2_TIME_ENTRY_SHOW_WORK_RULE				= 32;
	public static final int TIME2_TIME_ENTRY_SHOW_LABOR_LEVEL			= 8;
	public static final int TIME2_TIME_ENTRY_SHOW_JOB_TRANSFER			= 16;
	/**
	 * The SCHEDULE_ constants are distinct single bits from 1 to 1024.
	 */
	private int schedulePermissions = 0;
	public static final int SCHEDULE_EMPLOYEE_REQUESTS					= 1;
	public static final int SCHEDULE_MANAGER_TIME_OFF_APPROVAL			= 2;
	public static final int SCHEDULE_EMPLOYEE_SCHEDULE					= 4;
	public static final int SCHEDULE_IMPERSONATION_SCHEDULE				= 8;
	public static final int SCHEDULE_EMPLOYEE_TIME_OFF_REQUEST			= 16;
	public static final int SCHEDULE_IMPERSONATION_REQUEST				= 32;
	public static final int SCHEDULE_EMPLOYEE_PUNCH_EDIT_COMMENT		= 256;
	public static final int SCHEDULE_MANAGER_SHIFT_OFFER				= 512;
	public static final int SCHEDULE_IMPERSONATION_REQUEST_MAKE_NEW_REQUEST = 1024;
	
	public static final int SCHEDULE_EMPLOYEE_SHIFT_SIGN_UP				= 64;
	public static final int SCHEDULE_EMPLOYEE_SHIFT_SWAP					= 128;
	
	/**
	 * The CONTACT_ constants are distinct single bits from 2 to 128; bit 1 is not assigned.
	 */
	private int contactPermissions = 0;
	public static final int CONTACT_USER_UPDATER		= 2;
	public static final int CONTACT_USER_DELETE         = 4;
	public static final int CONTACT_USER_CREATE		= 128;
	public static final int CONTACT_GROUP_MOVE = 32;
	public static final int CONTACT_GROUP_CREATE = 8;
	public static final int CONTACT_GROUP_DELETE = 64;
	public static final int CONTACT_GROUP_UPDATE = 16;
	/**
	 * The ALERT_ constants are distinct single bits 1, 2, 8, 16, 32 and 64; bit 4 is not assigned.
	 */
	private int alertPermissions = 0;
	public static final int ALERT_RECIPIENT			= 1;
	public static final int ALERT_ACCESSIBLE		= 2;
	public static final int ALERT_TEMPLATE_DELETE	= 8;	
	public static final int ALERT_TEMPLDATE_UPDATE	= 32;
	public static final int ALERT_TEMPLATE_CREATE	= 16;
	public static final int ALERT_CHOOSE_CONTACT_TYPE	= 64;	
	/**
	 * FORMS_ALLOWED is the only flag defined for this mask.
	 */
	private int formPermissions = 0;
	public static final int FORMS_ALLOWED	= 1;

	/**
	 * The constructor is private, so the only instance is the one built in getFeatureConfig.
	 */
	private FeatureConfig() {
	}

	/**
	 * The first call creates the instance and gives it two empty tables; every later call returns
	 * that same instance unchanged.
	 */
	public static FeatureConfig getFeatureConfig() {

        if (instance == null) {
            instance = new FeatureConfig();

            // Both tables start empty, so every feature reads as disabled and every setting as
            // null until entries are put in.
            instance.enabledFeature = new Hashtable();
            instance.settingsTable = new Hashtable();
        }

        return instance;
    }

	/** 
	 * Counts the enabled dash features once and caches the result.
	 * @return true if at least the minimum number of dash features is enabled
	 */
	public boolean gotEnoughDashFeatureCount() {
		// -1 marks the count as not yet computed; zero is a valid computed count, which is why the
		// test is < 0 rather than == 0.
		if (dashFeatureCount < 0) {
			// The cached count is reset only by clearSettingsAndFeatures, so features enabled
			// after the first call without a clear do not change the result.
			dashFeatureCount = 0;
			// Example: with PUNCH_FEATURE and SIGN_OFF_FEATURE present as keys and the other three
			// absent, the count ends at 2, which meets MINIMUM_DASH_FEATURE_COUNT of 2 and returns
			// true; with only one present the result is false.
			for(int i=0;i<DASH_FEATURES.length;i++){
				// featureEnabled is static and reads the table of the single instance, which is
				// this object because the constructor is private.
				if (featureEnabled(DASH_FEATURES[i])) {
					dashFeatureCount++;
				}
			}	
		}
		// After the first computation, this line answers from the cached count without reading
		// enabledFeature again.
		return (dashFeatureCount >= FeatureConfig.MINIMUM_DASH_FEATURE_COUNT);
	}

    /**
     * Replaces the tables with new empty ones rather than emptying them, so a reference to an old
     * table kept elsewhere still sees its old entries. It also discards PeriodHelper's instance,
     * zeroes every permission mask and marks the dash count for recount. isTouchScreen is left
     * unchanged.
     */
    public void clearSettingsAndFeatures() {
        enabledFeature = new Hashtable();
        settingsTable = new Hashtable();
		PeriodHelper.invalidateInstance();
		operationPermissions = 0;
		employeePermissions = 0;
		timePermissions = 0;
		time2Permissions = 0;
		schedulePermissions = 0;
		contactPermissions = 0;
		alertPermissions = 0;
		formPermissions = 0;
		// Without this reset, gotEnoughDashFeatureCount would keep answering from the features
		// that were loaded before the clear.
		dashFeatureCount = -1;
    }

	/**
	 * Stores the permission bit masks; none of them may be negative.
	 */
	public void setPermissionValues(int operations, int employee, int time,
			int time2, int schedule, int contact, int alert, int form) {
		// All eight values are checked before any is stored, so a rejected call leaves the
		// previous masks untouched. A negative int has the sign bit set, which no flag constant
		// here uses.
		if (operations < 0 || employee < 0 || time < 0 || time2 < 0
				|| schedule < 0 || contact < 0 || alert < 0 || form < 0) {
			// The message is passed through I18n.translate before it is put into the exception.
			throw new IllegalArgumentException(I18n.translate("Permissions cannot be less than 0"));
		}
		operationPermissions = operations;
		employeePermissions = employee;
		timePermissions = time;
		time2Permissions = time2;
		schedulePermissions = schedule;
		contactPermissions = contact;
		alertPermissions = alert;
		formPermissions = form;
	}

	/**
	 * Returns true only when every bit of the argument is set in the mask, not just one of them.
	 * Example: mask 5 (IS_INBOX 1 | CREATE 4) with argument 1|4 = 5 gives 5 & 5 = 5, so true;
	 * argument 1|2 = 3 gives 5 & 3 = 1, which is not 3, so false. An argument of 0 always returns
	 * true.
	 */
	public boolean hasOperationPermissions(int permissionsToCheck) {
		return (this.operationPermissions & permissionsToCheck) == permissionsToCheck;
	}
	/**
	 * Uses the same all-bits test as hasOperationPermissions on the employee mask; each has method
	 * below applies it to its own mask.
	 */
	public boolean hasEmployeePermissions(int permissionsToCheck) {
		return (this.employeePermissions & permissionsToCheck) == permissionsToCheck;
	}
	public boolean hasTimePermissions(int permissionsToCheck) {
		return (this.timePermissions & permissionsToCheck) == permissionsToCheck;
	}
	public boolean hasTime2Permissions(int permissionsToCheck) {
		return (this.time2Permissions & permissionsToCheck) == permissionsToCheck;
	}
	public boolean hasSchedulePermissions(int permissionsToCheck) {
		return (this.schedulePermissions & permissionsToCheck) == permissionsToCheck;
	}
	public boolean hasContactPermissions(int permissionsToCheck) {
		return (this.contactPermissions & permissionsToCheck) == permissionsToCheck;
	}
	public boolean hasAlertPermissions(int permissionsToCheck) {
		return (this.alertPermissions & permissionsToCheck) == permissionsToCheck;
	}
	public boolean hasFormPermissions(int permissionsToCheck) {
		return (this.formPermissions & permissionsToCheck) == permissionsToCheck;
	}
	/**
	 * @param feature the feature name to check
	 * @return true if enabled.
	 */
    public static boolean featureEnabled(String feature) {
        // Only the presence of the key is tested, and the mapped value is never read. Because it
        // goes through getFeatureConfig, it can be called before any instance exists and then
        // returns false against the fresh empty table.
        return getFeatureConfig().enabledFeature.containsKey(feature);
    }

    /**
     * The null test comes first so that a missing build_type setting gives false instead of a
     * NullPointerException; equals then needs an exact, case-sensitive match with the expected
     * value.
     */
    public boolean isKronosBuild() {
        return settingsTable.get(BUILD_TYPE) != null && settingsTable.get(BUILD_TYPE).equals(KRONOS_VALUE);
    }

    /**
     * Uses the same null-then-equals test as the check above, against INFOR_VALUE.
     */
    public boolean isInforBuild() {
        return settingsTable.get(BUILD_TYPE) != null && settingsTable.get(BUILD_TYPE).equals(INFOR_VALUE);
    }
    
    /**
     * Uses the same null-then-equals test, against WFS_VALUE.
     */
    public boolean isWFSBuild() {
        return settingsTable.get(BUILD_TYPE) != null && settingsTable.get(BUILD_TYPE).equals(WFS_VALUE);
    }

    /**
     * Returns null for a name that is not in the table; a stored value that is not a String makes
     * the cast throw ClassCastException.
     */
    public String getSetting(String settingName) {
    	return (String) settingsTable.get(settingName);
    }

    /**
     * Prints each value of enabledFeature on its own line using toString, between a header and a
     * dashed line; the keys that featureEnabled tests are not printed.
     */
    public void printConfig() {
        System.out.println("Feature Config");
        Enumeration elements = enabledFeature.elements();
        while (elements.hasMoreElements()) {
            Object temp = elements.nextElement();
            System.out.println(temp.toString());
        }
        System.out.println("------------------");
    }

    /**
     * This flag is kept outside the tables and is not reset by clearSettingsAndFeatures, so it
     * survives a reload of settings and features.
     */
    public boolean isTouchScreen() {
	    return isTouchScreen;
	}

    /**
     * Stores the flag passed in as isStorm without change.
     */
    public void setIsTouchScreen(boolean isStorm) {
	    isTouchScreen = isStorm;
	}

	/** Helper method to check whether a punch controller should have Labour Level UI components
	 *  */
	public boolean multiLabourPunchEnabled() {
		// This is a thin wrapper over the static featureEnabled, so the answer comes from the
		// single instance's table.
		return featureEnabled(LABOUR_LEVEL_PUNCH_FEATURE);
	}
    
    /** Helper method to check whether a punch is enabled
     *  */
    public boolean punchEnabled() {
        // Like multiLabourPunchEnabled, this only tests whether the PUNCH_FEATURE key is present.
        return featureEnabled(PUNCH_FEATURE);
    }

    public boolean autoLoginAllowed() {
        // Returns false when the remember-password setting is absent, because getSetting
        // returns null in that case. Any case of "true" is accepted.
        return "true".equalsIgnoreCase(getSetting(REMEMBER_PASSWORD));
    }
    /**
     * Uses the same null-then-equals test as the other build checks, but compares with a text
     * literal instead of ALTRES_VALUE; both hold the same characters, so the result matches a
     * check against that constant.
     */
    public boolean isAltres() {
        return settingsTable.get(BUILD_TYPE) != null && settingsTable.get(BUILD_TYPE).equals("altres");
    }

}
