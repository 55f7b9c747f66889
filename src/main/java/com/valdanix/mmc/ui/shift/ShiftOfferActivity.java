/*
 * Android screen where a manager creates open shifts and offers them to chosen employees. On
 * create it loads the manager's jobs, then the customer's locations, keeping only locations that
 * have a job, and the selected location filters the job spinner. The recipients button posts the
 * shift count, times, location and job as new open shifts, stores the returned ids in shiftIds,
 * then fetches eligible employees and shows a checklist whose submitted picks fill sel. The send
 * button validates input and attaches those shifts to an offer for sel; if that fails, the first
 * created shift is removed. Shifts created but never offered are removed in onDestroy unless an
 * offer request is still in flight.
 */
package com.valdanix.mmc.ui.shift;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeeSummaryModel;
import com.valdanix.mmc.java.model.manager.FillMechanicModel;
import com.valdanix.mmc.java.model.manager.Location;
import com.valdanix.mmc.java.model.manager.ShiftOfferJob;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.manager.AddOpenShiftsInfo;
import com.valdanix.mmc.java.webservices.info.manager.AttachOpenShiftsWithOfferInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetEmployeeCallListInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetEmployeesByJobIdInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetJobsByManagerIdInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetLocationsByCustomerIdInfo;
import com.valdanix.mmc.java.webservices.info.manager.RemoveTimeBlocksInfo;
import com.valdanix.mmc.java.webservices.listener.manager.AddOpenShiftsListener;
import com.valdanix.mmc.java.webservices.listener.manager.AttachOpenShiftsWithOfferListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetEmployeeCallListListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetEmployeesByJobIdListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetJobsByManagerIdListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetLocationsByCustomerIdListener;
import com.valdanix.mmc.java.webservices.listener.manager.RemoveTimeBlocksListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.calendar.DateTimeButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShiftOfferActivity extends GenericActivity implements View.OnClickListener, DateTimeButton.DateTimeChangeListener {

	/**
	 * Minute spinner step: minute position p means p * 5 minutes, both in the labels built by
	 * initTimeOptions and in the value computed by getWindowTime.
	 */
	private static final int WINDOW_MINUTE_STEP = 5;
	EditText numOfShiftField;
	DateTimeButton startDateBtn;
	DateTimeButton endDateBtn;
	Spinner locationSpinner;
	Spinner jobSpinner;
	Spinner procedureSpinner;
	Spinner fillRuleSpinner;
	Spinner windowHourSpinner;
	Spinner windowMinuteSpinner;
	EditText emailAddressField;
	EditText commentField;
	LinearLayout window;
	ProgressDialog statusDlg;
	String[] hourStrs;
	String[] minuteStrs;
	/**
	 * Job spinner position to reapply each time the job adapter is rebuilt; it is only changed
	 * from saved state, so it stays 0 on a fresh start.
	 */
	int lastJobPos = 0;
	/** Selected recipients */
	private final ArrayList<EmployeeSummaryModel> sel = new ArrayList<EmployeeSummaryModel>();
	/** Jobs */
	private ShiftOfferJob[] jobs;
	/** Locations */
	private Location[] locations;
	/**
	 * Server ids of the open shifts made by the last AddOpenShifts call; null until then and after
	 * a successful offer. removeOpenShifts walks every id, while the offer and cancelShift use
	 * only index 0.
	 */
	private int[] shiftIds;
	/**
	 * True from the moment the offer request is sent until its reply, so onDestroy does not delete
	 * shifts an offer may still attach.
	 */
	private boolean offerPending;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shift_offer);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must run before setRulesAndWindow, which builds the window spinner adapters from
		// hourStrs and minuteStrs.
		initTimeOptions();

		addRefreshOption = false;
		((TextView) findViewById(R.id.titleName)).setText(R.string.shift_offer);

		numOfShiftField = (EditText) findViewById(R.id.numOfShifts);
		startDateBtn = (DateTimeButton) findViewById(R.id.startDate);
		startDateBtn.setDateTimeChangeListener(this);
		endDateBtn = (DateTimeButton) findViewById(R.id.endDate);
		endDateBtn.setDateTimeChangeListener(this);
		startDateBtn.setFocusable(true);
		endDateBtn.setFocusable(true);
		window = (LinearLayout) findViewById(R.id.window);

		Button sendBtn = (Button) findViewById(R.id.send);
		sendBtn.setOnClickListener(this);

		locationSpinner = (Spinner) findViewById(R.id.location);
		jobSpinner = (Spinner) findViewById(R.id.job);

		// Binds the procedures to an adapter if any are available,
		// otherwise hides the procedure area.
		String[] procedures = DataFacade.getInstance().getProcedureNames();
		// With no procedures, procedureSpinner stays null; getEmployeeCallList tests for that and
		// uses the job-based employee query instead.
		if (procedures.length > 0) {
			procedureSpinner = (Spinner) findViewById(R.id.procedureField);

			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, procedures);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			procedureSpinner.setAdapter(spinnerArrayAdapter);
		} else {
			findViewById(R.id.procedureArea).setVisibility(View.GONE);
		}

		fillRuleSpinner = (Spinner) findViewById(R.id.fillRule);
		windowHourSpinner = (Spinner) findViewById(R.id.windowHour);
		windowMinuteSpinner = (Spinner) findViewById(R.id.windowMinute);
		emailAddressField = (EditText) findViewById(R.id.emailAddress);
		commentField = (EditText) findViewById(R.id.comments);
		// Every location change rebuilds the job list for that location.
		locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onNothingSelected(AdapterView<?> arg0) {
			}

			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				updateJobsBySelectedLocation();
			}
		});

		SetRecipientsList();

		// Reuses jobs and locations only when both are already held; otherwise loads jobs, whose
		// success handler fills the time and rule fields and then requests locations.
		if ((jobs != null) && (locations != null)) {
			populateTimeAndRules();
			updateLocations();
		} else {
			getJobData();
		}

	}

	/***
	 * Sets on click of RecipientsList
	 */
	private void SetRecipientsList() {
		final Button buttonOpen;
		// Pressing the recipients button creates the open shifts first; the employee list follows
		// only once they exist.
		buttonOpen = (Button) findViewById(R.id.recipients);
		// One builder is kept for the whole activity and reused for every recipients dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		buttonOpen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				createOpenShift(builder);
			}
		});
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Keys match onSaveInstanceState; dates come back from epoch milliseconds.
		startDateBtn.setTime(new Date(savedInstanceState.getLong("startDate")));
		endDateBtn.setTime(new Date(savedInstanceState.getLong("endDate")));
		fillRuleSpinner.setSelection(savedInstanceState.getInt("fillRule"));
		locationSpinner.setSelection(savedInstanceState.getInt("location"));
		// Kept so updateJobsBySelectedLocation can reselect this job after it rebuilds the job
		// adapter.
		lastJobPos = savedInstanceState.getInt("job");
		jobSpinner.setSelection(lastJobPos);
		windowHourSpinner.setSelection(savedInstanceState.getInt("hour"));
		windowMinuteSpinner.setSelection(savedInstanceState.getInt("min"));
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Dates are stored as epoch milliseconds and spinners as positions, which are read back
		// under the same keys in onRestoreInstanceState.
		savedInstanceState.putLong("startDate", startDateBtn.getTime().getTime());
		savedInstanceState.putLong("endDate", endDateBtn.getTime().getTime());
		savedInstanceState.putInt("fillRule", fillRuleSpinner.getSelectedItemPosition());
		savedInstanceState.putInt("job", jobSpinner.getSelectedItemPosition());
		savedInstanceState.putInt("location", locationSpinner.getSelectedItemPosition());
		savedInstanceState.putInt("hour", windowHourSpinner.getSelectedItemPosition());
		savedInstanceState.putInt("min", windowMinuteSpinner.getSelectedItemPosition());

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Description: Initialize the time options for this screen.
	 */
	private void initTimeOptions() {
		// Twelve entries from 0 to 55 minutes; index 3 becomes 15 followed by the mins string.
		minuteStrs = new String[12];
		for (int i = 0; i < minuteStrs.length; i++) {
			minuteStrs[i] = (i * WINDOW_MINUTE_STEP) + getString(R.string.mins);
		}
		// Twenty-five entries, 0 through 24 hours; the position equals the hour count used in
		// getWindowTime.
		hourStrs = new String[25];
		for (int i = 0; i < hourStrs.length; i++) {
			hourStrs[i] = i + getString(R.string.hrs);
		}
	}

	/**
	 * Description: Populate all information that doesn't depend on user input
	 */
	private void populateTimeAndRules() {
		setStartEndDate();
		setRulesAndWindow();
	}

	/**
	 * Locations use a multiline dropdown; the job spinner is rebuilt right after for whichever
	 * location is now selected.
	 */
	private void updateLocations() {
		ArrayAdapter<Location> spinnerArrayAdapter = new ArrayAdapter<Location>(this, android.R.layout.simple_spinner_item, locations);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);
		locationSpinner.setAdapter(spinnerArrayAdapter);
		updateJobsBySelectedLocation();
	}

	/**
	 * Description: Set the adapters for fill rules, the window hour select, and
	 * the hidden window area
	 */
	private void setRulesAndWindow() {
		// Position order matters: position 1 shows the response-window spinners, and
		// createAttachShiftOfferInfoObject treats position 0 as first come first serve and any
		// other as a priority offer.
		ArrayAdapter<FillMechanicModel> fmdAdapter = new ArrayAdapter<FillMechanicModel>(this, android.R.layout.simple_spinner_item,
				FillMechanicModel.ALL_FILL_MECHANICS);
		fmdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fillRuleSpinner.setAdapter(fmdAdapter);
		fillRuleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View arg1, int pos, long row) {
				window.setVisibility((pos == 1? View.VISIBLE: View.GONE));
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		ArrayAdapter<String> hourAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hourStrs);
		hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		windowHourSpinner.setAdapter(hourAdapter);
		ArrayAdapter<String> minuteAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, minuteStrs);
		minuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		windowMinuteSpinner.setAdapter(minuteAdapter);
	}

	/**
	 * Keeps each location at which some job exists, or every location when any job has location id
	 * -1; the break adds a location at most once. Example: jobs at locations 5 and 7 keep only
	 * locations 5 and 7, in the server's order.
	 */
	private Location[] getLocationsWithJobs(Location[] locs) {
		java.util.Vector temp = new java.util.Vector();
		Location loc;

		for (int i = 0; i < locs.length; i++) {
			loc = locs[i];
			for (int j = 0; j < jobs.length; j++) {
				if ((jobs[j].getLocationId() == -1) || (jobs[j].getLocationId() == loc.getId())) {
					temp.addElement(locs[i]);
					break;
				}
			}
		}

		Location[] ret = new Location[temp.size()];
		temp.copyInto(ret);

		return ret;

	}

	/**
	 * Description: Populate the job spinner with only the jobs which exist at
	 * the selected location. or for all locations
	 */
	private void updateJobsBySelectedLocation() {
		// Needs the location adapter to be set and to hold a selection.
		int locationId = ((Location) locationSpinner.getSelectedItem()).getId();
		java.util.Vector temp = new java.util.Vector();

		for (int i = 0; i < jobs.length; i++) {
			System.out.println("LocationId: " + locationId + "JobLocId: " + jobs[i].getLocationId());
			// A job location id of -1 marks a job offered at every location.
			if ((jobs[i].getLocationId() == -1) || (jobs[i].getLocationId() == locationId)) {
				temp.addElement(jobs[i]);
			}
		}
		ShiftOfferJob[] newJobs = new ShiftOfferJob[temp.size()];
		temp.copyInto(newJobs);

		ArrayAdapter<ShiftOfferJob> spinnerArrayAdapter = new ArrayAdapter<ShiftOfferJob>(this, android.R.layout.simple_spinner_item, newJobs);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jobSpinner.setAdapter(spinnerArrayAdapter);
		// Reapplies the remembered job position on the new adapter.
		jobSpinner.setSelection(lastJobPos);
	}

	/**
	 * Description: Set the start/end date of this shift to claim. Start date is
	 * 9AM of current day. End date is 8hrs afterward.
	 */
	private void setStartEndDate() {
		// Today at 09:00:00 local time; HOUR_OF_DAY is set after AM_PM, so it decides the hour,
		// and milliseconds are left as they were. Example: opened at 14:23 gives start 09:00 today
		// and end 17:00 today.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.AM_PM, Calendar.AM);
		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		startDateBtn.setTime(cal.getTime());
		cal.add(Calendar.HOUR_OF_DAY, 8);
		endDateBtn.setTime(cal.getTime());
	}

	/***
	 * Gets employee call list
	 * 
	 * @param builder
	 */
	private void getEmployeeCallList(final AlertDialog.Builder builder) {
		// Stays null when no procedures are configured.
		String procedure = null;
		if (procedureSpinner != null) {
			procedure = (String) procedureSpinner.getSelectedItem();
		}
		ShiftOfferJob job = getSelectedJob();
		if (job != null) {

			// With procedures configured, employees come from a call list for the chosen procedure
			// and shift time span, and no request is made if no procedure is selected; without
			// procedures, employees assigned to the job are fetched for the current user.
			if (DataFacade.getInstance().getProcedureNames().length > 0) {
				if (procedure != null) {
					GetEmployeeCallListInfo info;
					Date startD = startDateBtn.getTime();
					Date endD = endDateBtn.getTime();
					info = new GetEmployeeCallListInfo(procedure, startD, endD, job.getId());

					GetEmployeeCallListListener listener = new GetEmployeeCallListListener() {
						@Override
						protected void networkRequestSuccess(final Object result) {
							// The result is cast straight to an employee array and shown in the
							// recipients checklist.
							displayRecipients((EmployeeSummaryModel[]) result, builder);
						}

					};
					HttpNetworkRequest request = new HttpNetworkRequest(info, listener);

					request.submitRequest();
				}
			}

			else {
				GetEmployeesByJobIdInfo info;

				info = new GetEmployeesByJobIdInfo(DataFacade.getInstance().getUserId(), job.getId(), true);

				GetEmployeesByJobIdListener listener = new GetEmployeesByJobIdListener() {
					@Override
					protected void networkRequestSuccess(final Object result) {
						displayRecipients((EmployeeSummaryModel[]) result, builder);
					}

					@Override
					protected void networkRequestFail(Exception fault) {
						dismissStatusDialogOnMainThread();
						super.networkRequestFail(fault);
					}
				};
				HttpNetworkRequest request = new HttpNetworkRequest(info, listener);

				request.submitRequest();
			}
		}
	}

	/***
	 * Creates Open shift
	 * 
	 * @param builder
	 */
	private void createOpenShift(final AlertDialog.Builder builder) {
		// Checks run in order: shift count, then location, then job, and only the first problem is
		// reported.
		Location loc = (Location) locationSpinner.getSelectedItem();
		ShiftOfferJob job = getSelectedJob();
		int numShifts = 0;

		try {
		    // Any parse failure leaves numShifts at 0, so empty and non-numeric input give the
		    // same missing-count message.
		    numShifts = Integer.parseInt(numOfShiftField.getText().toString());
		} catch (Exception e) {
		}

		if (numShifts == 0) {
			Toast.makeText(ShiftOfferActivity.this, R.string.number_of_shifts_is_missing, Toast.LENGTH_LONG).show();
		} else if (loc == null) {
			Toast.makeText(ShiftOfferActivity.this, R.string.please_select_a_location, Toast.LENGTH_LONG).show();
		} else if (job == null) {
			Toast.makeText(ShiftOfferActivity.this, R.string.please_select_a_job, Toast.LENGTH_LONG).show();
		} else {
			AddOpenShiftsInfo info;

			Date startD = startDateBtn.getTime();
			Date endD = endDateBtn.getTime();
			info = new AddOpenShiftsInfo(numShifts, startD, endD, loc.getId(), job.getId());

			AddOpenShiftsListener addOpenShiftListener = new AddOpenShiftsListener() {
				@Override
				protected void networkRequestSuccess(final Object result) {
					dismissStatusDialogOnMainThread();

					// Shifts from an earlier press are removed before the new ids replace them, so
					// repeated presses leave only the latest batch on the server; the employee
					// list is then fetched for those shifts.
					if (result instanceof int[]) {
						if (shiftIds != null) {
							removeOpenShifts(shiftIds);
						}
						shiftIds = (int[]) result;
						getEmployeeCallList(builder);
					}
				}

				@Override
				protected void networkRequestFail(Exception fault) {
					dismissStatusDialogOnMainThread();
					super.networkRequestFail(fault);
				}

			};
			HttpNetworkRequest request = new HttpNetworkRequest(info, addOpenShiftListener);

			// The generic submitting message is shown by the listener, and the loading dialog
			// below is dismissed by both success and failure handlers.
			addOpenShiftListener.showSendMessage(StringConstants.SOAP_GENERIC_SUBMITTING_MSG);
			request.submitRequest();

			statusDlg = new ProgressDialog(this);

			final String loadingStr = getResources().getString(R.string.loading);
			statusDlg.setMessage(loadingStr);
			statusDlg.show();
		}
	}

	/**
	 * One remove request per id, with results and failures ignored.
	 */
	private void removeOpenShifts(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			RemoveTimeBlocksListener listener = new RemoveTimeBlocksListener() {
				@Override
				protected void networkRequestSuccess(final Object result) {
				}

				@Override
				protected void networkRequestFail(Exception fault) {
				}
			};
			new HttpNetworkRequest(new RemoveTimeBlocksInfo(ids[i]), listener).submitRequest();
		}
	}

	@Override
	public void onDestroy() {
		// Deletes shifts that were created but never offered; after a successful offer shiftIds is
		// null, and while the offer is in flight offerPending holds them.
		if (shiftIds != null && !offerPending) {
			removeOpenShifts(shiftIds);
			shiftIds = null;
		}
		super.onDestroy();
	}

	/**
	 * Network callbacks post the dismissal to the UI thread; the null check covers screens where
	 * no dialog was ever shown.
	 */
	private void dismissStatusDialogOnMainThread() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (statusDlg != null) {
					statusDlg.dismiss();
				}
			}
		});
	}

	/***
	 * Displays recipients from the employeelist
	 * 
	 * @param employees
	 * @param builder
	 */
	private void displayRecipients(final EmployeeSummaryModel[] employees, final AlertDialog.Builder builder) {
		// Builds and shows the dialog on the UI thread, starting with every employee checked and
		// in selectedItems.
		runOnUiThread(new Runnable() {
			public void run() {
				final ArrayList<EmployeeSummaryModel> selectedItems = new ArrayList<EmployeeSummaryModel>();

				// All employees should be selected by default, the user can
				// uncheck them.
				String[] empNames = new String[employees.length];
				boolean[] checkedItems = new boolean[employees.length];

				for (int index = 0; index < employees.length; index++) {
					empNames[index] = employees[index].getName();
					checkedItems[index] = true;
					selectedItems.add(employees[index]);
				}

				String selectRecipientsTitle = getString(R.string.select_recipients);
				builder.setTitle(selectRecipientsTitle);

				// sel is replaced only on Submit, so closing the dialog any other way keeps the
				// previous recipients.
				builder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						sel.clear();
						sel.addAll(selectedItems);
					}
				});
				// Checking adds the employee back and unchecking removes it by equality, so
				// selectedItems mirrors the check marks.
				builder.setMultiChoiceItems(empNames, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						if (isChecked) {
							// If the user checked the item, add it to
							// the selected items
							selectedItems.add(employees[which]);
						} else {
							// Else, if the item is already in the array, remove
							// it
							selectedItems.remove(employees[which]);
						}
					}
				});
				// The shared builder is reconfigured with title, button and items on every call
				// before a new dialog is created.
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/***
	 * Removes the created open shift and reports the failure message
	 * 
	 * @param message
	 */
	private void cancelShift(final String message) {
		// Removes only the first created shift, and the failure message is shown only once that
		// removal succeeds.
		RemoveTimeBlocksInfo info = new RemoveTimeBlocksInfo(shiftIds[0]);
		RemoveTimeBlocksListener listener = new RemoveTimeBlocksListener() {
			@Override
			protected void networkRequestSuccess(final Object result) {
				dismissStatusDialogOnMainThread();
				AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.shift_offer_failed), message, false);
			}

			@Override
			protected void networkRequestFail(Exception fault) {
				dismissStatusDialogOnMainThread();
				super.networkRequestFail(fault);
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);

		request.submitRequest();
	}

	/**
	 * Description: Check the shift offer information to see if it constitutes a
	 * valid shift offer. If a field is invalid, it will contain a line saying
	 * what is wrong with it. If all fields are valid, it will return the empty
	 * string.
	 * 
	 * @return String Error message if the shift offer's user input fields are
	 *         invalid. "" Empty string if user input is valid.
	 */
	private String checkValidationError() {
		// Each failing check appends a numbered line; zero shifts plus no recipients gives "1:
		// ...\n2: ...\n", and a fully valid form returns an empty string.
		int i = 1;
		String validationError = "";

		try {
			int numOfShifts = Integer.parseInt(numOfShiftField.getText().toString());
			if (numOfShifts < 1) {
				validationError += i++ + ": " + getString(R.string._number_of_shifts_must_be_at_least_1_) + "\n";
			}
		} catch (NumberFormatException nfe) {
			validationError += i++ + ": " + getString(R.string._number_of_shifts_must_be_at_least_1_) + "\n";
		}

		if ((sel == null) || (sel.size() == 0)) {
			validationError += i++ + ": " + getString(R.string._number_of_recipients_must_be_at_least_1_) + "\n";
		}

		// Start date needs to be in future.
		Date d = new Date();
		// Compared with the current moment, so the default 09:00 start fails once the clock has
		// passed 9 AM.
		if (startDateBtn.getTime().before(d)) {
			validationError += i++ + ": " + getString(R.string.shift_date_must_be_in_the_future) + "\n";
		}

		// Validate email.. Must either be empty or correct.
		if (!checkEmail(emailAddressField.getText().toString())) {
			// If email address is wrong
			validationError += i++ + ": " + getString(R.string.update_field_must_be_left_blank_or_contain_a_valid_email_address) + "\n";
		}

		return validationError;
	}

	/***
	 * Verify that the email is valid
	 * 
	 * @param inputMail
	 * @return true or false
	 */
	boolean checkEmail(String inputMail) {
		// An empty field is accepted, since the email is optional.
		if (inputMail.length() == 0) {
			return true;
		} else {
			String emailPattern = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+";
			Pattern pattern;
			Matcher matcher;
			pattern = Pattern.compile(emailPattern);
			matcher = pattern.matcher(inputMail);
			return matcher.matches();
		}
	}

	/***
	 * Sends an offer of a shift
	 */
	private void sendShiftOfferToEmployees() {
		// Employee ids are sent in the order they are held in sel.
		String[] employeeIds = new String[sel.size()];
		AttachOpenShiftsWithOfferInfo info;

		for (int i = 0; i < sel.size(); i++) {
			employeeIds[i] = sel.get(i).getId();
		}

		info = createAttachShiftOfferInfoObject(employeeIds);

		// Success clears sel and shiftIds on the UI thread, so onDestroy no longer deletes these
		// now-offered shifts, and offerPending is cleared there too.
		AttachOpenShiftsWithOfferListener listener = new AttachOpenShiftsWithOfferListener(this) {
			@Override
			protected void networkRequestSuccess(final Object result) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ShiftOfferActivity.this, R.string.shift_created_successfully_, Toast.LENGTH_LONG).show();
						sel.clear();
						shiftIds = null;
						offerPending = false;
					}
				});
			}

			@Override
			protected void networkRequestFail(Exception fault) {
				// Clearing offerPending first lets onDestroy clean up again; cancelShift then
				// removes the first shift and reports the fault message.
				offerPending = false;
				dismissStatusDialogOnMainThread();
				cancelShift(fault.getMessage());
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);

		// Set before submitting, so an exit while the request runs leaves the shifts in place.
		offerPending = true;
		request.submitRequest();

	}

	/**
	 * Description: From all available information, create the info object
	 * necessary to send an AttachOpenShiftsWithOffer request.
	 * 
	 * @param employeeIds
	 * @return AttachOpenShiftsWithOfferInfo Object possessing information user
	 *         filled... This is necessary to send in an attach ShiftOffer
	 *         request.
	 */
	private AttachOpenShiftsWithOfferInfo createAttachShiftOfferInfoObject(String[] employeeIds) {
		// Parsed without a guard because onClick only calls this after checkValidationError found
		// a count of at least 1; shiftIds is set by then because sel is filled only from a dialog
		// shown after shifts are created.
		int numShifts = Integer.parseInt(numOfShiftField.getText().toString());
		Date startD = startDateBtn.getTime();
		Date endD = endDateBtn.getTime();
		Location loc = (Location) locationSpinner.getSelectedItem();
		ShiftOfferJob job = getSelectedJob();

		AttachOpenShiftsWithOfferInfo info;
		// Position 0 builds a first come first serve offer; any other position builds a priority
		// offer carrying the window in minutes.
		if (fillRuleSpinner.getSelectedItemPosition() == 0) {
			info = AttachOpenShiftsWithOfferInfo.CreateFirstComeFirstServeShift(shiftIds[0], numShifts, startD, endD, loc.getId(), loc
					.getDescription(), job.getId(), employeeIds);
		} else {
			info = AttachOpenShiftsWithOfferInfo.CreatePriorityShift(shiftIds[0], numShifts, startD, endD, loc.getId(), loc.getDescription(), job
					.getId(), employeeIds, getWindowTime());
		}

		info.setEmail(emailAddressField.getText().toString());
		info.setComment(commentField.getText().toString());

		return info;
	}

	/**
	 * Hour position gives hours and minute position times 5 gives minutes; hour 2 and minute
	 * position 3 give 2 * 60 + 15 = 135 minutes.
	 */
	private int getWindowTime() {
		int hrs = windowHourSpinner.getSelectedItemPosition();
		int mins = windowMinuteSpinner.getSelectedItemPosition() * WINDOW_MINUTE_STEP;
		return (hrs * 60) + mins;
	}

	/**
	 * Description: Return the job currently selected in the job spinner.
	 */
	private ShiftOfferJob getSelectedJob() {
		return (ShiftOfferJob) jobSpinner.getSelectedItem();
	}

	private void getJobData() {
		GetJobsByManagerIdInfo info;
		info = new GetJobsByManagerIdInfo(DataFacade.getInstance().getUserId());

		GetJobsByManagerIdListener listener = new GetJobsByManagerIdListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				// A result that is not a job array is ignored and nothing more loads; with zero
				// jobs a toast names the user and locations are never requested.
				if ((result != null) && (result instanceof ShiftOfferJob[])) {
					jobs = (ShiftOfferJob[]) result;
					if (jobs.length >= 1) {
						populateTimeAndRules();
						getLocationData();
					} else {
						Toast.makeText(ShiftOfferActivity.this, ShiftOfferActivity.this.getString(R.string.no_jobs_available_for) + " "
								+ DataFacade.getInstance().getUser().getName() + " "
								+ ShiftOfferActivity.this.getString(R.string.to_create_shift_), Toast.LENGTH_LONG).show();
					}
				}
			}
		};

		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);

		// The listener shows the loading message while jobs are fetched.
		listener.showSendMessage(getString(R.string.loading));
		request.submitRequest();
	}

	private void getLocationData() {
		GetLocationsByCustomerIdInfo info;
		info = new GetLocationsByCustomerIdInfo(DataFacade.getInstance().getNumericalCustomerId());
		GetLocationsByCustomerIdListener listener = new GetLocationsByCustomerIdListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				// Locations are filtered against the jobs already stored, which is why this
				// request runs only after jobs load.
				if ((result != null) && (result instanceof Location[])) {
					Location[] locs = (Location[]) result;
					if (locs.length > 0) {
						locations = getLocationsWithJobs(locs);
						updateLocations();
					} else {
						Toast.makeText(ShiftOfferActivity.this, R.string.no_location_available_to_create_shift_, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		request.submitRequest();
	}

	/**
	 * Only the send button is handled here; the recipients button has its own listener.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.send) {
			// An empty validation string means every check passed, and the numbered error lines
			// are shown in a dialog otherwise.
			String validationError = checkValidationError();
			if (validationError.length() == 0) {
				sendShiftOfferToEmployees();
			} else {
				AndroidApplicationMessenger.getInstance().showDialogInfo(getString(R.string.invalid_input), validationError);
			}
		}
	}

	/**
	 * Callback when the start or end date is modified.
	 */
	public void onDateTimeChange(DateTimeButton dtb) {
		Calendar startCal = startDateBtn.getCalendar();
		Calendar endCal = endDateBtn.getCalendar();

		System.out.println(" dateTimeChanged: " + dtb.getTime().toLocaleString());
		// Keeps start not after end by moving the other date 8 hours away: start 9:00 and end
		// 17:00, then start set to 18:00, gives end 02:00 the next day; moving end before start
		// sets start to end minus 8 hours.
		if (startCal.after(endCal)) {
			System.out.println(" 11111 is after dateTimeChanged: " + dtb.getTime().toLocaleString());
			if (dtb == startDateBtn) {
				endCal.setTime(startCal.getTime());
				endCal.add(Calendar.HOUR_OF_DAY, 8);
				endDateBtn.updateDisplay();
			} else if (dtb == endDateBtn) {
				startCal.setTime(endCal.getTime());
				startCal.add(Calendar.HOUR_OF_DAY, -8);
				startDateBtn.updateDisplay();
			}
		}

	}

}
