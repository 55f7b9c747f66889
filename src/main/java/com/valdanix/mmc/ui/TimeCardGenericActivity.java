package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.model.manager.SignOffModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.employee.GetTimecardInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetTimecardInfoListener;
import com.valdanix.mmc.ui.calendar.DateTimeButton;
import com.valdanix.mmc.ui.timecard.ITimeCardImpl;
import com.valdanix.mmc.ui.timecard.ParseTimeCardRunnable;
import com.valdanix.mmc.ui.widgets.CustomFlowLayout;
import com.valdanix.mmc.utils.DateUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * The base of the time card screens: whose card it is (the extras "employeeId", "contextData",
 * "approvalId", "peroidId", "isImpersonation"), loading its periods, submitting it, and adding
 * punches and time entries as the features allow.
 */
public abstract class TimeCardGenericActivity extends GenericActivity implements ITimeCardImpl, View.OnClickListener {

	/**
	 * These ids are given to generated buttons and routed in onClick, so they must not clash with
	 * the layout's view ids.
	 */
	private static final int BUTTON_ADD_ENTRY = 20001;
	private static final int BUTTON_ADD_PUNCH = 20002;
	private static final int BUTTON_SUBMIT = 20003;
	private static final int BUTTON_UNSUBMIT = 20004;
	/**
	 * One request code serves both the time entry screen and the punch screen.
	 */
	private static final int REQUEST_CHANGE = 111112;

