/*
 * Lets a user add a new time entry or edit an existing one for an employee, then sends it as an
 * HTTP command. onCreate reads the intent extras and decides the mode from SELECTED_INDEX: any
 * value above -1 means edit, and the day record is then taken from the AndroidApplicationMessenger
 * relayObject. The submit button is wired to either the add path or the update path. Feature flags
 * show the labour, work rule and job components, and the send methods include those values only
 * when the component is visible. The chosen pay code's type decides which inputs the shared
 * numerical view shows and how getTotal turns them into minutes or an amount.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.AddTimeEntryInfo;
import com.valdanix.mmc.java.webservices.info.employee.UpdateTimeEntryInfo;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.mmc.java.webservices.listener.employee.AddTimeEntryListener;
import com.valdanix.mmc.models.TimeEntryModel;
import com.valdanix.mmc.ui.r7.OnFakeSpinnerItemSelected;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.ui.widgets.JobComponent;
import com.valdanix.mmc.ui.widgets.MultiLabourComponent;
import com.valdanix.mmc.ui.widgets.WorkRuleComponent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeEntryActivity extends GenericActivity {

	/**
	 * Intent extra keys. REFRESH_SCOPE and DATE carry epoch milliseconds, with -1 read as absent,
	 * and SELECTED_INDEX picks the entry being edited.
	 */
	public static final String REFRESH_SCOPE = "refreshScope";
	public static final String SELECTED_INDEX = "selectedIndex";
	public static final String IS_EDITING = "isEditing";
	public static final String DATE = "date";
	private static final String EMPLOYEE_ID = "employeeId";
	private static final String MODE = "mode";

	private View dateSelector;
	private View paycodeSelector;
	private View entryValuesSelector;
	private View cancelBtn;
	private View submitBtn;
	private View numericalValuesView;

	private MultiLabourComponent labourComponent;
	private WorkRuleComponent workRuleComponent;
	private JobComponent jobComponent;

	/**
	 * Set only when the REFRESH_SCOPE extra is present; otherwise it stays null.
	 */
	private Calendar refreshScope;

	private TextView dateSelectorName;
	private TextView dateSelectorValue;
	private TextView paycodeSelectorName;
	private TextView paycodeSelectorValue;
	private TextView entryValuesSelectorName;
	private TextView entryValuesSelectorValue;
	private TextView title;

	private String employeeId;
	private String contextData;

	/**
	 * Name of the chosen pay code, sent as-is in both add and update requests; it is not assigned
	 * here while the model's pay code list is empty.
	 */
	protected String selectedPayCode;
	/**
	 * Date of the entry: the current time by default, then the DATE extra if given, then whatever
	 * the date picker sets.
	 */
	private Calendar entryDate;

	private SimpleDateFormat sdf;

	private String numericalValuesViewTitle;
	/**
	 * Index into the edited day's per-entry vectors; -1 means add mode.
	 */
	private int selectedIndex;
	private TimeCardDayModel relayObject;

	private boolean isOldLaboursSet = false;

	/**
	 * Last values confirmed in the entry dialog or loaded from the edited entry; they drive the
	 * summary text and prefill the dialog when it is first built.
	 */
	private int hours = 0;
	private int minutes = 0;
	private int amount = 0;

	/**
	 * Position in timeEntryModel.getPayCodes(). getUserSelectedPayCode indexes with it, so it must
	 * be in range whenever updateNumericalValuesView or getTotal runs.
	 */
	protected int selectedPayCodeIndex;

	private int payCodeType;

	protected AlertDialog.Builder builder;

	@Inject
	TimeEntryModel timeEntryModel;

	/**
	 * Edit-mode submit. It refreshes the numerical view first so field visibility matches the
	 * current pay code type, reloads pay codes, rejects a zero total with a toast, and then sends
	 * an update.
	 */
	private View.OnClickListener updateTimeEntryListener = new View.OnClickListener() {

		public void onClick(View v) {
			updateNumericalValuesView();
			timeEntryModel.setPayCodes(DataFacade.getInstance().payCodeArray());
			double totalMinutes = getTotal();
			if (totalMinutes == 0) {
				Toast.makeText(
						TimeEntryActivity.this,
						R.string.you_haven_t_entered_any_time_,
						Toast.LENGTH_LONG).show();
				return;
			}

			updateTimeEntry(totalMinutes);
		}
	};
	
	/**
	 * Add-mode submit. Pay codes are reloaded from DataFacade before the total is read because
	 * getTotal indexes into that array; a zero total is rejected with a toast.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {

		public void onClick(View v) {
			timeEntryModel.setPayCodes(DataFacade.getInstance().payCodeArray());
			double totalMinutes = getTotal();
			if (totalMinutes == 0) {
				Toast.makeText(
						TimeEntryActivity.this,
						R.string.you_haven_t_entered_any_time_,
						Toast.LENGTH_LONG).show();
				return;
			}

			addTimeEntry(totalMinutes);
		}
	};

	/**
	 * Returns minutes for time-based pay codes, or the typed amount for any other type. Amount
	 * text that does not parse leaves the total at 0, which the submit listeners reject. Example:
	 * "12.5" in the amount field gives 12.5.
	 */
	private double getTotal() {
		double total = 0;
		PaycodeModel selectedPaycode = getUserSelectedPayCode();
		// pay code types 0 (time) and 1 (hours) are entered as time, others as an amount
		if (selectedPaycode.getType() == 1
				|| selectedPaycode.getType() == 0) {
			total = getTotalTimeMinutes();
		} else {
			try {
				total = Double
						.parseDouble(((EditText) numericalValuesView
								.findViewById(R.id.amount))
								.getText().toString());
			} catch (Exception e) {
			}
		}
		return total;
	}

	/**
	 * Closes without sending; dismiss sets the same result code that is used after a successful
	 * send.
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		public void onClick(View v) {
			dismiss();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_entry);
		Intent intent = getIntent();

		// A missing REFRESH_SCOPE extra gives -1 and leaves refreshScope null.
		long refreshScopeInLong = intent.getExtras().getLong(REFRESH_SCOPE, -1);

		if (refreshScopeInLong != -1) {
			refreshScope = Calendar.getInstance();
			refreshScope.setTimeInMillis(refreshScopeInLong);
		}

		selectedIndex = intent.getIntExtra(SELECTED_INDEX, -1);

		sdf = new SimpleDateFormat("MMM d yyyy");
		entryDate = Calendar.getInstance();
		
		// The same local is reused for the DATE extra; when that extra is absent, the entry date
		// stays at the current time.
		refreshScopeInLong = intent.getExtras().getLong(DATE, -1);
		if(refreshScopeInLong != -1) {
			entryDate.setTimeInMillis(refreshScopeInLong);
		}

		employeeId = intent.getStringExtra(EMPLOYEE_ID);
		contextData = intent.getStringExtra("contextData");

		// The employee is set on the model before the day record is attached and before components
		// that read getEmployeeModel are initialised.
		timeEntryModel.setEmployeeModel(employeeId, contextData);

		submitBtn = findViewById(R.id.submitBtn);
		// Edit mode: the day record arrives through the application messenger rather than the
		// intent, and the submit button is bound to the update path.
		if (selectedIndex > -1) {
			relayObject = (TimeCardDayModel) AndroidApplicationMessenger
					.getInstance().relayObject;
			timeEntryModel.setTimeCardDayModel(relayObject, selectedIndex);
			submitBtn.setOnClickListener(updateTimeEntryListener);
		} else {
			submitBtn.setOnClickListener(submitListener);
		}

		cancelBtn = findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(cancelListener);

		labourComponent = (MultiLabourComponent) findViewById(R.id.labourComponent);
		// Each optional component is shown only when its feature is enabled. In edit mode it is
		// prefilled from the entry's slot at selectedIndex in the day record's parallel vectors.
		if (FeatureConfig
				.featureEnabled("Harmony.Employee.TimeEntry.Show.LaborLevel")) {
			labourComponent.setVisibility(View.VISIBLE);
			if (selectedIndex > -1) {
				labourComponent
						.Initialize(
								timeEntryModel.getEmployeeModel(),
								(MultiLabourOption[]) timeEntryModel.getTimeDayEntryModel().labors
										.elementAt(selectedIndex));

			} else {
				labourComponent.Initialize(timeEntryModel.getEmployeeModel());
			}
		}

		workRuleComponent = (WorkRuleComponent) findViewById(R.id.workRuleComponent);
		if (FeatureConfig
				.featureEnabled("Harmony.Employee.TimeEntry.Show.WorkRule")) {
			workRuleComponent.setVisibility(View.VISIBLE);
			if (selectedIndex > -1) {
				workRuleComponent
						.setSelectedItem((String) timeEntryModel.getTimeDayEntryModel().workRules
								.elementAt(selectedIndex));
			}
		}

		jobComponent = (JobComponent) findViewById(R.id.jobComponent);
		if (FeatureConfig
				.featureEnabled("Harmony.Employee.TimeEntry.Show.JobTransfer")) {
			jobComponent.setVisibility(View.VISIBLE);
			jobComponent.initialize(employeeId);

			if (selectedIndex > -1) {
				jobComponent
						.setSelectedItem((JobModel) timeEntryModel.getTimeDayEntryModel().jobIds
								.elementAt(selectedIndex));
			}
		}

		// Order matters. initPayCodeSelector sets selectedPayCodeIndex, which
		// initEntryValuesSelector reads through updateNumericalValuesView.
		initTitle();
		initDateSelector();
		initPayCodeSelector();
		initEntryValuesSelector();
	}

	/**
	 * Indexes the model's pay code array directly, so that array must hold an entry at
	 * selectedPayCodeIndex.
	 */
	private PaycodeModel getUserSelectedPayCode() {
		return timeEntryModel.getPayCodes()[selectedPayCodeIndex];
	}

	/**
	 * Sets a fixed result code for the calling activity and closes. It is used on cancel and after
	 * each successful request.
	 */
	protected void dismiss() {
		setResult(111112);
		finish();
	}

	/**
	 * Binds the value row, loads the edited entry's previous value into the fields and into the
	 * hours, minutes and amount state, and opens an input dialog on tap.
	 */
	private void initEntryValuesSelector() {
		entryValuesSelector = findViewById(R.id.hoursSelector);

		entryValuesSelectorValue = (TextView) entryValuesSelector
				.findViewById(R.id.listItemValue);
		entryValuesSelectorName = (TextView) entryValuesSelector
				.findViewById(R.id.listItemName);

		// The first call inflates the shared numerical view and sets field visibility, so the
		// findViewById calls below find the fields. The second call refreshes the summary with the
		// loaded values.
		updateNumericalValuesView();
		if (selectedIndex > -1) {
			TextView hrs = (TextView) numericalValuesView
					.findViewById(R.id.hours);
			TextView mins = (TextView) numericalValuesView
					.findViewById(R.id.minutes);

			PaycodeModel paycode = timeEntryModel.getSelectedPaycodeModel();
			payCodeType = paycode.getType();

			// For time types the previous amount is in minutes. Example for type 0: 135 becomes 2
			// hours and 15 minutes. Type 1 keeps hours only, so 135 shows as 2.
			int amount = timeEntryModel.getPreviousAmount(selectedIndex);

			if (payCodeType == 0) {
				hours = amount / 60;
				minutes = amount % 60;
				hrs.setText(hours + "");
				mins.setText(minutes + "");

			} else if (payCodeType == 1) {
				hours = amount / 60;
				hrs.setText(hours + "");

			} else {
				// The local shadows the field, so this. is needed to store the loaded amount.
				this.amount = amount;
				TextView amnt = (TextView) numericalValuesView
						.findViewById(R.id.amount);
				amnt.setText(amount + "");
			}
		}
		updateNumericalValuesView();

		entryValuesSelector.setOnClickListener(new View.OnClickListener() {
			// The dialog is built on the first tap and reshown afterwards, so the prefill below
			// runs only once. Later edits persist because the same numerical view and its text
			// fields are reused.
			private AlertDialog dialog;

			public void onClick(View v) {
				if (dialog != null) {
					dialog.show();
				} else {
					builder = new AlertDialog.Builder(TimeEntryActivity.this);
					builder.setTitle(numericalValuesViewTitle);

					final EditText editHours = (EditText) numericalValuesView
							.findViewById(R.id.hours);
					if (hours > 0) {
						editHours.setText(hours + "");
					}

					final EditText editMinutes = (EditText) numericalValuesView
							.findViewById(R.id.minutes);
					if (minutes > 0) {
						editMinutes.setText(minutes + "");
					}

					final EditText editAmount = (EditText) numericalValuesView
							.findViewById(R.id.amount);
					if (amount > 0) {
						editAmount.setText(amount + "");
					}

					// From here on this dialog hosts the numerical view, and getTotal reads the
					// same fields on submit.
					builder.setView(numericalValuesView);

					// OK copies each field into hours, minutes and amount, treating an empty field
					// as 0, then refreshes the summary. All three are parsed whatever the pay code
					// type, so hidden fields keep their last values.
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String hoursStr = editHours.getText()
											.toString();
									if (hoursStr == "" || hoursStr.length() == 0) {
										hours = 0;
									} else {
										hours = Integer.parseInt(hoursStr);
									}

									String minutesStr = editMinutes.getText()
											.toString();
									if (minutesStr == ""
											|| minutesStr.length() == 0) {
										minutes = 0;
									} else {
										minutes = Integer.parseInt(minutesStr);
									}

									String amountStr = editAmount.getText()
											.toString();
									if (amountStr == ""
											|| amountStr.length() == 0) {
										amount = 0;
									} else {
										amount = Integer.parseInt(amountStr);

									}

									updateNumericalValuesView();
								}
							});
					builder.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					dialog = builder.show();
				}
			}
		});
	}

	/**
	 * Inflates the shared entry view on first use. It then shows the fields that match the current
	 * pay code type and rewrites the dialog title and the summary row: type 0 shows hours and
	 * minutes, type 1 hours only, and any other type the amount. Example: type 0 with hours 2 and
	 * minutes 15 shows "2hrs 15mins".
	 */
	private void updateNumericalValuesView() {
		if (numericalValuesView == null) {
			numericalValuesView = getLayoutInflater().inflate(
					R.layout.enter_hours, null);
		}

		String displayString;

		// The pay code picked, which starts as the edited entry's, or the first one.
		PaycodeModel paycode = getUserSelectedPayCode();

		payCodeType = paycode.getType();
		if (payCodeType == 0) {
			numericalValuesViewTitle = "Enter Time:";
			numericalValuesView.findViewById(R.id.hoursLabel).setVisibility(
					View.VISIBLE);
			numericalValuesView.findViewById(R.id.hours).setVisibility(
					View.VISIBLE);
			numericalValuesView.findViewById(R.id.minutes).setVisibility(
					View.VISIBLE);
			numericalValuesView.findViewById(R.id.minutesLabel).setVisibility(
					View.VISIBLE);
			numericalValuesView.findViewById(R.id.amount).setVisibility(
					View.GONE);
			numericalValuesView.findViewById(R.id.amountLabel).setVisibility(
					View.GONE);

			entryValuesSelectorName.setText(R.string.time);
			displayString = hours + "hrs " + minutes + "mins";

		} else if (payCodeType == 1) {

			numericalValuesViewTitle = "Enter Hours:";
			numericalValuesView.findViewById(R.id.hoursLabel).setVisibility(
					View.VISIBLE);
			numericalValuesView.findViewById(R.id.hours).setVisibility(
					View.VISIBLE);
			numericalValuesView.findViewById(R.id.minutes).setVisibility(
					View.GONE);
			numericalValuesView.findViewById(R.id.minutesLabel).setVisibility(
					View.GONE);
			numericalValuesView.findViewById(R.id.amount).setVisibility(
					View.GONE);
			numericalValuesView.findViewById(R.id.amountLabel).setVisibility(
					View.GONE);

			entryValuesSelectorName.setText(R.string.hours);
			displayString = hours + "hrs ";

		} else {

			numericalValuesViewTitle = "Enter Amount:";
			numericalValuesView.findViewById(R.id.hoursLabel).setVisibility(
					View.GONE);
			numericalValuesView.findViewById(R.id.hours).setVisibility(
					View.GONE);
			numericalValuesView.findViewById(R.id.minutes).setVisibility(
					View.GONE);
			numericalValuesView.findViewById(R.id.minutesLabel).setVisibility(
					View.GONE);
			numericalValuesView.findViewById(R.id.amount).setVisibility(
					View.VISIBLE);
			numericalValuesView.findViewById(R.id.amountLabel).setVisibility(
					View.VISIBLE);

			entryValuesSelectorName.setText(R.string.amount);
			displayString = amount + "";
		}

		entryValuesSelectorValue.setText(displayString);
	}

	/**
	 * Uses the edit title when an existing entry is being edited and the add title otherwise.
	 */
	private void initTitle() {
		title = (TextView) findViewById(R.id.titleName);
		String titleText;
		if (selectedIndex > -1)
			titleText = getString(R.string.edit_time_entry);
		else
			titleText = getString(R.string.add_time_entry);

		title.setText(titleText);
	}

	/**
	 * Picks the starting pay code index: the edited entry's pay code position in edit mode,
	 * otherwise 0.
	 */
	private void initPayCodeSelector() {
		paycodeSelector = findViewById(R.id.paycodeSelector);

		paycodeSelectorValue = (TextView) paycodeSelector
				.findViewById(R.id.listItemValue);
		if (selectedIndex > -1) {
			PaycodeModel pc = timeEntryModel.getSelectedPaycodeModel();
			selectedPayCodeIndex = timeEntryModel
					.getPreviouslySelectedPaycodeIndex(pc);
		} else {
			selectedPayCodeIndex = 0;
		}

		// The displayed name comes from the model's selected pay code and falls back to the first
		// pay code's name when that is null.
		if (timeEntryModel.getPayCodes().length > 0) {
			selectedPayCode = timeEntryModel.getSelectedPaycode();
			if (selectedPayCode == null) {
				selectedPayCode = timeEntryModel.getPayCodes()[0].getName();
			}
		}

		paycodeSelectorValue.setText(selectedPayCode);

		paycodeSelectorName = (TextView) paycodeSelector
				.findViewById(R.id.listItemName);
		paycodeSelectorName.setText(R.string.paycode);
		// The fake spinner lists the codes as strings. Picking one updates the name, the index
		// used by getUserSelectedPayCode and the numerical view. getSelectedIndex reports the
		// current index whatever category id is passed.
		UtilsR7.setOnClickFakeSpinnerListener(paycodeSelector, timeEntryModel
				.getCodesAsStringArray(), getString(R.string.paycode),
				new OnFakeSpinnerItemSelected() {
					public void onFakeSpinnerItemSelected(int spinnerIndex,
							String value) {
						selectedPayCode = timeEntryModel
								.getCodesAsStringArray()[spinnerIndex];
						selectedPayCodeIndex = spinnerIndex;

						paycodeSelectorValue.setText(selectedPayCode);

						updateNumericalValuesView();
					}

					public int getSelectedIndex(String categoryId) {
						return selectedPayCodeIndex;
					}
				});
	}

	/**
	 * Shows entryDate in the "MMM d yyyy" pattern and opens the date picker through the managed
	 * dialog id.
	 */
	private void initDateSelector() {
		dateSelector = findViewById(R.id.dateSelector);

		dateSelectorValue = (TextView) dateSelector
				.findViewById(R.id.listItemValue);
		dateSelectorName = (TextView) dateSelector
				.findViewById(R.id.listItemName);

		dateSelectorValue.setText(sdf.format(entryDate.getTime()));
		dateSelectorName.setText(R.string.date);

		dateSelector.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	}

	/**
	 * Id passed to showDialog; onCreateDialog maps it to the date picker.
	 */
	protected static final int DATE_DIALOG_ID = 1;

	/**
	 * Managed dialog: Android calls this once per id and then reuses the dialog, so the picker's
	 * initial date is entryDate as it was on first opening. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, entryDate
					.get(Calendar.YEAR), entryDate.get(Calendar.MONTH),
					entryDate.get(Calendar.DAY_OF_MONTH));
		}
		return null;
	}

	/**
	 * Copies the picked day into entryDate and keeps the time of day. The picker's zero-based
	 * month matches Calendar.MONTH, so no offset is needed.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			entryDate.set(Calendar.YEAR, year);
			entryDate.set(Calendar.MONTH, monthOfYear);
			entryDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

			dateSelectorValue.setText(sdf.format(entryDate.getTime()));
		}
	};

	/**
	 * Sends a new entry. The total goes as its double string, so 150 minutes becomes "150.0".
	 * Labour, work rule and job are attached only when their component is visible, and the job id
	 * only when a job is chosen.
	 */
	private void addTimeEntry(double totalMinutes) {
		AddTimeEntryInfo info = new AddTimeEntryInfo(employeeId,
				contextData, selectedPayCode, entryDate.getTime(), totalMinutes
						+ "");

		if (labourComponent.getVisibility() == View.VISIBLE) {
			info.setMultiLabours(labourComponent.getSelectedOptions());
		}
		if (workRuleComponent.getVisibility() == View.VISIBLE) {
			info.setWorkRule(workRuleComponent.getSelectedItem());
		}
		if (jobComponent.getVisibility() == View.VISIBLE) {
			JobModel job = jobComponent.getSelectedItem();
			if (job != null) {
				info.setJobId(job.getId());
			}
		}

		// On success it shows a confirmation and closes this screen.
		ManagerConnectListener l = new AddTimeEntryListener(this) {
			protected void networkRequestSuccess(Object value) {
				Toast.makeText(
						TimeEntryActivity.this,
						TimeEntryActivity.this.getString(R.string.time_entry) + " "
								+ TimeEntryActivity.this.getString(R.string.added_lower_case) + " "
								+ TimeEntryActivity.this.getString(R.string.successfully_lower_case)
								+ ".", Toast.LENGTH_LONG).show();

				TimeEntryActivity.this.dismiss();
			}
		};

		HttpRequestCommand cmd = new HttpRequestCommand(info, l,
				StringConstants.TIME_ENTRY_ADDTIME_MSG);

		cmd.execute();
	}

	/**
	 * Sends an edit as a pair. The old entry is rebuilt from the day record's vectors at
	 * selectedIndex and dated with the original day. The new entry is built from the current
	 * screen and dated entryDate, so a date change is carried by the pair.
	 */
	private void updateTimeEntry(double totalMinutes) {
		UpdateTimeEntryInfo info;
		TimeDayEntryModel model = timeEntryModel.getTimeDayEntryModel();
		TimeDayEntryModel oldTimeDay = new TimeDayEntryModel(
				model.getEntryDate());

		String name = (String) model.payCodeEditablePayCode
				.elementAt(selectedIndex);
		String value = (String) model.payCodeEditableValue.elementAt(selectedIndex);
		String workRule = (String) model.workRules.elementAt(selectedIndex);
		JobModel jobModel = (JobModel) model.jobIds.elementAt(selectedIndex);
		MultiLabourOption[] labourOptions = (MultiLabourOption[]) model.labors
				.elementAt(selectedIndex);

		oldTimeDay
				.addTimeEntryEdit(name, value, workRule, jobModel, labourOptions);

		TimeDayEntryModel newTimeDay = new TimeDayEntryModel(
				entryDate.getTime());

		// New values are the chosen pay code name and the total as a string; for example, 90.0
		// minutes gives "90.0".
		name = selectedPayCode;
		value = String.valueOf(totalMinutes);

		// A hidden component contributes null rather than the old value, whereas the add path
		// simply leaves that field unset.
		if (workRuleComponent.getVisibility() == View.VISIBLE) {
			workRule = workRuleComponent.getSelectedItem();
		} else {
			workRule = null;
		}

		if (jobComponent.getVisibility() == View.VISIBLE) {
			jobModel = jobComponent.getSelectedItem();
		} else {
			jobModel = null;
		}

		if (labourComponent.getVisibility() == View.VISIBLE) {
			labourOptions = labourComponent.getSelectedOptions();
		} else {
			labourOptions = null;
		}

		newTimeDay.addTimeEntryEdit(name, value, workRule, jobModel,
				labourOptions);

		info = new UpdateTimeEntryInfo(employeeId, contextData,
				oldTimeDay, newTimeDay);

		// Success handling is the same as in the add path, including the confirmation text.
		ManagerConnectListener l = new AddTimeEntryListener(this) {
			protected void networkRequestSuccess(Object value) {
				Toast.makeText(
						TimeEntryActivity.this,
						TimeEntryActivity.this.getString(R.string.time_entry) + " "
								+ TimeEntryActivity.this.getString(R.string.added_lower_case) + " "
								+ TimeEntryActivity.this.getString(R.string.successfully_lower_case)
								+ ".", Toast.LENGTH_LONG).show();

				TimeEntryActivity.this.dismiss();
			}
		};

		// Uses the same message constant as the add path.
		HttpRequestCommand cmd = new HttpRequestCommand(info, l,
				StringConstants.TIME_ENTRY_ADDTIME_MSG);

		cmd.execute();
	}

	/**
	 * Reads hours and minutes from the shared view and returns hours*60+minutes. Minutes count
	 * only while their field is visible, which is type 0. For type 1, "3" hours gives 180 even if
	 * an old minutes value remains. Text that does not parse counts as 0 and its stack trace is
	 * printed.
	 */
	private double getTotalTimeMinutes() {
		int entryHrs = 0;
		int entryMins = 0;

		TextView hrs = (TextView) numericalValuesView.findViewById(R.id.hours);
		TextView mns = (TextView) numericalValuesView
				.findViewById(R.id.minutes);

		String tHrs = hrs.getText().toString().trim();
		String tMins = mns.getText().toString().trim();

		if (tHrs.length() > 0) {
			try {
				entryHrs = Integer.parseInt(tHrs);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (tMins.length() > 0 && mns.getVisibility() == View.VISIBLE) {
			try {
				entryMins = Integer.parseInt(tMins);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return (entryHrs * 60) + entryMins;
	}
}
