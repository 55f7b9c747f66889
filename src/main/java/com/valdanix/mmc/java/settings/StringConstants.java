package com.valdanix.mmc.java.settings;

import com.belberen.i18n.__;

/**
 * Every text goes through __.___2, so the value is whatever that call returns when the class is
 * first initialised, not the English literal.
 */
public class StringConstants
{

  /**
   * Wrapped in __.___2 like the display texts, so it is not guaranteed to equal the literal.
   */
  public static final String APP_ID = __.___2("mobile.connect.example");

  public static final String SOAP_GENERIC_LOADING_MSG           = __.___2("Loading...");
  public static final String SOAP_GENERIC_SUBMITTING_MSG        = __.___2("Submitting...");
  public static final String SOAP_GENERIC_NETWORK_SUCCESS_MSG   = __.___2("Success");
  /**
   * Aliases share one string; changing SOAP_GENERIC_LOADING_MSG changes every alias at once.
   */
  public static final String SOAP_GET_EMPLOYEES_MSG             = SOAP_GENERIC_LOADING_MSG;
  public static final String SOAP_GET_EMP_WORKFEED              = SOAP_GENERIC_LOADING_MSG;

  public static final String SOAP_SESSION_EXPIRE_LOGIN_MSG      = __.___2("The session has expired. Attempting to refresh the session.");
  public static final String SOAP_AUTOLOGIN_SUCCESS             = __.___2("Session refreshed. Please try command again");
  public static final String SOAP_AUTOLOGIN_FAIL                = __.___2("Session refresh failed. Please try command again in a few minutes");

  public static final String SOAP_GET_EMP_LIST                  = SOAP_GENERIC_LOADING_MSG;
  public static final String INVALID_SESSION_ID                 = __.___2("Invalid session id.");
  public static final String EXPIRED_SESSION_ID                 = __.___2("The session has expired.");

  public static final String MENU_LOGOUT                        = __.___2("Logout");
  public static final String MENU_EXIT                          = __.___2("Exit");
  public static final String MENU_REFRESH                       = __.___2("Refresh");

  public static final String MENU_MANAGER                       = __.___2("My Team");
  public static final String MENU_EMPLOYEE                      = __.___2("Myself");

  public static final String MENU_WORKFEED                      = __.___2("Workfeed");
  public static final String MENU_EMPLOYEES                     = __.___2("Employees");
  public static final String MENU_APPROVALS                     = __.___2("Approvals");
  public static final String MENU_SIGN_OFFS                     = __.___2("Sign Off");
  public static final String MENU_SHIFT_OFFER                   = __.___2("Shift Offer");
  public static final String MENU_FILTER                        = __.___2("Hyperfinds");
  public static final String MENU_GROUP_ACTIONS                 = __.___2("Group Actions");

  public static final String MENU_PUNCH                         = __.___2("Punch");
  public static final String MENU_TIME_ENTRY                    = __.___2("Time Entry");
  public static final String MENU_SCHEDULE                      = __.___2("Schedule");
  public static final String MENU_SHIFT_SWAPS                   = __.___2("Shift Swaps");
  public static final String MENU_TIMECARD                      = __.___2("Time");
  public static final String MENU_REQUESTS                      = __.___2("Requests");
  public static final String MENU_GROUPING                      = __.___2("Grouping");
  public static final String MENU_ACCRUALS                      = __.___2("Accruals");

  public static final String MENU_EXIT_DIALOG                   = __.___2("This will close the application. Are you sure you wish to exit?");
  public static final String MENU_CHANGE_PASSWORD               = __.___2("Change Password");

