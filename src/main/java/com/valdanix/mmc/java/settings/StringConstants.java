/*
 * Collects the user-visible texts as static String fields, plus four methods that choose a text at
 * call time. Many fields do not call translate themselves but point to an earlier field such as
 * SOAP_GENERIC_LOADING_MSG, so one translation serves several screens. getApprovedText,
 * getApproveText and getTimecardsText translate a default word on every call. Each switches to a
 * stored field when FeatureConfig.getFeatureConfig().isInforBuild() returns true, then lower-cases
 * the result if asked. getInboxItemStatusById maps a numeric status to a text.
 */
package com.valdanix.mmc.java.settings;

import com.belberen.i18n.I18n;

/**
 * Every text goes through I18n.translate, so the value is whatever that call returns when the class is
 * first initialised, not the English literal.
 */
public class StringConstants
{

  /**
   * Wrapped in I18n.translate like the display texts, so it is not guaranteed to equal the literal.
   */
  public static final String APP_ID = I18n.translate("mobile.connect.example");

  /**
   * Shared status texts. The aliases below read these fields by simple name, and Java rejects such
   * a read before the declaration in a static initialiser, so these three must stay above every
   * field that points to them.
   */
  public static final String SOAP_GENERIC_LOADING_MSG           = I18n.translate("Loading...");
  public static final String SOAP_GENERIC_SUBMITTING_MSG        = I18n.translate("Submitting...");
  public static final String SOAP_GENERIC_NETWORK_SUCCESS_MSG   = I18n.translate("Success");
  /**
   * Each alias holds the same String object as SOAP_GENERIC_LOADING_MSG. Changing the key or
   * translation of that one field therefore changes the loading text everywhere it is aliased.
   */
  public static final String SOAP_GET_EMPLOYEES_MSG             = SOAP_GENERIC_LOADING_MSG;
  public static final String SOAP_GET_EMP_WORKFEED              = SOAP_GENERIC_LOADING_MSG;

  public static final String SOAP_SESSION_EXPIRE_LOGIN_MSG      = I18n.translate("The session has expired. Attempting to refresh the session.");
  public static final String SOAP_AUTOLOGIN_SUCCESS             = I18n.translate("Session refreshed. Please try command again");
  public static final String SOAP_AUTOLOGIN_FAIL                = I18n.translate("Session refresh failed. Please try command again in a few minutes");

  public static final String SOAP_GET_EMP_LIST                  = SOAP_GENERIC_LOADING_MSG;
  /**
   * EXPIRED_SESSION_ID matches the first sentence of SOAP_SESSION_EXPIRE_LOGIN_MSG but is a
   * separate key, so the two are translated independently.
   */
  public static final String INVALID_SESSION_ID                 = I18n.translate("Invalid session id.");
  public static final String EXPIRED_SESSION_ID                 = I18n.translate("The session has expired.");

  public static final String MENU_LOGOUT                        = I18n.translate("Logout");
  public static final String MENU_EXIT                          = I18n.translate("Exit");
  public static final String MENU_REFRESH                       = I18n.translate("Refresh");

  public static final String MENU_MANAGER                       = I18n.translate("My Team");
  public static final String MENU_EMPLOYEE                      = I18n.translate("Myself");

  public static final String MENU_WORKFEED                      = I18n.translate("Workfeed");
  public static final String MENU_EMPLOYEES                     = I18n.translate("Employees");
  public static final String MENU_APPROVALS                     = I18n.translate("Approvals");
  public static final String MENU_SIGN_OFFS                     = I18n.translate("Sign Off");
  public static final String MENU_SHIFT_OFFER                   = I18n.translate("Shift Offer");
  public static final String MENU_FILTER                        = I18n.translate("Hyperfinds");
  public static final String MENU_GROUP_ACTIONS                 = I18n.translate("Group Actions");

  public static final String MENU_PUNCH                         = I18n.translate("Punch");
  public static final String MENU_TIME_ENTRY                    = I18n.translate("Time Entry");
  public static final String MENU_SCHEDULE                      = I18n.translate("Schedule");
  public static final String MENU_SHIFT_SWAPS                   = I18n.translate("Shift Swaps");
  public static final String MENU_TIMECARD                      = I18n.translate("Time");
  public static final String MENU_REQUESTS                      = I18n.translate("Requests");
  public static final String MENU_GROUPING                      = I18n.translate("Grouping");
  public static final String MENU_ACCRUALS                      = I18n.translate("Accruals");

