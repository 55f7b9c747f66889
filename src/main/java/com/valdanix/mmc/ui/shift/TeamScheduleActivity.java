/*
 * Keeps a small search form in fields: a day, a start and end time in minutes, and job and
 * department positions offset by one so that 0 means "Select one". The job and department pickers
 * are attached only when their lists arrive from the server; until then those buttons do nothing.
 * refresh turns the form into a time range and optional ids, posts the search, and replaces the
 * result list's adapter with the shifts that come back. The shift dialog's Update and Delete each
 * run refresh again after the server accepts them, so the list reflects the change.
 */
package com.valdanix.mmc.ui.shift;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.manager.Department;
import com.valdanix.mmc.java.model.manager.ShiftOfferJob;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.manager.GetJobsByManagerIdInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetManagingScheduleByFilterInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetSystemDataInfo;
import com.valdanix.mmc.java.webservices.info.manager.RemoveTimeBlocksInfo;
import com.valdanix.mmc.java.webservices.info.manager.UpdateAssignedShiftsInfo;
import com.valdanix.mmc.java.webservices.listener.manager.GetJobsByManagerIdListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetManagingScheduleByFilterListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetSystemDataListener;
import com.valdanix.mmc.java.webservices.listener.manager.RemoveTimeBlocksListener;
import com.valdanix.mmc.java.webservices.listener.manager.UpdateAssigedShiftsListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.calendar.DateTimeButton;
import com.valdanix.mmc.ui.r7.OnFakeSpinnerItemSelected;
import com.valdanix.mmc.ui.r7.UtilsR7;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * The manager's team schedule: searches the team's shifts of a day, by job, department and a time
 * window of that day, and lists each shift under its employee's name with its segments below.
 * Tapping a segment opens its shift, whose times may be updated and which may be deleted as the
 * features allow. Refresh searches again.
 */
public class TeamScheduleActivity extends GenericActivity implements OnFakeSpinnerItemSelected {

	/**
	 * Passed to the fake spinner and handed back to onFakeSpinnerItemSelected and getSelectedIndex
	 * to tell the two pickers apart.
	 */
	private static final String JOB = "job";
	private static final String DEPARTMENT = "department";

	/**
	 * Starts as the current day. Only its date fields matter, because dayAt replaces the time of
	 * day.
	 */
	private final Calendar date = Calendar.getInstance();
	/** The time window searched, in minutes from midnight; an end not after the start is the next day's. */
	private final int[] window = { 0, 0 };
	/**
	 * The job and department lists are empty until their responses arrive. The indexes stay 0
	 * until a pick is made, so showForm never indexes into an empty list.
	 */
	private ShiftOfferJob[] jobs = new ShiftOfferJob[0];
	private Vector<Department> departments = new Vector<Department>();
	/** 0 for none picked (all), else the position in the list plus one. */
	private int jobIndex;
	/**
	 * Uses the same offset-by-one rule as jobIndex.
	 */
	private int departmentIndex;
	private ExpandableListView results;

