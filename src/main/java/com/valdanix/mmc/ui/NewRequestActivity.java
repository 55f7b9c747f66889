package com.valdanix.mmc.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel.RequestTypeModel;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetAllRequestTypesInfo;
import com.valdanix.mmc.java.webservices.info.employee.MakeEmployeeHoursRequestInfo;
import com.valdanix.mmc.java.webservices.info.employee.MakeEmployeeIntervalRequest;
import com.valdanix.mmc.java.webservices.info.employee.MakeEmployeeRequestInfo;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetAllRequestTypesListener;
import com.valdanix.mmc.java.webservices.listener.employee.MakeEmployeeHoursRequestListener;
import com.valdanix.mmc.java.webservices.listener.employee.MakeEmployeeRequestListener;
import com.valdanix.mmc.ui.calendar.DateTimeButtonWrapper;
import com.valdanix.mmc.ui.r7.OnFakeSpinnerItemSelected;
import com.valdanix.mmc.ui.r7.UtilsR7;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Creates a request for the employee given by the "employeeId" and "contextData" extras (the
 * user when there are none). Full day offers the types with start and end dates (kind "0");
 * partial day offers those with a start and a duration in hours (kind "1") and those with a start
 * and an end time (kind "4"). On success the screen finishes with RESULT_OK.
 */
public class NewRequestActivity extends GenericActivity {

	private EmployeesModel employee;

	private RadioGroup requestToggle;
	private RadioButton fullDayRadioBtn;
	private RadioButton partialDayRadioBtn;
	private View typeRow;
	private View reasonRow;
	private View startDateRow;
	private View endDateRow;
	private View startDateTimeRow;
	private View endDateTimeRow;
	private View durationLabel;
	private EditText duration;

	/** The types that the toggle's side offers, in the order the server gave them. */
	private RequestTypeModel[] shownTypes = new RequestTypeModel[0];
	/**
	 * A value of -1 means no type, and getSelectedType then returns null.
	 */
	private int selectedTypeIndex = -1;
	private String[] reasonLabels = new String[0];
	/**
	 * This indexes both reasonLabels and the type's getReasons(), which are kept in the same
	 * order.
	 */
	private int selectedReasonIndex = 0;

	/** Full-day dates, at midnight. */
	private Calendar startDate;
	private Calendar endDate;

