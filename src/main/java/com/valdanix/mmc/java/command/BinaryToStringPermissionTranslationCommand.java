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
	@Override
	public void execute() {
		// Each check tests one bit flag within one permission group, so each value is a power of
		// two; for example 1073741824 is bit 30 of the time group.
		FeatureConfig config = FeatureConfig.getFeatureConfig();
		
		// Both key and value are the feature name, so the map acts as a set, and a repeated put,
		// as for 64 again below, changes nothing.
		if( config.hasEmployeePermissions( 64 ) ){
			config.enabledFeature.put( "Harmony.Manager" , "Harmony.Manager" );
		}
		if( config.hasEmployeePermissions( 128 ) ){
			config.enabledFeature.put( "Harmony.Employee" , "Harmony.Employee" );
		}
		
		// The flag values are only unique within a group, so time flag 16 and employee flag 16 are
		// different permissions.
		if(config.hasTimePermissions( 1073741824 ) ){
			config.enabledFeature.put( "Harmony.Manager.Punch.Edit" , "Harmony.Manager.Punch.Edit" );
		}
		// This edit-comment feature is gated by a schedule flag, not by a time flag like the other
		// punch edits.
		if(config.hasSchedulePermissions( 256 ) ){
			config.enabledFeature.put( "Harmony.Punch.Edit.Comment" , "Harmony.Punch.Edit.Comment" );
		}
		if(config.hasTimePermissions( 16384 ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Edit" , "Harmony.Employee.Punch.Edit" );
		}
		if(config.hasTimePermissions( 131072 ) ){
			config.enabledFeature.put( "Harmony.Manager.Punch.Add" , "Harmony.Manager.Punch.Add" );
		}
		if(config.hasTimePermissions( 16777216 ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Add" , "Harmony.Employee.Punch.Add" );
		}
		if(config.hasTimePermissions( 8388608 ) ){
			config.enabledFeature.put( "Harmony.Delete.Punch" , "Harmony.Delete.Punch" );
		}
		if(config.hasTimePermissions( 16 ) ){
			config.enabledFeature.put( "Harmony.Manager.WorkFeed" , "Harmony.Manager.WorkFeed" );
		}
		if(config.hasEmployeePermissions( 1 ) ){
			config.enabledFeature.put( "Harmony.Manager.Employees" , "Harmony.Manager.Employees" );
		}
		if(config.hasEmployeePermissions( 2 ) ){
			config.enabledFeature.put( "Harmony.Manager.Approvals" , "Harmony.Manager.Approvals" );
		}
		if(config.hasTimePermissions( 2048 ) ){
			config.enabledFeature.put( "Harmony.Manager.SignOff" , "Harmony.Manager.SignOff" );
		}
		if(config.hasEmployeePermissions( 1024 ) ){
			config.enabledFeature.put( "Harmony.Employee.ManagerScheduling" , "Harmony.Employee.ManagerScheduling" );
		}
		if(config.hasSchedulePermissions( 512 ) ){
			config.enabledFeature.put( "Harmony.Manager.ShiftOffer" , "Harmony.Manager.ShiftOffer" );
		}
		// Operation and form permissions are separate groups, each with their own low bit values.
		if(config.hasOperationPermissions( 2 ) ){
			config.enabledFeature.put( "Operation.Accessible" , "Operation.Accessible" );
		}
		if(config.hasFormPermissions( 1 ) ){
			config.enabledFeature.put( "Form.Form.User" , "Form.Form.User" );
		}
		if(config.hasEmployeePermissions( 512 ) ){
			config.enabledFeature.put( "Harmony.Employee.Hyperfinds" , "Harmony.Employee.Hyperfinds" );
		}
		if(config.hasEmployeePermissions( 64 ) ){
			config.enabledFeature.put( "Harmony.Manager" , "Harmony.Manager" );
		}
		if(config.hasEmployeePermissions( 2048 ) ){
			config.enabledFeature.put( "Harmony.Employee.GroupPunch" , "Harmony.Employee.GroupPunch" );
		}
		if(config.hasEmployeePermissions( 4096 ) ){
			config.enabledFeature.put( "Harmony.Employee.GroupTransfer" , "Harmony.Employee.GroupTransfer" );
		}
		if(config.hasTimePermissions( 1 ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch" , "Harmony.Employee.Punch" );
		}
		if(config.hasTimePermissions( 4 ) ){
			config.enabledFeature.put( "Harmony.Employee.Timecard" , "Harmony.Employee.Timecard" );
		}
		if(config.hasTimePermissions( 1024 ) ){
			config.enabledFeature.put( "Harmony.Employee.TimeEntry" , "Harmony.Employee.TimeEntry" );
		}
		if(config.hasSchedulePermissions( 4 ) ){
			config.enabledFeature.put( "Harmony.Employee.Schedule" , "Harmony.Employee.Schedule" );
		}
		if(config.hasSchedulePermissions( 1 ) ){
			config.enabledFeature.put( "Harmony.Employee.Requests" , "Harmony.Employee.Requests" );
		}
		if(config.hasTimePermissions( 32768 ) ){
			config.enabledFeature.put( "Harmony.Employee.Accurals" , "Harmony.Employee.Accurals" );
		}
		if(config.hasSchedulePermissions( 64 ) ){
			config.enabledFeature.put( "Harmony.Employee.ShiftSignUp" , "Harmony.Employee.ShiftSignUp" );
		}
		if(config.hasTimePermissions( 4096 ) ){
			config.enabledFeature.put( "Harmony.Employee.Submit" , "Harmony.Employee.Submit" );
		}
		if(config.hasSchedulePermissions( 128 ) ){
			config.enabledFeature.put( "Harmony.Employee.ShiftSwap" , "Harmony.Employee.ShiftSwap" );
		}
		if(config.hasEmployeePermissions( 256 ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Show.JobTransfer" , "Harmony.Employee.Punch.Show.JobTransfer" );
		}
		if(config.hasTimePermissions( 64 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Punch" , "Harmony.Impersonation.Punch" );
		}
		if(config.hasTimePermissions( 262144 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Delete.Punch" , "Harmony.Impersonation.Delete.Punch" );
		}
		if(config.hasSchedulePermissions( 8 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Schedule" , "Harmony.Impersonation.Schedule" );
		}
		if(config.hasTimePermissions( 128 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Timecard" , "Harmony.Impersonation.Timecard" );
		}
		if(config.hasSchedulePermissions( 32 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Request" , "Harmony.Impersonation.Request" );
		}
		if(config.hasSchedulePermissions( 1024 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Request.MakeNewRequest" , "Harmony.Impersonation.Request.MakeNewRequest" );
		}
		if(config.hasEmployeePermissions( 16 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Approvals" , "Harmony.Impersonation.Approvals" );
		}
		if(config.hasEmployeePermissions( 8 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Grouping" , "Harmony.Impersonation.Grouping" );
		}
		if(config.hasEmployeePermissions( 32 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Workfeed" , "Harmony.Impersonation.Workfeed" );
		}
		if(config.hasTimePermissions( 512 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.TimeEntry" , "Harmony.Impersonation.TimeEntry" );
		}
		if(config.hasTimePermissions( 65536 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.Accurals" , "Harmony.Impersonation.Accurals" );
		}
		if(config.hasTimePermissions( 8192 ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.GetPunchStatus" , "Harmony.Employee.Punch.GetPunchStatus" );
		}
		if(config.hasTimePermissions( 268435456 ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Explicit" , "Harmony.Employee.Punch.Explicit" );
		}
		if(config.hasTimePermissions( 536870912 ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Show.LaborLevel" , "Harmony.Employee.Punch.Show.LaborLevel" );
		}
		if(config.hasEmployeePermissions( 16384 ) ){
			config.enabledFeature.put( "Harmony.Employee.EditPunch.Show.LaborLevel" , "Harmony.Employee.EditPunch.Show.LaborLevel" );
		}
		if(config.hasEmployeePermissions( 8192 ) ){
			config.enabledFeature.put( "Harmony.Employee.AddPunch.Show.LaborLevel" , "Harmony.Employee.AddPunch.Show.LaborLevel" );
		}
		if(config.hasTimePermissions( 2097152 ) ){
			config.enabledFeature.put( "Harmony.TimeEntry.Delete" , "Harmony.TimeEntry.Delete" );
		}
		if(config.hasTimePermissions( 4194304 ) ){
			config.enabledFeature.put( "Harmony.TimeEntry.Edit" , "Harmony.TimeEntry.Edit" );
		}
		if(config.hasTimePermissions( 1048576 ) ){
			config.enabledFeature.put( "Harmony.Show.TimeCard.Totals.Collection" , "Harmony.Show.TimeCard.Totals.Collection" );
		}
		if(config.hasTimePermissions( 134217728 ) ){
			config.enabledFeature.put( "Harmony.Show.TimeCard.Exceptions" , "Harmony.Show.TimeCard.Exceptions" );
		}
		if(config.hasTimePermissions( 67108864 ) ){
			config.enabledFeature.put( "Harmony.Show.Paycodes" , "Harmony.Show.Paycodes" );
		}
		if(config.hasTimePermissions( 256 ) ){
			config.enabledFeature.put( "Harmony.GPS" , "Harmony.GPS" );
		}
		if(config.hasTimePermissions( 524288 ) ){
			config.enabledFeature.put( "Harmony.GPS.ShowNoGPSDialog" , "Harmony.GPS.ShowNoGPSDialog" );
		}
		
		// A second time group holds the flags added after the first one's bits were used, starting
		// again at 1.
		if(config.hasTime2Permissions( 1 ) ){
			config.enabledFeature.put( "Harmony.Employee.PunchWithComments" , "Harmony.Employee.PunchWithComments" );
		}
		if(config.hasTime2Permissions( 2 ) ){
			config.enabledFeature.put( "Harmony.Impersonation.PunchStatus" , "Harmony.Impersonation.PunchStatus" );
		}
		if(config.hasTime2Permissions( 4 ) ){
			config.enabledFeature.put( "Harmony.Employee.Punch.Show.WorkRule" , "Harmony.Employee.Punch.Show.WorkRule" );
		}
		if(config.hasTime2Permissions( 8 ) ){
			config.enabledFeature.put( "Harmony.Employee.TimeEntry.Show.LaborLevel" , "Harmony.Employee.TimeEntry.Show.LaborLevel" );
		}	
		if(config.hasTime2Permissions( 16 ) ){
			config.enabledFeature.put( "Harmony.Employee.TimeEntry.Show.JobTransfer" , "Harmony.Employee.TimeEntry.Show.JobTransfer" );
		}
		if(config.hasTime2Permissions( 32 ) ){
			config.enabledFeature.put( "Harmony.Employee.TimeEntry.Show.WorkRule" , "Harmony.Employee.TimeEntry.Show.WorkRule" );
		}
		
	}
}