	public static String getEmployeeName(ScheduleShiftModel shift) {
		// Missing parts become empty and the result is trimmed: a first name of "Ann" with a null
		// last name gives "Ann", and two nulls give "".
		return ((shift.firstName == null ? "" : shift.firstName) + " " + (shift.lastName == null ? "" : shift.lastName)).trim();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.team_schedule_search);
		setScreenTitle(R.string.team_schedule);
		results = (ExpandableListView) findViewById(R.id.team_schedule_search_result_list);
		results.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				// Only the group position is used, so any segment under a shift opens that same
				// shift. Returning true marks the click as handled.
				showShift((ScheduleShiftModel) parent.getExpandableListAdapter().getGroup(group));
				return true;
			}
		});
		// One listener serves three buttons and tells them apart by id. Any other view it is set
		// on, which here is the search button, runs the search.
		View.OnClickListener clicks = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.date_button) {
					pickDate();
				} else if (v.getId() == R.id.time_constraint_button) {
					pickWindow();
				} else {
					refresh();
				}
			}
		};
		findViewById(R.id.date_button).setOnClickListener(clicks);
		findViewById(R.id.time_constraint_button).setOnClickListener(clicks);
		findViewById(R.id.team_schedule_search_button).setOnClickListener(clicks);
		// The form is drawn before the lists load, so the job and department rows show "Select
		// one" at first.
		showForm();
		loadJobsAndDepartments();
	}

	private void showForm() {
		row(R.id.date_button, R.string.date, DateFormatSetting.NORMAL_DATE_FORMAT.format(date.getTime()));
		row(R.id.job_button, R.string.pick_a_job, jobIndex == 0 ? getString(R.string.select_one) : jobs[jobIndex - 1].getLongName());
		row(R.id.dept_button, R.string.pick_a_department, departmentIndex == 0 ? getString(R.string.select_one)
				: departments.get(departmentIndex - 1).name);
		// The initial window of 0 to 0 shows midnight to midnight.
		row(R.id.time_constraint_button, R.string.time_constraints, time(window[0]) + " - " + time(window[1]));
	}

	private void row(int id, int label, String value) {
		View row = findViewById(id);
		((TextView) row.findViewById(R.id.listItemName)).setText(label);
		((TextView) row.findViewById(R.id.listItemValue)).setText(value);
	}

	/** The day searched, at that many minutes from midnight. */
	private Calendar dayAt(int minutes) {
		// A clone is used so the searched date itself is left untouched. For example, 570 minutes
		// gives 9:30:00.000 on that day.
		Calendar at = (Calendar) date.clone();
		at.set(Calendar.HOUR_OF_DAY, minutes / 60);
		at.set(Calendar.MINUTE, minutes % 60);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		return at;
	}

	private String time(int minutes) {
		return DateFormatSetting.TIME_FORMAT.format(dayAt(minutes).getTime());
	}

	/** Fills the job and department pickers, each with "Select one" (all) first. */
	private void loadJobsAndDepartments() {
		GetJobsByManagerIdListener jobsListener = new GetJobsByManagerIdListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				jobs = (ShiftOfferJob[]) result;
				// The names array is one longer than the jobs, with "Select one" at position 0.
				// The picked position can therefore be stored as jobIndex unchanged: with three
				// jobs there are four names, and picking position 2 means jobs[1].
				String[] names = new String[jobs.length + 1];
				names[0] = getString(R.string.select_one);
				for (int i = 0; i < jobs.length; i++) {
					names[i + 1] = jobs[i].getLongName();
				}
				// The job button gets its dialog only here, so it has no click listener until the
				// jobs have loaded.
				UtilsR7.setOnClickFakeSpinnerListener(findViewById(R.id.job_button), names, JOB, TeamScheduleActivity.this);
			}
		};
		jobsListener.showSendMessage(getString(R.string.loading));
		// Asks for the jobs of the signed-in user's id.
		new HttpNetworkRequest(new GetJobsByManagerIdInfo(DataFacade.getInstance().getUserId()), jobsListener).submitRequest();
		new HttpNetworkRequest(new GetSystemDataInfo(), new GetSystemDataListener(this) {
			@SuppressWarnings("unchecked")
			@Override
			protected void networkRequestSuccess(Object result) {
				departments = (Vector<Department>) result;
				// Built in the same way as the job names, with "Select one" at position 0 and each
				// department at its position plus one.
				String[] names = new String[departments.size() + 1];
				names[0] = getString(R.string.select_one);
				for (int i = 0; i < departments.size(); i++) {
					names[i + 1] = departments.get(i).name;
				}
				UtilsR7.setOnClickFakeSpinnerListener(findViewById(R.id.dept_button), names, DEPARTMENT, TeamScheduleActivity.this);
			}
		}).submitRequest();
	}

	/**
	 * Any key other than JOB is taken as the department picker.
	 */
	public void onFakeSpinnerItemSelected(int index, String key) {
		if (JOB.equals(key)) {
			jobIndex = index;
		} else {
			departmentIndex = index;
		}
		showForm();
	}

	public int getSelectedIndex(String key) {
		// Gives the item that the picker dialog shows as checked.
		return JOB.equals(key) ? jobIndex : departmentIndex;
	}

	private void pickDate() {
		View view = getLayoutInflater().inflate(R.layout.datepicker, null);
		final DatePicker picker = (DatePicker) view.findViewById(R.id.DatePicker);
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		new AlertDialog.Builder(this).setView(view).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the year, month and day are set. The time window keeps its minutes
						// and is applied through dayAt.
						date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
						showForm();
					}
				}).show();
	}

	/** The time constraints: a start and an end time of the day; Reset takes the whole day. */
	private void pickWindow() {
		// The dialog edits a copy, so the window changes only when the remaining wired button,
		// Save, copies it back. Closing the dialog any other way discards the edits.
		final int[] picked = window.clone();
		View view = getLayoutInflater().inflate(R.layout.time_constraints_picker, null);
		final Button start = (Button) view.findViewById(R.id.time_constraint_start_label);
		final Button end = (Button) view.findViewById(R.id.time_constraint_end_label);
		final Runnable show = new Runnable() {
			public void run() {
				start.setText(getString(R.string.start) + ": " + time(picked[0]));
				end.setText(getString(R.string.end) + ": " + time(picked[1]));
			}
		};
		show.run();
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.time_constraints).setView(view).show();
		View.OnClickListener clicks = new View.OnClickListener() {
			public void onClick(View v) {
				if (v == start || v == end) {
					pickTime(picked, v == start ? 0 : 1, show);
				} else if (v.getId() == R.id.time_constraint_picker_reset_button) {
					// A window of 0 to 0 is searched as the whole day, from midnight to the next
					// midnight.
					picked[0] = picked[1] = 0;
					show.run();
				} else {
					System.arraycopy(picked, 0, window, 0, 2);
					dialog.dismiss();
					showForm();
				}
			}
		};
		start.setOnClickListener(clicks);
		end.setOnClickListener(clicks);
		view.findViewById(R.id.time_constraint_picker_reset_button).setOnClickListener(clicks);
		view.findViewById(R.id.time_constraint_picker_save_button).setOnClickListener(clicks);
	}

	private void pickTime(final int[] picked, final int which, final Runnable show) {
		View view = getLayoutInflater().inflate(R.layout.timepicker, null);
		final TimePicker picker = (TimePicker) view.findViewById(R.id.TimePicker);
		// The stored minutes are split for the picker: 570 becomes hour 9, minute 30.
		picker.setHour(picked[which] / 60);
		picker.setMinute(picked[which] % 60);
		new AlertDialog.Builder(this).setView(view).setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int w) {
						// The pick is stored back as minutes from midnight: 17:45 becomes 1065.
						// This changes only the dialog's copy until Save.
						picked[which] = picker.getHour() * 60 + picker.getMinute();
						show.run();
					}
				}).show();
	}

	/** Searches the team's shifts as the form says. */
	@Override
	protected void refresh() {
		Calendar start = dayAt(window[0]);
		Calendar end = dayAt(window[1]);
		// An end that is not after the start moves to the next day. A window of 22:00 to 06:00
		// searches 22:00 to 06:00 on the following day, and 0 to 0 searches a full 24 hours.
		if (!end.after(start)) {
			end.add(Calendar.DATE, 1);
		}
		// When nothing is picked, the job id is -1 and the department id is null; otherwise the id
		// comes from the list entry at index minus one.
		int jobId = jobIndex == 0 ? -1 : jobs[jobIndex - 1].getId();
		String departmentId = departmentIndex == 0 ? null : departments.get(departmentIndex - 1).value;
		GetManagingScheduleByFilterListener listener = new GetManagingScheduleByFilterListener(this) {
			@SuppressWarnings("unchecked")
			@Override
			protected void networkRequestSuccess(Object result) {
				Vector<ScheduleShiftModel> shifts = ((ScheduleResponseModel) result).shifts;
				// Each search replaces the adapter, so earlier results disappear even when this
				// search finds nothing.
				results.setAdapter(new ExpandableTeamScheduleResultAdapter(TeamScheduleActivity.this, shifts));
				if (shifts.isEmpty()) {
					Toast.makeText(TeamScheduleActivity.this, R.string.no_shifts_were_found, Toast.LENGTH_LONG).show();
				}
			}
		};
		listener.showSendMessage(getString(R.string.searching_schedules_));
		new HttpNetworkRequest(new GetManagingScheduleByFilterInfo(start.getTime(), end.getTime(), jobId,
				InfoFilterFactory.getInfoFilter(null), departmentId), listener).submitRequest();
	}

	/** The shift's start and end, with Update and Delete as the features allow. */
	private void showShift(final ScheduleShiftModel shift) {
		View view = getLayoutInflater().inflate(R.layout.team_schedule_search_result_details, null);
		final DateTimeButton start = (DateTimeButton) view.findViewById(R.id.start_date);
		final DateTimeButton end = (DateTimeButton) view.findViewById(R.id.end_date);
		// The buttons start at the shift's own times. Without the update feature they are disabled
		// and only show the times.
		start.setTime(shift.startTime);
		end.setTime(shift.endTime);
		boolean canUpdate = FeatureConfig.featureEnabled(FeatureConfig.EMPLOYEE_MANAGER_SCHEDULING_UPDATE_SHIFT);
		start.setEnabled(canUpdate);
		end.setEnabled(canUpdate);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getEmployeeName(shift)).setView(view)
				.setNegativeButton(R.string.cancel, null);
		// Update and Delete are added only when their features are on; with neither feature the
		// dialog has only Cancel.
		if (canUpdate) {
			builder.setPositiveButton(R.string.update_shift, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					updateShift(shift, start.getTime(), end.getTime());
				}
			});
		}
		if (FeatureConfig.featureEnabled(FeatureConfig.EMPLOYEE_MANAGER_SCHEDULING_DELETE_SHIFT)) {
			builder.setNeutralButton(R.string.delete_shift, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					confirmDelete(shift);
				}
			});
		}
		builder.show();
	}

	/** Moves the shift, and with it the start of its first segment and the end of its last one. */
	private void updateShift(ScheduleShiftModel shift, Date start, Date end) {
		// Unlike the search window, an end that is not after the start is not moved to the next
		// day here. A message is shown and nothing is changed or sent.
		if (!end.after(start)) {
			new AlertDialog.Builder(this).setMessage(R.string.cannot_update_the_start_shift_time_after_the_end_shift_time_)
					.setPositiveButton(R.string.ok, null).show();
			return;
		}
		// The shift object is changed in place, and that same object is what
		// UpdateAssignedShiftsInfo sends.
		shift.startTime = start;
		shift.endTime = end;
		// Inner segments keep their times. A single segment gets both the new start and the new
		// end, and a shift with no segments changes only its own times.
		if (shift.getSegmentCount() > 0) {
			shift.getSegment(0).startTime = start;
			shift.getSegment(shift.getSegmentCount() - 1).endTime = end;
		}
		UpdateAssigedShiftsListener listener = new UpdateAssigedShiftsListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				// On success the search runs again with the form as it currently stands.
				refresh();
			}
		};
		listener.showSendMessage(getString(R.string.updating_shift_));
		new HttpNetworkRequest(new UpdateAssignedShiftsInfo(shift), listener).submitRequest();
	}

	private void confirmDelete(final ScheduleShiftModel shift) {
		// Choosing No closes the dialog without sending anything.
		new AlertDialog.Builder(this).setTitle(R.string.delete_shift).setMessage(R.string.are_you_sure_to_delete_this_shift_)
				.setNegativeButton(R.string.no, null).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						RemoveTimeBlocksListener listener = new RemoveTimeBlocksListener(TeamScheduleActivity.this) {
							@Override
							protected void networkRequestSuccess(Object result) {
								refresh();
							}
						};
						listener.showSendMessage(getString(R.string.deleting_shift_));
						// The shift is removed by its id, and on success the search runs again.
						new HttpNetworkRequest(new RemoveTimeBlocksInfo(shift.id), listener).submitRequest();
					}
				}).show();
	}
}