	/** The employee whose card this is. */
	protected EmployeesModel model;
	/** Null for the user's own card. */
	protected String employeeId;
	protected String approvalId;
	protected String signoffPeriodId;
	protected boolean isImpersonation;
	/** A period handed over by approvals or sign-offs, shown as it is. */
	protected TimeCardPeriodModel timeCardPeriodModel;
	/** The period shown: 0 the current one, -1 the one before. */
	protected int curViewPeriod;
	protected Date startDate;
	protected Date endDate;
	protected Calendar entryDate = Calendar.getInstance();
	protected DateTimeButton dateTimeButton;
	protected DateTimeButton dateButton;
	protected LinearLayout timeEntryDialogLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_details);
		Intent intent = getIntent();
		employeeId = intent.getStringExtra("employeeId");
		approvalId = intent.getStringExtra("approvalId");
		signoffPeriodId = intent.getStringExtra("peroidId");
		isImpersonation = intent.getBooleanExtra("isImpersonation", false);
		// isOwnCard rests on employeeId staying null only for the user's own card.
		if (employeeId == null) {
			model = DataFacade.getInstance().getUserEmployeeModel();
		} else {
			model = DataFacade.getInstance().getEmployee(employeeId, intent.getStringExtra("contextData"));
		}
		ApprovalModal approval = AndroidApplicationMessenger.getInstance().getApprovalRelay();
		// The relayed approval is used only together with an approvalId, and its period replaces
		// any load.
		if (approvalId != null && approval != null) {
			timeCardPeriodModel = approval.getTimePeriodModel();
			EmployeeApprovalModel employee = DataFacade.getInstance().getEmployeeApproval(employeeId);
			model = handedEmployee(employeeId, employee.getContextId(), employee.getName());
		}
		// This runs after the approval branch, so a sign-off period wins when both extras are
		// given.
		if (signoffPeriodId != null) {
			findSignOffPeriod();
		}
	}

	/**
	 * The pending sign-off period with that id, and whose it is.
	 */
	private void findSignOffPeriod() {
		Vector signOffs = DataFacade.getInstance().getSignOffList();
		// A null list counts as empty. There is no early exit, so if the id repeats, the last
		// match wins.
		for (int i = 0; signOffs != null && i < signOffs.size(); i++) {
			SignOffModel signOff = (SignOffModel) signOffs.elementAt(i);
			Vector periods = signOff.getTimeCardList();
			for (int j = 0; j < periods.size(); j++) {
				TimeCardPeriodModel period = (TimeCardPeriodModel) periods.elementAt(j);
				if (period.getId().equals(signoffPeriodId)) {
					timeCardPeriodModel = period;
					// Setting employeeId makes isOwnCard false for a signed-off card.
					employeeId = signOff.getId();
					model = handedEmployee(employeeId, null, signOff.getName());
				}
			}
		}
	}

	/**
	 * The employee of a card handed over by approvals or sign-offs: the team's, else one made of
	 * what was handed over, kept with the employees so that the card's day screens find it.
	 */
	private EmployeesModel handedEmployee(String id, String contextData, String name) {
		EmployeesModel employee = DataFacade.getInstance().getEmployee(id, contextData);
		if (employee == null) {
			employee = new EmployeesModel(id, name);
			employee.setContextData(contextData);
			// The employee is stored so that later getEmployee lookups by this id find it.
			DataFacade.getInstance().addEmployee(employee);
		}
		return employee;
	}

	/**
	 * Loads the period: 0 the current one, -1 the one before.
	 */
	protected void getInitTimeCardData(final int period) {
		GetTimecardInfo info = new GetTimecardInfo(model.getId(), model.getContextData(), Integer.valueOf(period), Integer.valueOf(0));
		load(info, period);
	}

	/**
	 * Loads the periods of the dates, or the period shown when there are none.
	 */
	protected void getInitTimeCardData(Date start, Date end) {
		if (start == null || end == null) {
			getInitTimeCardData(curViewPeriod);
		} else {
			// The parser is given curViewPeriod, even though the dates choose the periods.
			load(new GetTimecardInfo(model.getId(), model.getContextData(), start, end), curViewPeriod);
		}
	}

	private void load(GetTimecardInfo info, final int period) {
		GetTimecardInfoListener listener = new GetTimecardInfoListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				// The result is parsed inside a runnable that runOnUiThread posts to the UI
				// thread.
				runOnUiThread(new ParseTimeCardRunnable((Vector) result, TimeCardGenericActivity.this, model, approvalId, period));
			}
		};
		listener.showSendMessage();
		new HttpNetworkRequest(info, listener).submitRequest();
	}

	@Override
	protected void refresh() {
		refresh(true);
	}

	/**
	 * Loads the period shown again, or the one of the dates when they are set.
	 */
	protected void refresh(boolean showProgress) {
		getInitTimeCardData(startDate, endDate);
	}

	/**
	 * Shows the loaded card; called each time its periods have come.
	 */
	protected abstract void updateList();

	/**
	 * Sends the card's submission, or takes it back; screens that offer it override this.
	 */
	protected void submitUnsubmitTimecard(boolean isSubmit) {
	}

	/**
	 * Newest period first.
	 */
	public void sort(TimeCardPeriodModel[] models) {
		Arrays.sort(models, new Comparator<TimeCardPeriodModel>() {
			public int compare(TimeCardPeriodModel a, TimeCardPeriodModel b) {
				// b is compared with a, so the result is descending: a period starting the 15th
				// sorts before one starting the 1st.
				return b.getStartDate().compareTo(a.getStartDate());
			}
		});
	}

	/**
	 * Adds an empty day for each day of a period that the answer left out.
	 */
	public void fillMissingDates(TimeCardPeriodModel[] models) {
		for (TimeCardPeriodModel period : models) {
			Vector days = period.getTimeCardDayList();
			Calendar day = Calendar.getInstance();
			// The loop starts at midnight of the start day and includes the end day. For example,
			// a start of Mon 09:00 and an end of Wed 00:00 give Mon, Tue and Wed.
			for (day.setTime(DateUtils.removeTime(period.getStartDate())); !day.getTime().after(period.getEndDate()); day.add(Calendar.DATE, 1)) {
				if (!hasDay(days, day.getTime())) {
					TimeCardDayModel empty = new TimeCardDayModel(day.getTime());
					// Empty days get non-null parts, like the days from the answer.
					empty.punchInOutPairs = new Vector();
					empty.timeEntryModel = new TimeDayEntryModel(day.getTime());
					empty.totalModel = new TotalDayModel(day.getTime());
					// Days are appended at the end of the list, not in date order.
					days.addElement(empty);
				}
			}
		}
	}

	private static boolean hasDay(Vector days, Date date) {
		for (int i = 0; i < days.size(); i++) {
			TimeCardDayModel day = (TimeCardDayModel) days.elementAt(i);
			// Null days are skipped; both sides are compared at midnight.
			if (day != null && DateUtils.removeTime(day.date).equals(date)) {
				return true;
			}
		}
		return false;
	}

	public void showTimeCardEmpty() {
		Toast.makeText(this, R.string.the_current_period_has_no_time_cards_to_display, Toast.LENGTH_LONG).show();
	}

	public void notifyDataChanged(int period) {
		// The period is stored before updateList, so the list sees it.
		curViewPeriod = period;
		updateList();
	}

	/**
	 * Adds the buttons for a new time entry and a new punch, as the features allow.
	 */
	protected void populateButtonsContainer(CustomFlowLayout container) {
		if (canAddEntry()) {
			container.addView(getButton(getString(R.string.addEntry), BUTTON_ADD_ENTRY));
		}
		if (canAddPunch()) {
			container.addView(getButton(getString(R.string.add_punch), BUTTON_ADD_PUNCH));
		}
	}

	protected View getButton(String label, int id) {
		Button button = new Button(this);
		button.setId(id);
		button.setText(label);
		button.setOnClickListener(this);
		return button;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case BUTTON_SUBMIT:
			confirm(R.string.are_you_sure_you_want_to_submit_your_time_card_, true);
			break;
		case BUTTON_UNSUBMIT:
			confirm(R.string.are_you_sure_you_want_to_unsubmit_your_time_card_, false);
			break;
		case BUTTON_ADD_ENTRY:
			showAddEditEntry(false, -1);
			break;
		case BUTTON_ADD_PUNCH:
			showAddPunch();
			break;
		}
	}

	private void confirm(int message, final boolean isSubmit) {
		new AlertDialog.Builder(this).setTitle(isSubmit ? R.string.submit_timecard : R.string.unsubmit_timecard)
				.setMessage(message).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						submitUnsubmitTimecard(isSubmit);
					}
				}).setNegativeButton(R.string.no, null).show();
	}

	/**
	 * Opens the time entry screen to add an entry, or to edit entry index of the day handed over
	 * through the messenger.
	 */
	protected void showAddEditEntry(boolean isEdit, int index) {
		Intent intent = new Intent(this, TimeEntryActivity.class);
		// A value of -1 marks a new entry.
		intent.putExtra(TimeEntryActivity.SELECTED_INDEX, isEdit ? index : -1);
		// The entry screen takes the day as millis, while the punch screen below takes the Date
		// itself.
		intent.putExtra(TimeEntryActivity.DATE, shownDay().getTime());
		intent.putExtra("employeeId", model.getId());
		intent.putExtra("contextData", model.getContextData());
		startActivityForResult(intent, REQUEST_CHANGE);
	}

	/**
	 * Opens the punch screen to add a punch on the day shown.
	 */
	protected void showAddPunch() {
		Intent intent = new Intent(this, PunchDetailsActivity.class);
		intent.putExtra("mode", PunchDetailsActivity.MODE_NEW_PUNCH);
		intent.putExtra("date", shownDay());
		intent.putExtra("employeeId", model.getId());
		intent.putExtra("contextData", model.getContextData());
		intent.putExtra("title", getString(R.string.add_punch));
		startActivityForResult(intent, REQUEST_CHANGE);
	}

	/**
	 * The day of the day screen, which the messenger hands over; today on the period screen.
	 */
	private Date shownDay() {
		Object day = AndroidApplicationMessenger.getInstance().relayObject;
		// The relayed day is used only when the layout has a day title.
		if (findViewById(R.id.dayTitle) != null && day instanceof TimeCardDayModel) {
			return ((TimeCardDayModel) day).date;
		}
		return new Date();
	}

	private boolean isOwnCard() {
		return employeeId == null;
	}

	private boolean canAddEntry() {
		// Own cards and others' cards are governed by separate features.
		return FeatureConfig.featureEnabled(isOwnCard() ? FeatureConfig.TIME_ENTRY_FEATURE : FeatureConfig.EMP_TIME_ENTRY_FEATURE);
	}

	protected boolean canAddPunch() {
		return FeatureConfig.featureEnabled(isOwnCard() ? FeatureConfig.EMPLOYEE_ADD_PUNCH_FEATURE : FeatureConfig.MANAGER_ADD_PUNCH_FEATURE);
	}

	protected boolean canEditPunch() {
		return FeatureConfig.featureEnabled(isOwnCard() ? FeatureConfig.EMPLOYEE_EDIT_PUNCH : FeatureConfig.MANAGER_EDIT_PUNCH);
	}

	protected boolean canDeletePunch() {
		return FeatureConfig.featureEnabled(isOwnCard() ? FeatureConfig.DELETE_PUNCH_FEATURE : FeatureConfig.DELETE_PUNCH_IMPERSONATION);
	}

	/**
	 * A pay code's value as its type shows it: hours and minutes, hours, or an amount. The value
	 * is in minutes for the first two.
	 */
	protected String getPaycodeDisplayValue(String name, String value) {
		for (PaycodeModel payCode : DataFacade.getInstance().payCodeArray()) {
			if (payCode.getName().equals(name)) {
				// A value that is not a number throws NumberFormatException here, but only for a
				// matching name.
				double minutes = Double.parseDouble(value);
				switch (payCode.getType()) {
				case 0:
					// For example, 135 minutes gives "2:15".
					return String.format("%d:%02d", (int) minutes / 60, (int) minutes % 60);
				case 1:
					// For example, 135 minutes gives "2.25"; the decimal separator follows the
					// default locale.
					return String.format("%.2f", minutes / 60);
				}
			}
		}
		// A type other than 0 or 1, or a name that is not found, gives back the raw value.
		return value;
	}
}