	private DateTimeButtonWrapper startDateTime;
	private DateTimeButtonWrapper endDateTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_request);
		setScreenTitle(R.string.newRequest);
		addRefreshOption = false;

		Intent intent = getIntent();
		String employeeId = intent.getStringExtra("employeeId");
		String contextData = intent.getStringExtra("contextData");
		// The user is used when there is no id or the id matches no employee.
		if (employeeId != null) {
			employee = DataFacade.getInstance().getEmployee(employeeId, contextData);
		}
		if (employee == null) {
			employee = DataFacade.getInstance().getUserEmployeeModel();
		}

		requestToggle = (RadioGroup) findViewById(R.id.requestToggle);
		fullDayRadioBtn = (RadioButton) findViewById(R.id.fullDayRadioBtn);
		partialDayRadioBtn = (RadioButton) findViewById(R.id.partialDayRadioBtn);
		typeRow = findViewById(R.id.spinner1);
		reasonRow = findViewById(R.id.subTypesSpinner);
		startDateRow = findViewById(R.id.entryDate1);
		endDateRow = findViewById(R.id.entryDate2);
		startDateTimeRow = findViewById(R.id.startDateTime);
		endDateTimeRow = findViewById(R.id.endDateTime);
		durationLabel = findViewById(R.id.durationLabel);
		duration = (EditText) findViewById(R.id.duration);

		setRowName(typeRow, R.string.type_);
		setRowName(reasonRow, R.string.reason_);
		initDates();

		requestToggle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTypes();
			}
		});
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				send();
			}
		});

		RequestTypeListModel types = RequestTypeListModel.getInstance();
		// This check runs before showRequestTypes, so the screen first draws from an empty list
		// rather than from a leftover one.
		if (!types.isLoaded()) {
			// A list left by a load that was not marked loaded would double every type.
			types.getRequestTypeList().clear();
		}
		// This shows whatever is already loaded now; the success callback below redraws once the
		// server answers.
		showRequestTypes();
		if (!types.isLoaded()) {
			GetAllRequestTypesListener listener = new GetAllRequestTypesListener(this) {
				@Override
				protected void networkRequestSuccess(Object result) {
					showRequestTypes();
				}
			};
			// Types are asked for the employee the request is for, not always the user.
			new HttpRequestCommand(new GetAllRequestTypesInfo(employee.getId()), listener,
					StringConstants.NEW_REQUEST_GET_TYPES).execute();
		}
	}

	/**
	 * Each side of the toggle is offered only when it has types; full day is picked when it can
	 * be.
	 */
	private void showRequestTypes() {
		boolean hasFullDay = typesOf(true).length > 0;
		boolean hasPartialDay = typesOf(false).length > 0;
		fullDayRadioBtn.setEnabled(hasFullDay);
		partialDayRadioBtn.setEnabled(hasPartialDay);
		// Full day is also picked when neither side has types; both buttons are then disabled and
		// selectType(-1) shows the date rows.
		int side = hasFullDay || !hasPartialDay ? R.id.fullDayRadioBtn : R.id.partialDayRadioBtn;
		if (requestToggle.getCheckedRadioButtonId() == side) {
			// RadioGroup.check on the button already checked fires no change, so the types are
			// shown directly.
			showTypes();
		} else {
			// The change listener shows the types.
			requestToggle.check(side);
		}
	}

	private RequestTypeModel[] typesOf(boolean fullDay) {
		ArrayList<RequestTypeModel> result = new ArrayList<RequestTypeModel>();
		// The server's order is kept, so index 0 in showTypes is the server's first type of that
		// side.
		for (RequestTypeModel type : RequestTypeListModel.getInstance().getRequestTypeListAsArray()) {
			String kind = type.getRequestType();
			if (fullDay ? RequestTypeModel.REQUEST_TYPE_START_END_DATE.equals(kind)
					: RequestTypeModel.REQUEST_TYPE_START_DURATION.equals(kind)
							|| RequestTypeModel.REQUEST_TYPE_INTERVAL.equals(kind)) {
				result.add(type);
			}
		}
		return result.toArray(new RequestTypeModel[result.size()]);
	}

	/**
	 * Offers the types of the toggle's side and picks the first.
	 */
	private void showTypes() {
		// Anything but partial day counts as full day, including no button checked.
		shownTypes = typesOf(requestToggle.getCheckedRadioButtonId() != R.id.partialDayRadioBtn);
		String[] names = new String[shownTypes.length];
		for (int i = 0; i < shownTypes.length; i++) {
			names[i] = shownTypes[i].getSubtypeName();
		}
		UtilsR7.setOnClickFakeSpinnerListener(typeRow, names, null, new OnFakeSpinnerItemSelected() {
			public void onFakeSpinnerItemSelected(int index, String value) {
				selectType(index);
			}

			public int getSelectedIndex(String value) {
				return selectedTypeIndex;
			}
		});
		// A side with no types leaves no type selected.
		selectType(shownTypes.length > 0 ? 0 : -1);
	}

	private RequestTypeModel getSelectedType() {
		return selectedTypeIndex < 0 ? null : shownTypes[selectedTypeIndex];
	}

	/**
	 * Shows the type's reasons, when it has any, and the fields of its kind: start and end dates,
	 * a start and hours, or a start and an end time.
	 */
	private void selectType(int index) {
		selectedTypeIndex = index;
		RequestTypeModel type = getSelectedType();
		setRowValue(typeRow, type == null ? "" : type.getSubtypeName());

		if (type != null && type.hasReasons()) {
			reasonRow.setVisibility(View.VISIBLE);
			String[] reasons = type.getReasons();
			reasonLabels = new String[reasons.length];
			for (int i = 0; i < reasons.length; i++) {
				// A null reason is labelled "none" but is sent as null, because getSelectedReason
				// reads the raw reasons.
				reasonLabels[i] = reasons[i] == null ? getString(R.string.none) : reasons[i];
			}
			// Each change of type starts again at the first reason.
			selectReason(0);
			UtilsR7.setOnClickFakeSpinnerListener(reasonRow, reasonLabels, null, new OnFakeSpinnerItemSelected() {
				public void onFakeSpinnerItemSelected(int index, String value) {
					selectReason(index);
				}

				public int getSelectedIndex(String value) {
					return selectedReasonIndex;
				}
			});
		} else {
			reasonRow.setVisibility(View.GONE);
		}

		// With no type, the date rows stay shown so the form is not empty.
		String kind = type == null ? RequestTypeModel.REQUEST_TYPE_START_END_DATE : type.getRequestType();
		boolean dates = RequestTypeModel.REQUEST_TYPE_START_END_DATE.equals(kind);
		boolean hours = RequestTypeModel.REQUEST_TYPE_START_DURATION.equals(kind);
		boolean interval = RequestTypeModel.REQUEST_TYPE_INTERVAL.equals(kind);
		setShown(startDateRow, dates);
		setShown(endDateRow, dates);
		// Both the hours kind and the interval kind take their start from the same date-and-time
		// row.
		setShown(startDateTimeRow, hours || interval);
		setShown(endDateTimeRow, interval);
		setShown(durationLabel, hours);
		setShown(duration, hours);
	}

	private void selectReason(int index) {
		selectedReasonIndex = index;
		setRowValue(reasonRow, reasonLabels[index]);
	}

	/** @return the reason picked, or null when the type has none or "none" is picked */
	private String getSelectedReason() {
		RequestTypeModel type = getSelectedType();
		// The type is never null here, because send returns early without one.
		return type.hasReasons() ? type.getReasons()[selectedReasonIndex] : null;
	}

	/**
	 * Full-day dates start at today and open a date picker; the start of a partial day and the
	 * end of an interval start at this minute and open the date-and-time picker. An end is moved
	 * up to a start that passes it.
	 */
	private void initDates() {
		startDate = Calendar.getInstance();
		// Midnight keeps before() a comparison of days, and the millis sent are the start of each
		// day.
		startDate.set(Calendar.HOUR_OF_DAY, 0);
		startDate.set(Calendar.MINUTE, 0);
		startDate.set(Calendar.SECOND, 0);
		startDate.set(Calendar.MILLISECOND, 0);
		// The end starts on the same day as the start.
		endDate = (Calendar) startDate.clone();
		setRowName(startDateRow, R.string.start_date_);
		setRowName(endDateRow, R.string.end_date_);
		setDateRowListener(startDateRow, startDate);
		setDateRowListener(endDateRow, endDate);
		showDates();

		Calendar now = Calendar.getInstance();
		// Seconds are dropped so that start and end compare by the minute shown.
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		startDateTime = new DateTimeButtonWrapper(startDateTimeRow);
		endDateTime = new DateTimeButtonWrapper(endDateTimeRow);
		startDateTime.setTime(now.getTime());
		endDateTime.setTime(now.getTime());
		setRowName(startDateTimeRow, R.string.start_date_);
		setRowName(endDateTimeRow, R.string.end_date_);
		DateTimeButtonWrapper.DateTimeChangeListener listener = new DateTimeButtonWrapper.DateTimeChangeListener() {
			public void onDateTimeChange(DateTimeButtonWrapper changed) {
				// Only a change to the start pulls the end up to it.
				if (changed == startDateTime && endDateTime.getTime().before(startDateTime.getTime())) {
					endDateTime.setTime(startDateTime.getTime());
				}
				showDateTimes();
			}
		};
		startDateTime.setDateTimeChangeListener(listener);
		endDateTime.setDateTimeChangeListener(listener);
		showDateTimes();
	}

	private void setDateRowListener(View row, final Calendar date) {
		row.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new DatePickerDialog(NewRequestActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, as Calendar.MONTH is; the time fields stay at
						// midnight.
						date.set(year, monthOfYear, dayOfMonth);
						// This is an identity check of which Calendar the picker edits.
						if (date == startDate && endDate.before(startDate)) {
							endDate.setTime(startDate.getTime());
						}
						showDates();
					}
				}, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	private void showDates() {
		setRowValue(startDateRow, DateFormatSetting.NORMAL_DATE_FORMAT.format(startDate.getTime()));
		setRowValue(endDateRow, DateFormatSetting.NORMAL_DATE_FORMAT.format(endDate.getTime()));
	}

	private void showDateTimes() {
		setRowValue(startDateTimeRow, startDateTime.getTimeFormatted());
		setRowValue(endDateTimeRow, endDateTime.getTimeFormatted());
	}

	/**
	 * Sends the request that the type's kind calls for: MakeEmployeeRequest with the dates,
	 * MakeEmployeeHoursRequest with the start and hours, or MakeEmployeeIntervalRequest with the
	 * start and end.
	 */
	private void send() {
		RequestTypeModel type = getSelectedType();
		if (type == null) {
			Toast.makeText(this, R.string.request_cannot_be_sent_because_type_is_undefined, Toast.LENGTH_LONG).show();
			return;
		}
		String reason = getSelectedReason();
		String kind = type.getRequestType();
		JsonWebServiceInfo info;
		ManagerConnectListener listener;
		if (RequestTypeModel.REQUEST_TYPE_START_DURATION.equals(kind)) {
			String text = duration.getText().toString().trim();
			if (text.length() == 0) {
				Toast.makeText(this, R.string.duration_must_not_be_empty, Toast.LENGTH_LONG).show();
				return;
			}
			// Text that does not parse, such as "abc", becomes 0 and gets the no-time message.
			double hours = 0;
			try {
				hours = Double.parseDouble(text);
			} catch (NumberFormatException e) {
				// counts as no time
			}
			// The negated test also rejects NaN, as well as 0 and negative values; "1.5" is sent
			// as 1.5 hours.
			if (!(hours > 0)) {
				Toast.makeText(this, R.string.you_haven_t_entered_any_time_, Toast.LENGTH_LONG).show();
				return;
			}
			// The start is sent as epoch millis.
			info = new MakeEmployeeHoursRequestInfo(employee, type, startDateTime.getTime().getTime(), hours, reason);
			listener = new MakeEmployeeHoursRequestListener(this) {
				@Override
				protected void networkRequestSuccess(Object result) {
					onRequestSent();
				}
			};
		} else if (RequestTypeModel.REQUEST_TYPE_INTERVAL.equals(kind)) {
			// This request takes Date objects rather than millis.
			info = new MakeEmployeeIntervalRequest(employee, type, startDateTime.getTime(), endDateTime.getTime(), reason);
			listener = new IntervalRequestListener();
		} else {
			info = new MakeEmployeeRequestInfo(employee, type, startDate.getTimeInMillis(), endDate.getTimeInMillis(), reason);
			listener = new MakeEmployeeRequestListener(this) {
				@Override
				protected void networkRequestSuccess(Object result) {
					onRequestSent();
				}
			};
		}
		// All three kinds share the submitting message and the same command.
		new HttpRequestCommand(info, listener, StringConstants.SOAP_GENERIC_SUBMITTING_MSG).execute();
	}

	private void onRequestSent() {
		// RESULT_OK tells the opener that a request was made.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * The interval request has no listener of its own; like the other two, any answer that is not
	 * an error counts as success.
	 */
	private class IntervalRequestListener extends ManagerConnectListener {

		IntervalRequestListener() {
			super(NewRequestActivity.this);
		}

		@Override
		public boolean handleNetworkResult(Object result) {
			// When the base does not take the answer, success fires with null; true is returned
			// either way.
			if (!super.handleNetworkResult(result)) {
				fireNetworkRequestSuccess(null);
			}
			return true;
		}

		@Override
		protected void networkRequestSuccess(Object result) {
			onRequestSent();
		}
	}

	private static void setShown(View view, boolean shown) {
		view.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each row holds listItemName and listItemValue text views.
	 */
	private static void setRowName(View row, int name) {
		((TextView) row.findViewById(R.id.listItemName)).setText(name);
	}

	private static void setRowValue(View row, String value) {
		((TextView) row.findViewById(R.id.listItemValue)).setText(value);
	}
}
