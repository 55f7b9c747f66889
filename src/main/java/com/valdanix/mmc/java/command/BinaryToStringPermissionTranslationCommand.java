/*
 * Builds readable feature names from the permission flags in the FeatureConfig singleton. It tests
 * each flag and, when that flag is granted, puts the flag's dotted name into the shared
 * enabledFeature map. The checks go through six accessors, one for each permission group:
 * employee, time, schedule, operation, form and time2. Each accessor is handed a FeatureConfig
 * constant. Entries are only ever added, never removed, so names granted in an earlier run stay in
 * the map. The map holds every name granted across all runs so far, based on the flags as they
 * stood at each call.
 */
package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.settings.FeatureConfig;

/**
 * Translate binary permission strings to readable permission strings
 * Perform only one's you're going to use it's a TON of if statements..
 * 
 * The readable names are stored in FeatureConfig.enabledFeature.
 * 
 */
public class BinaryToStringPermissionTranslationCommand implements ICommand {
	/**
	 * Runs every check in one pass, with no input and no return value; its only effect is on
	 * enabledFeature. The checks are independent of one another, so their order does not change
	 * the final set of names.
	 */
	@Override
	public void execute() {
		// The singleton is fetched once and reused, so every check reads flags from, and writes
		// names into, the same FeatureConfig instance.
		FeatureConfig config = FeatureConfig.getFeatureConfig();
		
		// Both key and value are the feature name, so the map acts as a set, and a repeated put,
		// as for EMPLOYEE_MANAGER again below, changes nothing.
		if( config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_MANAGER ) ){
			// Example: when the manager flag in the employee group is granted, Harmony.Manager is
			// put as both key and value. When it is not granted, nothing is put, and any entry
			// left by an earlier run stays.
			config.enabledFeature.put( "Harmony.Manager" , "Harmony.Manager" );
		}
		if( config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_EMPLOYEE ) ){
			config.enabledFeature.put( "Harmony.Employee" , "Harmony.Employee" );
		}
		
		// The time-group checks begin here; each one passes its constant to hasTimePermissions,
		// which tests the flag within that group only.
		if(config.hasTimePermissions( FeatureConfig.TIME_MANAGER_PUNCH_EDIT ) ){
			config.enabledFeature.put( "Harmony.Manager.Punch.Edit" , "Harmony.Manager.Punch.Edit" );
		}
		// This punch-edit-comment flag is tested through the schedule-group accessor, not the time
		// group used by the neighbouring punch checks, so its result depends on the schedule
		// permissions.
		if(config.hasSchedulePermissions( FeatureConfig.SCHEDULE_EMPLOYEE_PUNCH_EDIT_COMMENT ) ){
			config.enabledFeature.put( "Harmony.Punch.Edit.Comment" , "Harmony.Punch.Edit.Comment" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_PUNCH_EDIT ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Edit" , "Harmony.Employee.Punch.Edit" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_MANAGER_PUNCH_ADD ) ){
			config.enabledFeature.put( "Harmony.Manager.Punch.Add" , "Harmony.Manager.Punch.Add" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_PUNCH_ADD ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Add" , "Harmony.Employee.Punch.Add" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_DELETE_PUNCH ) ){
			config.enabledFeature.put( "Harmony.Delete.Punch" , "Harmony.Delete.Punch" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_MANAGER_WORKFEED ) ){
			config.enabledFeature.put( "Harmony.Manager.WorkFeed" , "Harmony.Manager.WorkFeed" );
		}
		// These names carry the Harmony.Manager prefix but are tested in the employee group, not
		// the time group used for the manager punch and sign-off checks.
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_MANAGER_EMPLOYEES ) ){
			config.enabledFeature.put( "Harmony.Manager.Employees" , "Harmony.Manager.Employees" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_MANAGER_APPROVALS ) ){
			config.enabledFeature.put( "Harmony.Manager.Approvals" , "Harmony.Manager.Approvals" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_MANAGER_SIGN_OFF ) ){
			config.enabledFeature.put( "Harmony.Manager.SignOff" , "Harmony.Manager.SignOff" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_EMPLOYEE_MANAGER_SCHEDULING ) ){
			config.enabledFeature.put( "Harmony.Employee.ManagerScheduling" , "Harmony.Employee.ManagerScheduling" );
		}
		if(config.hasSchedulePermissions( FeatureConfig.SCHEDULE_MANAGER_SHIFT_OFFER ) ){
			config.enabledFeature.put( "Harmony.Manager.ShiftOffer" , "Harmony.Manager.ShiftOffer" );
		}
		// The operation and form groups each contribute a single name here; the form flag maps to
		// Form.Form.User rather than to a Harmony name.
		if(config.hasOperationPermissions( FeatureConfig.OPERATION_ACCESSIBLE ) ){
			config.enabledFeature.put( "Operation.Accessible" , "Operation.Accessible" );
		}
		if(config.hasFormPermissions( FeatureConfig.FORMS_ALLOWED ) ){
			config.enabledFeature.put( "Form.Form.User" , "Form.Form.User" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_EMPLOYEE_HYPERFINDS ) ){
			config.enabledFeature.put( "Harmony.Employee.Hyperfinds" , "Harmony.Employee.Hyperfinds" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_MANAGER ) ){
			config.enabledFeature.put( "Harmony.Manager" , "Harmony.Manager" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_EMPLOYEE_GROUP_PUNCH ) ){
			config.enabledFeature.put( "Harmony.Employee.GroupPunch" , "Harmony.Employee.GroupPunch" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_EMPLOYEE_GROUP_TRANSFER ) ){
			config.enabledFeature.put( "Harmony.Employee.GroupTransfer" , "Harmony.Employee.GroupTransfer" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_PUNCH ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch" , "Harmony.Employee.Punch" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_TIMECARD ) ){
			config.enabledFeature.put( "Harmony.Employee.Timecard" , "Harmony.Employee.Timecard" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_TIME_ENTRY ) ){
			config.enabledFeature.put( "Harmony.Employee.TimeEntry" , "Harmony.Employee.TimeEntry" );
		}
		if(config.hasSchedulePermissions( FeatureConfig.SCHEDULE_EMPLOYEE_SCHEDULE ) ){
			config.enabledFeature.put( "Harmony.Employee.Schedule" , "Harmony.Employee.Schedule" );
		}
		if(config.hasSchedulePermissions( FeatureConfig.SCHEDULE_EMPLOYEE_REQUESTS ) ){
			config.enabledFeature.put( "Harmony.Employee.Requests" , "Harmony.Employee.Requests" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_ACCRUALS ) ){
			// The stored name keeps the spelling Accurals, so any lookup in enabledFeature must
			// use exactly that key for the match to succeed.
			config.enabledFeature.put( "Harmony.Employee.Accurals" , "Harmony.Employee.Accurals" );
		}
		if(config.hasSchedulePermissions( FeatureConfig.SCHEDULE_EMPLOYEE_SHIFT_SIGN_UP ) ){
			config.enabledFeature.put( "Harmony.Employee.ShiftSignUp" , "Harmony.Employee.ShiftSignUp" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_SUBMIT ) ){
			config.enabledFeature.put( "Harmony.Employee.Submit" , "Harmony.Employee.Submit" );
		}
		if(config.hasSchedulePermissions( FeatureConfig.SCHEDULE_EMPLOYEE_SHIFT_SWAP ) ){
			config.enabledFeature.put( "Harmony.Employee.ShiftSwap" , "Harmony.Employee.ShiftSwap" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_EMPLOYEE_PUNCH_SHOW_JOB_TRANSFER ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Show.JobTransfer" , "Harmony.Employee.Punch.Show.JobTransfer" );
		}
		// The impersonation names start here; they are tested through the time, schedule and
		// employee accessors, and all of them share the Harmony.Impersonation prefix.
		if(config.hasTimePermissions( FeatureConfig.TIME_IMPERSONTATION_PUNCH ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Punch" , "Harmony.Impersonation.Punch" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_IMPERSONATION_DELETE_PUNCH ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Delete.Punch" , "Harmony.Impersonation.Delete.Punch" );
		}
		if(config.hasSchedulePermissions( FeatureConfig.SCHEDULE_IMPERSONATION_SCHEDULE ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Schedule" , "Harmony.Impersonation.Schedule" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_IMPERSONTATION_TIMECARD ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Timecard" , "Harmony.Impersonation.Timecard" );
		}
		if(config.hasSchedulePermissions( FeatureConfig.SCHEDULE_IMPERSONATION_REQUEST ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Request" , "Harmony.Impersonation.Request" );
		}
		if(config.hasSchedulePermissions( FeatureConfig.SCHEDULE_IMPERSONATION_REQUEST_MAKE_NEW_REQUEST ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Request.MakeNewRequest" , "Harmony.Impersonation.Request.MakeNewRequest" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_IMPERSONATION_APPROVALS ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Approvals" , "Harmony.Impersonation.Approvals" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_IMPERSONATION_GROUPING ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Grouping" , "Harmony.Impersonation.Grouping" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_IMPERSONATION_WORKFEED ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Workfeed" , "Harmony.Impersonation.Workfeed" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_IMPERSONTATION_TIME_ENTRY ) ){
			config.enabledFeature.put( "Harmony.Impersonation.TimeEntry" , "Harmony.Impersonation.TimeEntry" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_IMPERSONTATION_ACCRUALS ) ){
			// Stored with the same Accurals spelling as the employee accruals entry above.
			config.enabledFeature.put( "Harmony.Impersonation.Accurals" , "Harmony.Impersonation.Accurals" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_PUNCH_GET_PUNCH_STATUS ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.GetPunchStatus" , "Harmony.Employee.Punch.GetPunchStatus" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_PUNCH_EXPLICIT ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Explicit" , "Harmony.Employee.Punch.Explicit" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_EMPLOYEE_PUNCH_SHOW_LABOR_LEVEL ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Show.LaborLevel" , "Harmony.Employee.Punch.Show.LaborLevel" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_EMPLOYEE_EDIT_PUNCH_SHOW_LABOR_LEVEL ) ){
			config.enabledFeature.put( "Harmony.Employee.EditPunch.Show.LaborLevel" , "Harmony.Employee.EditPunch.Show.LaborLevel" );
		}
		if(config.hasEmployeePermissions( FeatureConfig.EMPLOYEE_EMPLOYEE_ADD_PUNCH_SHOW_LABOR_LEVEL ) ){
			config.enabledFeature.put( "Harmony.Employee.AddPunch.Show.LaborLevel" , "Harmony.Employee.AddPunch.Show.LaborLevel" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_TIME_ENTRY_DELETE ) ){
			config.enabledFeature.put( "Harmony.TimeEntry.Delete" , "Harmony.TimeEntry.Delete" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_TIME_ENTRY_EDIT ) ){
			config.enabledFeature.put( "Harmony.TimeEntry.Edit" , "Harmony.TimeEntry.Edit" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_SHOW_TIMECARD_TOTALS_COLLECTION ) ){
			config.enabledFeature.put( "Harmony.Show.TimeCard.Totals.Collection" , "Harmony.Show.TimeCard.Totals.Collection" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_SHOW_TIMECARD_EXCEPTIONS ) ){
			config.enabledFeature.put( "Harmony.Show.TimeCard.Exceptions" , "Harmony.Show.TimeCard.Exceptions" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_SHOW_PAYCODES ) ){
			config.enabledFeature.put( "Harmony.Show.Paycodes" , "Harmony.Show.Paycodes" );
		}
		if(config.hasTimePermissions( FeatureConfig.TIME_GPS ) ){
			config.enabledFeature.put( "Harmony.GPS" , "Harmony.GPS" );
		}
		// The no-GPS dialog name depends only on its own flag and is tested separately from
		// Harmony.GPS, so either name can be present without the other.
		if(config.hasTimePermissions( FeatureConfig.TIME_GPS_SHOW_NOT_GPS_DIALOG ) ){
			config.enabledFeature.put( "Harmony.GPS.ShowNoGPSDialog" , "Harmony.GPS.ShowNoGPSDialog" );
		}
		
		// From here the checks use the second time group through hasTime2Permissions, whose
		// constants carry the TIME2_ prefix instead of TIME_.
		if(config.hasTime2Permissions( FeatureConfig.TIME2_PUNCH_WITH_COMMENTS ) ){
			config.enabledFeature.put( "Harmony.Employee.PunchWithComments" , "Harmony.Employee.PunchWithComments" );
		}
		if(config.hasTime2Permissions( FeatureConfig.TIME2_IMPERSONATION_PUNCHSTATUS ) ){
			config.enabledFeature.put( "Harmony.Impersonation.PunchStatus" , "Harmony.Impersonation.PunchStatus" );
		}
		if(config.hasTime2Permissions( FeatureConfig.TIME2_PUNCH_WORK_RULE ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Show.WorkRule" , "Harmony.Employee.Punch.Show.WorkRule" );
		}
		// The TimeEntry show flags come from the time2 group, while the punch and add/edit punch
		// labor-level flags above come from the time and employee groups.
		if(config.hasTime2Permissions( FeatureConfig.TIME2_TIME_ENTRY_SHOW_LABOR_LEVEL ) ){
			config.enabledFeature.put( "Harmony.Employee.TimeEntry.Show.LaborLevel" , "Harmony.Employee.TimeEntry.Show.LaborLevel" );
		}	
		if(config.hasTime2Permissions( FeatureConfig.TIME2_TIME_ENTRY_SHOW_JOB_TRANSFER ) ){
			config.enabledFeature.put( "Harmony.Employee.TimeEntry.Show.JobTransfer" , "Harmony.Employee.TimeEntry.Show.JobTransfer" );
		}
		if(config.hasTime2Permissions( FeatureConfig.TIME2_TIME_ENTRY_SHOW_WORK_RULE ) ){
			// Adding a feature means adding another check like this one, with the constant and its
			// literal name chosen together, because the name string is written out only here.
			config.enabledFeature.put( "Harmony.Employee.TimeEntry.Show.WorkRule" , "Harmony.Employee.TimeEntry.Show.WorkRule" );
		}
		
	}
}
