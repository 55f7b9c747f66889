/*
 * Shows the user's selected shift next to a chosen colleague's shift and, on confirmation, sends a
 * shift swap request. Both shifts are read from the injected shared models: scheduleModel supplies
 * the user's side and ssEmployeeModel the target employee and target shift. Those values must
 * already be set before this activity starts. Confirm builds a MakeShiftSwapRequestInfo and
 * submits it through HttpNetworkRequest; the activity finishes with ScheduleModel.SWAP_SENT only
 * when the listener reports success. Cancel finishes at once with a different result code.
 */
package com.valdanix.mmc.ui.shift;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.webservices.info.employee.MakeShiftSwapRequestInfo;
import com.valdanix.mmc.java.webservices.listener.employee.MakeShiftSwapRequestListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;
import com.valdanix.mmc.ui.shift.model.ShiftSwapEmployeeModel;

public class ConfirmShiftSwapActivity extends GenericActivity
{
	
	/**
	 * Shared injected state: onCreate dereferences selectedShift, selectedScheduledLineItem,
	 * targetEmployee and targetShift with no null checks, so earlier screens must fill them.
	 */
	@Inject ShiftSwapEmployeeModel ssEmployeeModel;
	@Inject ScheduleModel scheduleModel;
	
	TextView employee;
	TableLayout tableEmployee;

	TextView targetEmployee;
	TableLayout tableTargetEmployee;
	
	EditText shiftSwapComment;
	
	TextView title;
	Button btnConfirmSwap;
	Button btnCancel;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.confirm_shift_swap);
		
		employee			= (TextView)findViewById(R.id.txtViewEmployee);
		tableEmployee		= (TableLayout)findViewById(R.id.tableEmployee);

		targetEmployee		= (TextView)findViewById(R.id.txtViewTargetEmployee);
		tableTargetEmployee	= (TableLayout)findViewById(R.id.tableTargetEmployee);
	
		shiftSwapComment	= (EditText)findViewById(R.id.shiftSwapComment);
		
		title				= (TextView)findViewById(R.id.titleName);
		btnConfirmSwap		= (Button) findViewById(R.id.btnConfirmSwap);
		btnCancel			= (Button) findViewById(R.id.btnCancel);
		
		String confirmShiftSwapText		= getString(R.string.confirm_shift_swap);
		title.setText(confirmShiftSwapText);
		
		employee.setText(scheduleModel.employeeName);
		// Both tables contain children with the same ids, so each lookup is scoped to its own
		// TableLayout; an activity-wide findViewById would only return the first match.
		TextView e1Date = (TextView) tableEmployee.findViewById(R.id.dateSwapableShiftOverview);
		e1Date.setText(scheduleModel.getFormattedShiftDate(scheduleModel.selectedShift.startTime));
		
		TextView e1TimeRange = (TextView) tableEmployee.findViewById(R.id.timeSwapableShiftOverview);
		e1TimeRange.setText(scheduleModel.getFormatedTimeRange(scheduleModel.selectedShift.startTime, scheduleModel.selectedShift.endTime));
		
		TextView e1Location = (TextView) tableEmployee.findViewById(R.id.locationSwapableShiftOverview);
		e1Location.setText(getLocationStr(scheduleModel.getSelectedShift()));
		
		TextView e1Job = (TextView) tableEmployee.findViewById(R.id.jobSwapableShiftOverview);
		// The user's job text comes from the selected line item's shift, while the target's job is
		// joined from its segment list by GenericScheduleViewFactory.
		ScheduleShiftModel shiftModel = scheduleModel.selectedScheduledLineItem.getShift ();
		e1Job.setText(shiftModel.getJob());
		
//		Following are the populate for targetEmployee contents.
		targetEmployee.setText(ssEmployeeModel.targetEmployee.getName());
		
		TextView e2Date = (TextView) tableTargetEmployee.findViewById(R.id.dateSwapableShiftOverview);
		e2Date.setText(scheduleModel.getFormattedShiftDate(ssEmployeeModel.targetShift.startTime));
		
		TextView e2TimeRange = (TextView) tableTargetEmployee.findViewById(R.id.timeSwapableShiftOverview);
		e2TimeRange.setText(scheduleModel.getFormatedTimeRange(ssEmployeeModel.targetShift.startTime, ssEmployeeModel.targetShift.endTime));
		
		TextView e2Location = (TextView) tableTargetEmployee.findViewById(R.id.locationSwapableShiftOverview);
		e2Location.setText(getLocationStr(ssEmployeeModel.targetShift));
		
		TextView e2Job = (TextView) tableTargetEmployee.findViewById(R.id.jobSwapableShiftOverview);
		String e2JobName = GenericScheduleViewFactory.getJobNames(ssEmployeeModel.targetShift.shiftSegmentList);
		e2Job.setText(e2JobName);
		
		btnConfirmSwap.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ConfirmShiftSwapActivity.this.doSwapRequest();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// This code differs from ScheduleModel.SWAP_SENT, so the caller can tell a
				// cancelled confirmation from a request that was sent.
				ConfirmShiftSwapActivity.this.setResult (2790597);
				ConfirmShiftSwapActivity.this.finish ();
			}
		});
	}
	
	/**
	 * Location text is built from all of the shift's segments, not from a single location field.
	 */
	private String getLocationStr(ScheduleShiftModel s){
		return GenericScheduleViewFactory.getLocationNames (s.shiftSegmentList);
	}
	
	private void doSwapRequest()
	{
		// The source is the user's selected shift and the target is the colleague's shift. The
		// employee id is the target employee's, and the comment is passed exactly as typed, which
		// may be empty.
		MakeShiftSwapRequestInfo info = new MakeShiftSwapRequestInfo (
				scheduleModel.selectedShift.id,				// sourceShiftId
				ssEmployeeModel.targetShift.id,				// targetShiftId
				shiftSwapComment.getText().toString(),		// comment
				ssEmployeeModel.targetEmployee.getId());	// employeeId

		// Only the success path is overridden here; any other outcome is left to
		// MakeShiftSwapRequestListener's own handling, and the activity stays open.
		MakeShiftSwapRequestListener listener = new MakeShiftSwapRequestListener(this) {
			protected void networkRequestSuccess(Object result) {
				ConfirmShiftSwapActivity.this.setResult(ScheduleModel.SWAP_SENT);
				ConfirmShiftSwapActivity.this.finish();
			}
		};
		
		final HttpNetworkRequest request = new HttpNetworkRequest (info,listener);
		
		// The progress message is shown before submitRequest so it is visible while the request
		// runs.
		listener.showSendMessage(this.getString(R.string.submitting_shift_swap_request_));
		request.submitRequest();
	}
}
