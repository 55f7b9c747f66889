/*
 * Shows one employee's schedule. It works out which employee to show from the intent extras,
 * builds the options menu, and runs the request-summary, open-shift and sign-up dialogs. onCreate
 * sets employeeModel, employeeId, employeeName and contextData, and the menu actions and network
 * requests later read them. Rows come from GenericScheduleViewFactory, each built from a line item
 * that gets this activity and a dialog id. The setters store the request, shift list or shift that
 * onCreateDialog reads when it builds a dialog. Choosing an open shift leads from the list dialog
 * to a confirmation dialog, whose button sends the sign-up over HTTP and calls refresh on success.
 */
package com.valdanix.mmc.ui.shift;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.employee.MakeEmployeeOpenShiftRequestInfo;
import com.valdanix.mmc.java.webservices.info.employee.MakeShiftSwapRequestInfo;
import com.valdanix.mmc.java.webservices.listener.employee.MakeEmployeeOpenShiftRequestListener;
import com.valdanix.mmc.java.webservices.listener.employee.MakeShiftSwapRequestListener;
import com.valdanix.mmc.ui.DialogCreator;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.NewRequestActivity;
import com.valdanix.mmc.ui.shift.lineitems.RequestLineItem;
import com.valdanix.mmc.ui.shift.lineitems.SwapLineItem;
import com.valdanix.mmc.ui.shift.lineitems.UnscheduledLineItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class GenericScheduleActivity extends GenericActivity implements
		IGenericSchedule {
	/**
	 * Intent extra key that names which schedule layout to show, with its two values: period and
	 * month.
	 */
	public  final static String SCHEDULE_TYPE_KEY = "scheduleView";
	public  final static int SCHEDULE_TYPE_PERIOD = 0;
	public  final static int SCHEDULE_TYPE_MONTH = 1;
	
	static SimpleDateFormat sdf = DateFormatSetting.DAYOFWEEK_MONTH_DAY;

	private static final String EMPLOYEE_ID = "employeeId";
	private static final String CONTEXT_DATA = "contextData";
	/**
	 * Open shifts offered by the Shift signup menu item. The list starts empty, so until something
	 * fills it, that item shows the no-open-shifts error dialog.
	 */
	protected ArrayList<ScheduleShiftModel> allopenShifts = new ArrayList<ScheduleShiftModel>();

	protected EmployeesModel employeeModel = null;

	protected String contextData;
	protected String employeeName;
	protected String employeeId;
	/**
	 * Set to true only when the extras carry an id but no name and that id equals the id of the
	 * model loaded for it. It decides which feature flags control the menu items.
	 */
	private boolean isImpersonation = false;

	private GenericScheduleViewFactory viewFactory;

	public EmployeesModel getEmployeeModel() {
		return employeeModel;
	}

	public ArrayList<ScheduleShiftModel> getAllopenShifts() {
		return allopenShifts;
	}

	/**
	 * Supplies the Intent that the switch-view menu item starts.
	 */
	protected abstract Intent getSwicthActivityIntent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewFactory = new GenericScheduleViewFactory(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final Intent intent = getIntent();
		// Id and context share their keys with the extras written for NewRequestActivity below,
		// while the name uses a plain literal key.
		employeeId = intent.getStringExtra(EMPLOYEE_ID);
		contextData = intent.getStringExtra(CONTEXT_DATA);
		employeeName = intent.getStringExtra("employeeName");
		// With a name in the extras, the model is built straight from the extras and no lookup is
		// done, so isImpersonation stays false.
		if (employeeName != null) {
			employeeModel = new EmployeesModel(employeeId, employeeName);
			employeeModel.setContextData(contextData);
		} else {
			// Without a name, the model is looked up by id and context, or the user's own employee
			// model is used when no id was passed.
			if (employeeId != null) {
				employeeModel = DataFacade.getInstance().getEmployee(
						employeeId, contextData);
			} else {
				employeeModel = DataFacade.getInstance().getUserEmployeeModel();
			}
			if (employeeId != null
					&& employeeId.equals(employeeModel.getId())) {
				isImpersonation = true;
			}
			// The fields are then overwritten from the model so they agree with it. For example,
			// employeeId is filled in when the extras had none.
			employeeId = employeeModel.getId();
			employeeName = employeeModel.getName();
			contextData = employeeModel.getContextData();
		}
				
		// The name view is only filled in when the current layout contains one.
		if (findViewById(R.id.name) != null) {
			TextView name = (TextView) findViewById(R.id.name);
			name.setText(employeeModel.getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// titleName
		String schedule = this.getString(R.string.schedule);
		((TextView) findViewById(R.id.titleName)).setText(schedule);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The new-request and shift-signup items are each added only when their feature check
		// passes.
		if (canCreateNewRequest()) {
			menu.add(0, MENU_ITEM_NEW_REQUEST, 0, R.string.new_request)
					.setIcon(android.R.drawable.ic_menu_revert);
		}
		if (canCreateShiftSignup()) {
			menu.add(0, MENU_ITEM_SHIFT_SIGNUP, 0, R.string.shift_signup)
					.setIcon(android.R.drawable.ic_menu_revert);
		}
		// This item is always added. Its label names the view it switches to: schedule on a
		// CalendarActivity, calendar otherwise.
		menu.add(0, MENU_ITEM_SWITCH_VIEW, 0, this instanceof CalendarActivity ? R.string.schedule : R.string.calendar);
		return super.onCreateOptionsMenu(menu);
	}

	private static final int MENU_ITEM_NEW_REQUEST = 91115;
	private static final int MENU_ITEM_SHIFT_SIGNUP = 91116;
	private static final int MENU_ITEM_SWITCH_VIEW = 91117;

	/**
	 * Which flag counts depends on impersonation. With isImpersonation false only
	 * Harmony.Employee.Requests is checked; with it true only
	 * Harmony.Impersonation.Request.MakeNewRequest is.
	 */
	private boolean canCreateNewRequest() {
		return (!isImpersonation && FeatureConfig.featureEnabled("Harmony.Employee.Requests"))
				|| (isImpersonation && FeatureConfig.featureEnabled("Harmony.Impersonation.Request.MakeNewRequest"));
	}
	
	/**
	 * Never offered while impersonating, whatever the flag says.
	 */
	private boolean canCreateShiftSignup() {
		return !isImpersonation && FeatureConfig.featureEnabled("Harmony.Employee.ShiftSignUp");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ITEM_NEW_REQUEST) {
			Intent intent = new Intent(this, NewRequestActivity.class);
			intent.putExtra(EMPLOYEE_ID, employeeModel.getId());
			intent.putExtra(CONTEXT_DATA, employeeModel.getContextData());
			startActivity(intent);
		} else if (item.getItemId() == MENU_ITEM_SHIFT_SIGNUP) {
			// Copies the current list into the dialog field, then removes the cached dialog so
			// onCreateDialog builds it again from this list instead of reusing an older one.
			_openShifts = allopenShifts;
			removeDialog(DIALOG_OPEN_SHIFTS); 
            showDialog(DIALOG_OPEN_SHIFTS);
		} else if (item.getItemId() == MENU_ITEM_SWITCH_VIEW) {
			startActivity(getSwicthActivityIntent());
		}
		// The superclass is called for every item, including the three handled here.
		return super.onOptionsItemSelected(item);
	}

	/* Request/OpenShift Dialog Code starts here */
	protected static final int DIALOG_REQUEST_DETAILS = 111115;
	protected static final int DIALOG_SHIFT_SIGNUP = 111116;
	protected static final int DIALOG_OPEN_SHIFTS = 111117;
	protected static final int DIALOG_SHIFT_SIGNUP_CONFIRM = 111118;

	/**
	 * Adds one row for a request. Its line item carries this activity and DIALOG_REQUEST_DETAILS.
	 */
	protected void addRequestToContainer(LinearLayout lo, ApprovalModal request) {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View lli = viewFactory.createRequestItem(new RequestLineItem(request, DIALOG_REQUEST_DETAILS, this));

		lo.addView(lli);
	}

	/**
	 * One row stands for the whole open-shift list rather than one row per shift.
	 */
	protected void addUnscheduledToContainer(LinearLayout lo,
			ArrayList<ScheduleShiftModel> openShifts) {

		UnscheduledLineItem unscheduledLineItem = new UnscheduledLineItem(
				openShifts, DIALOG_OPEN_SHIFTS, this);
		View view = viewFactory.createUnscheduledView(unscheduledLineItem);
		lo.addView(view);
	}

	/**
	 * The details Intent carries the swap's request id under the key "id" and is handed to the
	 * line item along with the swap.
	 */
	protected void addSwapsToContainer(LinearLayout lo, SwapShiftRequestModel swap) {
		Intent i = new Intent(this, ShiftSwapDetailsActivity.class);
		i.putExtra("id", swap.getRequestId());
		View view = viewFactory.createSwapItem(new SwapLineItem(swap, i, this));
		lo.addView(view);
	}

	/**
	 * Dialog state written by the setters and the menu, then read when onCreateDialog builds a
	 * dialog.
	 */
	private ApprovalModal _request;
	private ArrayList<ScheduleShiftModel> _openShifts;
	private LinearLayout _linearRequestItem;
	private ScheduleShiftModel _shiftToSignUp;
	private ScheduleShiftModel _schedule;
	private ScheduleShiftSegmentsModel _segment;

	/**
	 * A segment with no job description is reported as "REG".
	 */
	private String getSegmentJob(ScheduleShiftSegmentsModel s) {
		String jobName = s.jobDescription;
		if (jobName == null) {jobName = "REG";}
		return jobName;
	}

	
	//Shift Swap
	private void doSwapRequest(String approverComments) {
		// The user's own shift comes from the shared messenger instance, while the other shift is
		// dialogShift, so setShift must be called before this.
		ScheduleShiftModel myShift = AndroidApplicationMessenger.getInstance().myShiftModel;
		MakeShiftSwapRequestInfo info = new MakeShiftSwapRequestInfo(
				myShift.id, dialogShift.id, approverComments, "");

		MakeShiftSwapRequestListener listener = new MakeShiftSwapRequestListener(
				this) {
			@Override
			protected void networkRequestSuccess(Object reason) {
				// Toast and finish are posted with runOnUiThread so they run on the UI thread
				// whichever thread delivers the callback.
				runOnUiThread(new Runnable() {
					public void run() {

						Toast.makeText(GenericScheduleActivity.this,
								R.string.shift_swap_request_sent_successfully_,
								Toast.LENGTH_LONG).show();

						// Result code 11117 goes back to the activity that started this one, and
						// this screen closes.
						setResult(11117);
						finish();
					}
				});
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		// The progress message is shown before the request is submitted.
		listener.showSendMessage(this
				.getString(R.string.submitting_shift_swap_request_));
		request.submitRequest();
	}
	
	/**
	 * Builds the sign-up confirmation. The employee and shift ids are captured by the button
	 * listener, so later changes to _shiftToSignUp do not change what this dialog submits.
	 */
	private Dialog createShiftSignupDialog(String employeeId, int shiftId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.shift_signup);
		builder.setMessage(R.string.are_you_sure_you_want_to_sign_up_to_this_shift_);
		builder.setPositiveButton(R.string.signup, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MakeEmployeeOpenShiftRequestInfo info = 
						new MakeEmployeeOpenShiftRequestInfo(employeeId, shiftId);
					
					MakeEmployeeOpenShiftRequestListener listener = new
						MakeEmployeeOpenShiftRequestListener(GenericScheduleActivity.this) {
					
					@Override
					protected void networkRequestSuccess(Object reason) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										GenericScheduleActivity.this,
										R.string.shift_signup_request_was_sent_successfully_,
										Toast.LENGTH_LONG).show();
								// On success, after the toast, refresh reloads the screen on the
								// UI thread.
								refresh();
							}
						});
					}
				};

				HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
				request.submitRequest();
			}
		});
		String cancel = getString(R.string.cancel);
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancel only closes the dialog and sends nothing.
				dialog.cancel();
			}
		});
		return builder.create();
	}
	

	@Override
	protected Dialog onCreateDialog(int id) {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Dialog result = null;
		switch (id) {
		case DIALOG_REQUEST_DETAILS:
			LayoutInflater lli = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout lo = (LinearLayout) lli.inflate(
					R.layout.request_summary, null);
			// In that build the comment title of the request summary is hidden.
			if (FeatureConfig.getFeatureConfig().isInforBuild()) {
				lo.findViewById(R.id.commentTitle).setVisibility(View.GONE);
			}
			result = DialogCreator.CreateRequestSummaryDialog(this, lo,
					_request);
			break;
		case DIALOG_OPEN_SHIFTS:
			
			// _openShifts must already be set, by the menu item or setOpenShifts. An empty list
			// gives an error dialog with one OK button instead of an empty picker;
			// setCancelable(false) means only that button closes it.
			if (_openShifts.size() == 0) {
				// zero shifts error dialog
				AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
				aBuilder.setTitle(R.string.error);
				aBuilder.setMessage(R.string.no_open_shifts_available_this_week_);
				aBuilder.setCancelable(false);
				aBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				result = aBuilder.create();
				break; 
			}
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
			String selectS = getString(R.string.select_a_shift);

			aBuilder.setTitle(selectS);
			// One label per open shift, job then date, in list order so a tapped index maps back
			// to the same shift. For example, with two shifts, tapping the second item picks
			// _openShifts.get(1).
			String[] shiftNames = new String[_openShifts.size()];
			for (int i = 0; i < _openShifts.size(); i++) {
				shiftNames[i] = _openShifts.get(i).job + ": "
						+ _openShifts.get(i).getShiftDateString();
			}
			aBuilder.setItems(shiftNames,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
 
							// Store the chosen shift before showing the confirm dialog, because
							// that dialog's creation reads _shiftToSignUp; removeDialog makes it
							// be created again for this shift.
							_shiftToSignUp = _openShifts.get(item);
							removeDialog(DIALOG_SHIFT_SIGNUP_CONFIRM);
							showDialog(DIALOG_SHIFT_SIGNUP_CONFIRM);

						}
					});
			result = aBuilder.create();
			break;
		case DIALOG_SHIFT_SIGNUP_CONFIRM:
			// The shift id is captured when the dialog is created, for the shift just picked.
			result = createShiftSignupDialog(employeeModel.getId(), _shiftToSignUp.id);
			break;
		default:
			// Any other id, including DIALOG_SHIFT_SIGNUP, goes to the superclass.
			result = super.onCreateDialog(id);
		}
		return result;
	}

	/**
	 * The request summary reads _request when the dialog is created, so this must be called before
	 * DIALOG_REQUEST_DETAILS is first shown.
	 */
	public void setRequest(ApprovalModal request) {
		_request = request;
	}

	/**
	 * Sets the list that the DIALOG_OPEN_SHIFTS case reads.
	 */
	public void setOpenShifts(ArrayList<ScheduleShiftModel> openShifts) {
		_openShifts = openShifts;
	}

	/**
	 * The other shift in a swap request; doSwapRequest reads its id.
	 */
	private ScheduleShiftModel dialogShift;

	public void setShift(ScheduleShiftModel sh) {
		dialogShift = sh;
	}
	
	public void setSegment(ScheduleShiftSegmentsModel seg) {
		_segment = seg;
	}
	
	public ScheduleShiftSegmentsModel getSegment() {
		return _segment;
	}
	
	public void setSchedule(ScheduleShiftModel schedule) {
		_schedule = schedule;
	}

}