  public static final String MENU_EXIT_DIALOG                   = I18n.translate("This will close the application. Are you sure you wish to exit?");
  public static final String MENU_CHANGE_PASSWORD               = I18n.translate("Change Password");

  public static final String PUNCH                              = I18n.translate("Punch");
  public static final String PUNCH_IN                           = I18n.translate("Punch In");
  public static final String PUNCH_OUT                          = I18n.translate("Punch Out");
  public static final String LOCATION_ACTIVE                    = I18n.translate("Location discovery is active");
  public static final String LOCATION_DEACTIVE                  = I18n.translate("Location discovery is disabled");
  /**
   * The trailing space is part of the key passed to translate, and it keeps this text apart from
   * whatever is appended after it, as long as the translation keeps that space.
   */
  public static final String SUCCESSFUL_PUNCH                   = I18n.translate("You have successfully punched ");
  public static final String LAST_PUNCH                         = I18n.translate("Last punch at ");
  public static final String PUNCH_STATUS                       = I18n.translate("You are currently punched ");
  public static final String GET_PUNCH_STATUS                   = SOAP_GENERIC_LOADING_MSG;
  public static final String CONTINUE_WITHOUT_GPS               = I18n.translate("Location data is presently unavailable. Continue with punch?");
  public static final String GPS_APPLICATION_PERMISSON_DENY     = I18n.translate("Your application does not have the permission to access the Location API. Please enable this on your Blackberry");

  public static final String ADD_PUNCH                          = I18n.translate("Add Punch");
  public static final String ADD_PUNCH_OUTSIDE_CURRENT_TIMECARD = I18n.translate("You are currently trying to add a punch outside the currently selected timecard. Do you wish to continue?");

  /**
   * TIMECARD_HEADER, MENU_TIMECARD, APPROVAL_TIMECARD and SCHEDULE_SEGMENT_TIME all translate the
   * key Time, and PUNCH repeats MENU_PUNCH's key. These are separate translate calls, not aliases,
   * so they hold equal text but different objects.
   */
  public static final String TIMECARD_HEADER                    = I18n.translate("Time");
  public static final String TIMESHEET                          = I18n.translate("Timesheet");
  public static final String TIMECARD_MAP                       = I18n.translate("Map");
  public static final String TIMECARD_NO_ITEMS                  = I18n.translate("No time items to display");
  public static final String TIMECARD_DELETE                    = I18n.translate("Delete");
  public static final String TIMECARD_EDIT                      = I18n.translate("Edit");
  public static final String TIMECARD_SAVE                      = I18n.translate("Save");
  public static final String TIMECARD_HOURS                     = I18n.translate("Paycodes");
  public static final String TIMECARD_TOTALS                    = I18n.translate("Totals");
  /**
   * These two are not final, so any code can assign them at run time, and readers then see the new
   * value instead of the initial translation. They also translate their keys separately from
   * PUNCH_IN and PUNCH_OUT rather than aliasing them.
   */
  public static String TIMECARD_PUNCH_IN                        = I18n.translate("Punch In");
  public static String TIMECARD_PUNCH_OUT                       = I18n.translate("Punch Out");
  public static final String TIMECARD_LOCATION_OUT              = I18n.translate("Out Location");
  public static final String TIMECARD_LOCATION_IN               = I18n.translate("In Location");
  public static final String TIMECARD_EXCEPTION                 = I18n.translate("Exceptions");
  /**
   * Deleting a punch shows the shared submitting text, the same object as TIME_ENTRY_ADDTIME_MSG
   * and the other SUBMITTING aliases.
   */
  public static final String TIMECARD_DELETEING_PUNCH_MSG       = SOAP_GENERIC_SUBMITTING_MSG;
  public static final String EMPLOYEE_SUBMIT_TIMECARD           = I18n.translate("Are you sure you want to submit your timecard for this pay period?");

  public static final String EMPLOYEE_UNSUBMIT_TIMECARD         = I18n.translate("Are you sure you want to unsubmit your timecard for this pay period?");