  public static final String PUNCH                              = __.___2("Punch");
  public static final String PUNCH_IN                           = __.___2("Punch In");
  public static final String PUNCH_OUT                          = __.___2("Punch Out");
  public static final String LOCATION_ACTIVE                    = __.___2("Location discovery is active");
  public static final String LOCATION_DEACTIVE                  = __.___2("Location discovery is disabled");
  /**
   * Ends with a trailing space so a state word can be appended.
   */
  public static final String SUCCESSFUL_PUNCH                   = __.___2("You have successfully punched ");
  public static final String LAST_PUNCH                         = __.___2("Last punch at ");
  public static final String PUNCH_STATUS                       = __.___2("You are currently punched ");
  public static final String GET_PUNCH_STATUS                   = SOAP_GENERIC_LOADING_MSG;
  public static final String CONTINUE_WITHOUT_GPS               = __.___2("Location data is presently unavailable. Continue with punch?");
  public static final String GPS_APPLICATION_PERMISSON_DENY     = __.___2("Your application does not have the permission to access the Location API. Please enable this on your Blackberry");

  public static final String ADD_PUNCH                          = __.___2("Add Punch");
  public static final String ADD_PUNCH_OUTSIDE_CURRENT_TIMECARD = __.___2("You are currently trying to add a punch outside the currently selected timecard. Do you wish to continue?");

  public static final String TIMECARD_HEADER                    = __.___2("Time");
  public static final String TIMESHEET                          = __.___2("Timesheet");
  public static final String TIMECARD_MAP                       = __.___2("Map");
  public static final String TIMECARD_NO_ITEMS                  = __.___2("No time items to display");
  public static final String TIMECARD_DELETE                    = __.___2("Delete");
  public static final String TIMECARD_EDIT                      = __.___2("Edit");
  public static final String TIMECARD_SAVE                      = __.___2("Save");
  public static final String TIMECARD_HOURS                     = __.___2("Paycodes");
  public static final String TIMECARD_TOTALS                    = __.___2("Totals");
  /**
   * Not final, unlike its neighbours, so it can be reassigned at run time and may differ from the
   * literal.
   */
  public static String TIMECARD_PUNCH_IN                        = __.___2("Punch In");
  public static String TIMECARD_PUNCH_OUT                       = __.___2("Punch Out");
  public static final String TIMECARD_LOCATION_OUT              = __.___2("Out Location");
  public static final String TIMECARD_LOCATION_IN               = __.___2("In Location");
  public static final String TIMECARD_EXCEPTION                 = __.___2("Exceptions");
  public static final String TIMECARD_DELETEING_PUNCH_MSG       = SOAP_GENERIC_SUBMITTING_MSG;
  public static final String EMPLOYEE_SUBMIT_TIMECARD           = __.___2("Are you sure you want to submit your timecard for this pay period?");

  public static final String EMPLOYEE_UNSUBMIT_TIMECARD         = __.___2("Are you sure you want to unsubmit your timecard for this pay period?");

  public static final String TIME_ENTRY                         = __.___2("Time Entry");
  public static final String TIME_ENTRY_DATE                    = __.___2("Date:");
  public static final String TIME_ENTRY_PAYCODE                 = __.___2("Paycode:");
  public static final String TIME_ENTRY_AMOUNT                  = __.___2("Amount:");
  public static final String TIME_ENTRY_SUCCESS_MSG             = SOAP_GENERIC_NETWORK_SUCCESS_MSG;
  public static final String TIME_ENTRY_ADDTIME_MSG             = SOAP_GENERIC_SUBMITTING_MSG;
  public static final String TIME_ENTRY_DELETE                  = __.___2("Delete");
  public static final String TIME_ENTRY_DELETEING_PUNCH_MSG     = SOAP_GENERIC_SUBMITTING_MSG;
  public static final String TIME_ENTRY_NO_PAYCODE_MSG          = __.___2("The system has no paycodes for you to enter");

  public static final String REQUESTS_HEADER                    = __.___2("Requests");
  public static final String NEW_REQUEST                        = __.___2("New Request");
  public static final String REQESTS_NO_ITEMS                   = __.___2("No items to display");
  public static final String REQUEST_SUMMARY_HEADER             = __.___2("Request");
  public static final String NEW_REQUEST_TYPE                   = __.___2("Type:");
  public static final String NEW_REQUEST_REASON                 = __.___2("Reason:");
  public static final String NEW_REQUEST_SDATE                  = __.___2("Start Date:");
  public static final String NEW_REQUEST_EDATE                  = __.___2("End Date:");
  public static final String NEW_REQUEST_GET_TYPES              = SOAP_GENERIC_LOADING_MSG;

  public static final String WORKFEED                           = __.___2("Workfeed");
  public static final String WORKFEED_NO_ITEMS                  = __.___2("No workfeed items to display");
  public static final String EMPLOYEES                          = __.___2("Employees");

  public static final String MANAGE_APPROVALS                   = __.___2("Manager Approval");

  public static final String APPROVAL_OVERTIME_TEXT             = __.___2("Overtime");
  public static final String APPROVAL_TIMECARD                  = __.___2("Time");
  public static final String APPROVAL_TIMEOFFREQUEST            = __.___2("Time Off");
  public static final String REQUEST_APPROVAL                   = __.___2("Approval");
  /**
   * Not final, so other code may overwrite it.
   */
  public static String APPROVE_APPROVALS_LIST                   = __.___2("View Pending");
  public static final String REQUEST_APPROVE                    = __.___2("Approve");
  public static final String REQUEST_REJECT                     = __.___2("Reject");
  /**
   * The spaces around the separator are part of the text and are passed through __.___2 too.
   */
  public static final String APPROVE_REJECT_SEPERATOR           = __.___2(" / ");
  public static final String APPROVAL_DATE_SEPERATOR            = __.___2(" - ");

  public static final String APPROVING_ALL_MSG                  = SOAP_GENERIC_SUBMITTING_MSG;
  public static final String APPROVAL_LIST_NO_ITEMS             = __.___2("No approvals to display for current period");
  public static final String REQUEST_ATHORIZE                   = __.___2("Authorize");
  public static final String REQUEST_ATHORIZED                  = __.___2("Authorized");
  public static final String REQUEST_UNATHORIZED                = __.___2("Unauthorized");

  public static final String ACCRUALS                           = __.___2("Accruals");

  public static final String SIGN_OFF                           = __.___2("Sign Off");
  public static final String SIGN_OFF_CHECK_ALL                 = __.___2("Check All");
  public static final String SIGN_OFF_UNCHECK_ALL               = __.___2("Uncheck All");
  public static final String SIGN_OFF_NO_ITEMS                  = __.___2("No sign off to display");

  public static final String APPROVE_SINGLE_EMPLOYEE_HEADER     = __.___2("Approvals: ");
  public static final String START_DATE_LABEL                   = __.___2("From");
  public static final String END_DATE_LABEL                     = __.___2("To");
  public static final String APPROVAL_COMMENTS                  = __.___2("Comments");
  public static final String GET_APPROVALS_ERROR                = __.___2("Could not get the approvals");
  public static final String REJECT_APPROVAL_ERROR              = __.___2("Could not send approval rejection");
  public static final String REMOVE_APPROVAL_ERROR              = __.___2("Could not unapprove");
  public static final String REMOVE_APPROVAL_MSG                = SOAP_GENERIC_SUBMITTING_MSG;

  public static final String GET_EMPLOYEE_DETAILS               = SOAP_GENERIC_LOADING_MSG;

  public static final String SHIFT_SIGN_UP                      = __.___2("Shift Sign Up");

  public static final String SCHEDULE_HEADER                    = __.___2("Schedule");
  public static final String SCHEDULE_NO_ITEMS                  = __.___2("No items to display");
  public static final String SCHEDULE_NO_START_TIME             = __.___2("No Start Time");
  public static final String SCHEDULE_NO_END_TIME               = __.___2("No End Time");