  public static final String TIME_ENTRY                         = I18n.translate("Time Entry");
  public static final String TIME_ENTRY_DATE                    = I18n.translate("Date:");
  public static final String TIME_ENTRY_PAYCODE                 = I18n.translate("Paycode:");
  public static final String TIME_ENTRY_AMOUNT                  = I18n.translate("Amount:");
  public static final String TIME_ENTRY_SUCCESS_MSG             = SOAP_GENERIC_NETWORK_SUCCESS_MSG;
  public static final String TIME_ENTRY_ADDTIME_MSG             = SOAP_GENERIC_SUBMITTING_MSG;
  public static final String TIME_ENTRY_DELETE                  = I18n.translate("Delete");
  public static final String TIME_ENTRY_DELETEING_PUNCH_MSG     = SOAP_GENERIC_SUBMITTING_MSG;
  public static final String TIME_ENTRY_NO_PAYCODE_MSG          = I18n.translate("The system has no paycodes for you to enter");

  public static final String REQUESTS_HEADER                    = I18n.translate("Requests");
  public static final String NEW_REQUEST                        = I18n.translate("New Request");
  public static final String REQESTS_NO_ITEMS                   = I18n.translate("No items to display");
  public static final String REQUEST_SUMMARY_HEADER             = I18n.translate("Request");
  public static final String NEW_REQUEST_TYPE                   = I18n.translate("Type:");
  public static final String NEW_REQUEST_REASON                 = I18n.translate("Reason:");
  public static final String NEW_REQUEST_SDATE                  = I18n.translate("Start Date:");
  public static final String NEW_REQUEST_EDATE                  = I18n.translate("End Date:");
  public static final String NEW_REQUEST_GET_TYPES              = SOAP_GENERIC_LOADING_MSG;

  public static final String WORKFEED                           = I18n.translate("Workfeed");
  public static final String WORKFEED_NO_ITEMS                  = I18n.translate("No workfeed items to display");
  public static final String EMPLOYEES                          = I18n.translate("Employees");

  public static final String MANAGE_APPROVALS                   = I18n.translate("Manager Approval");

  public static final String APPROVAL_OVERTIME_TEXT             = I18n.translate("Overtime");
  public static final String APPROVAL_TIMECARD                  = I18n.translate("Time");
  public static final String APPROVAL_TIMEOFFREQUEST            = I18n.translate("Time Off");
  public static final String REQUEST_APPROVAL                   = I18n.translate("Approval");
  /**
   * Not final, unlike its neighbours, so this value can be replaced at run time.
   */
  public static String APPROVE_APPROVALS_LIST                   = I18n.translate("View Pending");
  public static final String REQUEST_APPROVE                    = I18n.translate("Approve");
  public static final String REQUEST_REJECT                     = I18n.translate("Reject");
  /**
   * The spaces around the separator are part of the text and are passed through I18n.translate too.
   */
  public static final String APPROVE_REJECT_SEPERATOR           = I18n.translate(" / ");
  /**
   * As with the separator above, the spaces around the dash belong to the key.
   */
  public static final String APPROVAL_DATE_SEPERATOR            = I18n.translate(" - ");

  public static final String APPROVING_ALL_MSG                  = SOAP_GENERIC_SUBMITTING_MSG;
  public static final String APPROVAL_LIST_NO_ITEMS             = I18n.translate("No approvals to display for current period");
  /**
   * REQUEST_ATHORIZE and REQUEST_ATHORIZED also serve as the texts that getApproveText and
   * getApprovedText return when isInforBuild() is true, so changing them changes those methods'
   * results as well.
   */
  public static final String REQUEST_ATHORIZE                   = I18n.translate("Authorize");
  public static final String REQUEST_ATHORIZED                  = I18n.translate("Authorized");
  public static final String REQUEST_UNATHORIZED                = I18n.translate("Unauthorized");

  public static final String ACCRUALS                           = I18n.translate("Accruals");

  public static final String SIGN_OFF                           = I18n.translate("Sign Off");
  public static final String SIGN_OFF_CHECK_ALL                 = I18n.translate("Check All");
  public static final String SIGN_OFF_UNCHECK_ALL               = I18n.translate("Uncheck All");
  public static final String SIGN_OFF_NO_ITEMS                  = I18n.translate("No sign off to display");