  public static final String SCHEDULE_SEGMENT_TIME              = __.___2("Time");
  public static final String SCHEDULE_SEGMENT_JOB               = __.___2("Job");
  public static final String SCHEDULE_SEGMENT_LOCATION          = __.___2("Location");
  public static final String SCHEDULE_SEGMENT_TYPE              = __.___2("Type");

  public static final String ENTER_CURRENT_PASSWORD             = __.___2("Current Password");
  public static final String ENTER_NEW_PASSWORD                 = __.___2("New Password");
  public static final String RE_ENTER_NEW_PASSWORD              = __.___2("Confirm New Password");

  public static final String PASSWORD_CANT_BE_BLANK             = __.___2("Your new password cannot be blank");
  public static final String PASSWORDS_DONT_MATCH               = __.___2("The new passwords you typed do not match");
  public static final String PASSWORD_CHANGE_SUCCESS            = __.___2("You have successfully changed your password");

  /**
   * Returns the correct localised string for approved based on the application
   * build.
   * 
   * @param capitalize
   *            If false, the string is returned in lower case.
   * @return The localised string
   */
  public static final String getApprovedText( boolean capitalize )
  {
    // Evaluated on every call, not cached, so the result follows the build flag each time.
    String approvedText = __.___2("Approved");
    // In this build the approval wording is replaced by the "Authorized" form.
    if( FeatureConfig.getFeatureConfig().isInforBuild() )
    {
      approvedText = REQUEST_ATHORIZED;
    }

    // Lower-casing uses the device default locale through toLowerCase(), which affects some
    // languages' casing.
    if( !capitalize )
    {
      approvedText = approvedText.toLowerCase();
    }
    return approvedText;
  }

  /**
   * Returns the correct localised string for approve based on the application
   * build.
   * 
   * @param capitalize
   *            If false, the string is returned in lower case.
   * @return The localised string
   */
  public static final String getApproveText( boolean capitalize )
  {
    // Same pattern as getApprovedText, but for the verb form.
    String approveText = __.___2("Approve");
    // In this build "Authorize" replaces "Approve".
    if( FeatureConfig.getFeatureConfig().isInforBuild() )
    {
      approveText = REQUEST_ATHORIZE;
    }

    // Applied after the build substitution, so the substituted text is lower-cased too.
    if( !capitalize )
    {
      approveText = approveText.toLowerCase();
    }
    return approveText;
  }

  /**
   * Returns the correct localised string for time based on the application
   * build.
   * 
   * @param capitalize
   *            If false, the string is returned in lower case.
   * @return The localised string
   */
  public static final String getTimecardsText( boolean capitalize )
  {
    // The default is the same wording as TIMECARD_HEADER.
    String timecardText = __.___2("Time");
    // In this build the label becomes "Timesheet" instead.
    if( FeatureConfig.getFeatureConfig().isInforBuild() )
    {
      timecardText = TIMESHEET;
    }

    if( !capitalize )
    {
      timecardText = timecardText.toLowerCase();
    }
    return timecardText;
  }

  /**
   * Returns the correct localised string for the Inbox item status based on its
   * ID.
   * 
   * @param id
   *            ID of the status to get localised text for.
   * @return The localised string.
   */
  public static final String getInboxItemStatusById( int id )
  {
    String inboxStatus;
    // Maps numeric status ids 1 to 5 to labels; any other value, including 0 and negatives, falls
    // to the default.
    switch( id )
    {
      case 1:
        inboxStatus = __.___2("Unread");
        break;
      case 2:
        inboxStatus = __.___2("Read");
        break;
      case 3:
        inboxStatus = __.___2("In Progress");
        break;
      case 4:
        inboxStatus = __.___2("Partial Complete");
        break;
      case 5:
        inboxStatus = __.___2("Complete");
        break;
      default:
        // Unknown ids are reported as "Incomplete" rather than raising an error, so a new status
        // id shows this label until a case is added.
        inboxStatus = __.___2("Incomplete");
        break;
    }
    return inboxStatus;
  }
}