  /**
   * The space after the colon is part of the key and separates the header from whatever text
   * follows it.
   */
  public static final String APPROVE_SINGLE_EMPLOYEE_HEADER     = I18n.translate("Approvals: ");
  public static final String START_DATE_LABEL                   = I18n.translate("From");
  public static final String END_DATE_LABEL                     = I18n.translate("To");
  public static final String APPROVAL_COMMENTS                  = I18n.translate("Comments");
  public static final String GET_APPROVALS_ERROR                = I18n.translate("Could not get the approvals");
  public static final String REJECT_APPROVAL_ERROR              = I18n.translate("Could not send approval rejection");
  public static final String REMOVE_APPROVAL_ERROR              = I18n.translate("Could not unapprove");
  public static final String REMOVE_APPROVAL_MSG                = SOAP_GENERIC_SUBMITTING_MSG;

  public static final String GET_EMPLOYEE_DETAILS               = SOAP_GENERIC_LOADING_MSG;

  public static final String SHIFT_SIGN_UP                      = I18n.translate("Shift Sign Up");

  public static final String SCHEDULE_HEADER                    = I18n.translate("Schedule");
  public static final String SCHEDULE_NO_ITEMS                  = I18n.translate("No items to display");
  public static final String SCHEDULE_NO_START_TIME             = I18n.translate("No Start Time");
  public static final String SCHEDULE_NO_END_TIME               = I18n.translate("No End Time");

  public static final String SCHEDULE_SEGMENT_TIME              = I18n.translate("Time");
  public static final String SCHEDULE_SEGMENT_JOB               = I18n.translate("Job");
  public static final String SCHEDULE_SEGMENT_LOCATION          = I18n.translate("Location");
  public static final String SCHEDULE_SEGMENT_TYPE              = I18n.translate("Type");

  public static final String ENTER_CURRENT_PASSWORD             = I18n.translate("Current Password");
  public static final String ENTER_NEW_PASSWORD                 = I18n.translate("New Password");
  public static final String RE_ENTER_NEW_PASSWORD              = I18n.translate("Confirm New Password");

  public static final String PASSWORD_CANT_BE_BLANK             = I18n.translate("Your new password cannot be blank");
  public static final String PASSWORDS_DONT_MATCH               = I18n.translate("The new passwords you typed do not match");
  public static final String PASSWORD_CHANGE_SUCCESS            = I18n.translate("You have successfully changed your password");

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
    // Translated on every call rather than read from a field, so the value reflects translate at
    // call time. When the build check passes, this value is replaced outright by
    // REQUEST_ATHORIZED, which was fixed at class initialisation.
    String approvedText = I18n.translate("Approved");
    if( FeatureConfig.getFeatureConfig().isInforBuild() )
    {
      approvedText = REQUEST_ATHORIZED;
    }

    // toLowerCase() without an argument uses the JVM default locale, so for some letters the
    // result depends on that locale. For example, if translate returns Approved unchanged,
    // capitalize false yields approved.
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
    // Follows the same steps as getApprovedText: translate Approve, swap in REQUEST_ATHORIZE when
    // isInforBuild() is true, then lower-case if capitalize is false. With the check true and
    // capitalize false, the result is REQUEST_ATHORIZE lower-cased, which is authorize if the key
    // translates to itself.
    String approveText = I18n.translate("Approve");
    if( FeatureConfig.getFeatureConfig().isInforBuild() )
    {
      approveText = REQUEST_ATHORIZE;
    }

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
    // The default key Time is the same as TIMECARD_HEADER's key, but this call translates it
    // again. When isInforBuild() is true the value becomes TIMESHEET instead.
    String timecardText = I18n.translate("Time");
    if( FeatureConfig.getFeatureConfig().isInforBuild() )
    {
      timecardText = TIMESHEET;
    }

    if( !capitalize )
    {
      // Lower-casing runs after the build choice, so TIMESHEET is lower-cased too when capitalize
      // is false.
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
    // Only ids 1 to 5 have their own text. Every other int, including 0 and negatives, falls to
    // default and gets Incomplete. For example, id 3 gives the translation of In Progress, while
    // id 6 gives Incomplete.
    switch( id )
    {
      case 1:
        inboxStatus = I18n.translate("Unread");
        break;
      case 2:
        inboxStatus = I18n.translate("Read");
        break;
      case 3:
        inboxStatus = I18n.translate("In Progress");
        break;
      case 4:
        inboxStatus = I18n.translate("Partial Complete");
        break;
      case 5:
        inboxStatus = I18n.translate("Complete");
        break;
      default:
        inboxStatus = I18n.translate("Incomplete");
        break;
    }
    return inboxStatus;
  }
}
