/*
 * Shows one employee's schedule as a month calendar and loads the needed schedule periods from the
 * server. onCreate picks the starting day and then either redraws from the cache through
 * checkFetchFullMonthSchedule or requests period 0. checkFetchFullMonthSchedule checks whether the
 * first and last days of the shown month are cached. If not, tryFetchSchedule steps the period
 * counters outward from curViewingDay, and getScheduleData sends the request. The shared listener
 * caches each response, fills the schedule table, and then either retries (at most
 * CONTINUOUS_LOAD_LIMIT times in a row) or turns to the other month edge before redrawing. Cell
 * touches and swipes are limited to MAXIMUM_MONTHS_VIEW_OFFSET_ALLOW months from the current
 * month.
 */
package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.ScheduleDayModel;
import com.valdanix.mmc.java.model.employee.ScheduleManager;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.util.Utility;
import com.valdanix.mmc.java.webservices.info.employee.GetScheduleInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetScheduleListener;
import com.valdanix.mmc.ui.CustomOnTouchListener;
import com.valdanix.mmc.ui.calendar.CalendarView;
import com.valdanix.mmc.ui.calendar.Cell;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import net.rim.device.api.util.IntHashtable;

public class CalendarActivity extends GenericScheduleActivity implements
		CalendarView.OnCellTouchListener {

	/**
	 * onTouch rejects a cell whose month is more than this many months from now in either
	 * direction. swipeValid rejects a swipe that would go further once the shown month is already
	 * this many months ahead or behind.
	 */
	public static final int MAXIMUM_MONTHS_VIEW_OFFSET_ALLOW = 10;

	CalendarView mView = null;
	LinearLayout scheduleDaySelectionContainer = null;

	TextView selectedDayText = null;
	TextView todayText = null;
	
	/**
	 * Day models keyed by the int day form that ScheduleManager's converters produce. The success
	 * handler reads it right after populateScheduleTable to see whether the wanted day arrived.
	 */
	IntHashtable userScheduleTable;

	GetScheduleListener getScheduleListener;

	/**
	 * curFetchingdDay is the day the request in flight was made for, and the listener checks for
	 * it. curViewingDay is the day the user last chose, and it decides whether a fetch moves to
	 * earlier or later periods.
	 */
	int curFetchingdDay, curViewingDay = 0;
	Toast insttoast = null;
	/**
	 * Period offsets counted from the first loaded period 0. curMinPeroid drops by one on each
	 * backward fetch and curMaxPeroid grows by one on each forward fetch. curFetchPeroid is the
	 * period being requested, and lastPeroid holds its previous value so a failure can roll back.
	 */
	private int lastPeroid = 0, curFetchPeroid = 0, curMaxPeroid = 0,
			curMinPeroid = 0;

	/**
	 * Counts consecutive responses that lacked curFetchingdDay. While it is nonzero,
	 * getScheduleData does not show the loading message again.
	 */
	private int numLoadRetries = 0;

	/**
	 * Set to true by cell touches and the Today link, and set to false after a swipe. It controls
	 * whether shift details and the no-schedule toast appear, and whether curViewingDay follows
	 * the day being updated.
	 */
	private boolean showSelectedDayText = true;

	/**
	 * Set by checkFetchFullMonthSchedule when the first or last day of the shown month is not
	 * cached yet. The listener clears them as responses cover each edge.
	 */
	boolean toLoadUptoCurMonthBeginning = false;
	boolean toLoadDowntoCurMonthEnd = false;

	int intFirstDayCurMonth;
	int intLastDayCurMonth;
	
	private static final int CONTINUOUS_LOAD_LIMIT = 8; // how many times a load
														// is retried in a row
														// while the selected
														// day is still missing

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);

		// The value 1 requests portrait orientation.
		setRequestedOrientation(1);

		setScreenTitle(R.string.schedule);

		addRefreshOption = false;

		mView = (CalendarView) findViewById(R.id.calendar);
		mView.setOnCellTouchListener(this);

		scheduleDaySelectionContainer = (LinearLayout) findViewById(R.id.scheudleDaySelection);

		final TextView name = (TextView) findViewById(R.id.name);
		selectedDayText = (TextView) findViewById(R.id.selectedDay);
		todayText = (TextView) findViewById(R.id.today);
		todayText.setClickable(true);
		todayText.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				Date td = new Date();
				int intDay = ScheduleManager.convertDateToInt(td);
				
				// Turns details and highlighting back on, because a preceding swipe may have
				// turned them off.
				showSelectedDayText = true;
				mView.highlightSelectedDay = true;
				checkFetchFullMonthSchedule(intDay);
			}
		});

		userScheduleTable = ScheduleManager.getScheduleManager()
				.getScheduleForUser(String.valueOf(employeeModel.getId()));

		name.setText(employeeModel.getName());

		Intent intent = getIntent();
		// The extra is keyed by a string resource. The default of -1 means no day was passed, so
		// today is used instead.
		int day = intent.getIntExtra(getString(R.string.day_lower_case), -1);

		if (day != -1) {
			curViewingDay = day;
		} else {
			curViewingDay = ScheduleManager.convertDateToInt(new Date());
		}

		// Sets the calendar's month first, because the response handler reads mView's year and
		// month to find the month edges.
		updateTitleAndRefreshScheduleDays(ScheduleManager
				.convertIntToDate(curViewingDay));

		// Opened before the list view, the month view first loads the current period; the month's
		// edges are then fetched outward from it.
		if (ScheduleManager.getScheduleManager().alreadyLoaded(employeeModel.getId(), curViewingDay, true)) {
			checkFetchFullMonthSchedule(curViewingDay);
		} else {
			// Requests period 0 directly with no previous periods, leaving the period counters at
			// 0.
			getScheduleData(0, 0, curViewingDay);
		}

		LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);

		rootView.setOnTouchListener(new CustomOnTouchListener() {
			public void onSwipe(MotionEvent event, boolean toRight) {
				// A right swipe advances one month and a left swipe goes back one, but only while
				// swipeValid allows it.
				if (swipeValid(toRight)) {
					if (toRight) {
						mView.nextMonth();
					} else {
						mView.previousMonth();
					}
				}
			}
		});

	}
	
	protected Intent getSwicthActivityIntent() {
		// Stores 0 under the "scheduleView" preference and builds an intent that opens
		// ScheduleActivity with the same employee data.
		MMCApplication.getInstance().getPreferenceHandler().setProperty("scheduleView", 0);
		Intent intent = new Intent(this, ScheduleActivity.class);
		intent.putExtra("employeeId", employeeId);
		intent.putExtra("contextData", contextData);
		intent.putExtra("employeeName", employeeName);
		return intent;
	}

	/**
	 * Shows the month of the given day, first loading the schedule for the
	 * month's first and last days if it is not cached yet.
	 */
	private void checkFetchFullMonthSchedule(int day) {

		Date tmpDate = ScheduleManager.convertIntToDate(day);
		updateTitleAndRefreshScheduleDays(tmpDate);

		// updateTitleAndRefreshScheduleDays has just moved mView to the month of day, so these are
		// that month's edges. For example, a 30-day month gives days 1 and 30.
		intFirstDayCurMonth = getIntDateOfCurMonth(1);
		intLastDayCurMonth = getIntDateOfCurMonth(mView.mHelper
				.getNumberOfDaysInMonth());

		// only load those not in cache
		toLoadUptoCurMonthBeginning = !ScheduleManager.getScheduleManager()
				.alreadyLoaded(employeeModel.getId(), intFirstDayCurMonth,
						false);
		toLoadDowntoCurMonthEnd = !ScheduleManager.getScheduleManager()
				.alreadyLoaded(employeeModel.getId(), intLastDayCurMonth, false);

		if (MMCApplication.getInstance().isDebugMode)
			System.out
					.println(employeeModel.getName()
							+ "'s ---------------firstDay "
							+ intFirstDayCurMonth + "  toLoad: "
							+ toLoadUptoCurMonthBeginning + "   last Day: "
							+ intLastDayCurMonth + " toLoad:"
							+ toLoadDowntoCurMonthEnd);

		// With both edges cached, the month is drawn at once. Otherwise the beginning is fetched
		// first, and the listener moves on to the end when both flags are set.
		if (!toLoadUptoCurMonthBeginning && !toLoadDowntoCurMonthEnd) {
			updateCalendarByIntDay(day);
		} else {
			if (toLoadUptoCurMonthBeginning) {
				tryFetchSchedule(intFirstDayCurMonth);
			} else {
				tryFetchSchedule(intLastDayCurMonth);
			}
		}
	}

	/**
	 * Redraws the month of selectedDay. If that day is not in the table, it fetches it, and the
	 * response comes back here through updateViewOnUIThread. Otherwise it shows the day's details.
	 */
	private void updateCalendarByIntDay(int selectedDay) {

		Date tmpDate = ScheduleManager.convertIntToDate(selectedDay);
		updateTitleAndRefreshScheduleDays(tmpDate);

		ScheduleDayModel selectedDayModel = (ScheduleDayModel) userScheduleTable
				.get(selectedDay);

		if (selectedDayModel == null) {
				if (MMCApplication.getInstance().isDebugMode)
					System.out.println("selected day is null of :"
							+ selectedDay);
				tryFetchSchedule(selectedDay);
		} else {
			if (MMCApplication.getInstance().isDebugMode)
				System.out.println("--1144441--- curMonth " + mView.getMonth());

			// After a swipe, curViewingDay stays on the day the user last chose.
			if (showSelectedDayText) {
				curViewingDay = selectedDay;
			}
			if (MMCApplication.getInstance().isDebugMode)
				System.out.println("to update :" +curViewingDay );
			updateSelectionAndCalendarViewByDayModel(selectedDayModel);

			if (MMCApplication.getInstance().isDebugMode)
				System.out
						.println("--2244444442--- curMonth " + mView.getMonth());
		}
	}

	/**
	 * Builds the detail panel: a numbered separator per shift when there is more than one shift, a
	 * date heading, and one line per segment. A shift with no segments shows the no-schedule toast
	 * instead. Finding the day resets the retry count.
	 */
	private void updateSelectionAndCalendarViewByDayModel(
			ScheduleDayModel selectedDayModel) {

		numLoadRetries = 0;
		if (selectedDayModel == null) {
			showSelectedDayText = false;
			mView.highlightSelectedDay = false;
		} else {
			Vector shifts = selectedDayModel.shiftList;

			for (int i = 0; i < shifts.size(); i++) {
				ScheduleShiftModel shift = (ScheduleShiftModel) shifts
						.elementAt(i);
				Vector<ScheduleShiftSegmentsModel> s = shift.shiftSegmentList;

				if (s.size() == 0) {

					// One toast is created and then reused. An existing toast is cancelled before
					// it is shown again.
					if (insttoast != null) {
						insttoast.cancel();
					} else {
						insttoast = Toast
								.makeText(
										this,
										R
												.string.no_schedule_for_this_day,
										Toast.LENGTH_SHORT);
					}
					if (showSelectedDayText) {
						insttoast.show();
					}
				} else {

					ScheduleShiftSegmentsModel firstSchedule = s.elementAt(0);
					Date f = firstSchedule.startTime;

					if (showSelectedDayText) {
						if (shifts.size() > 1) {
							TextView separater = new TextView(this);
							String shiftTxt = getString(R.string.shift);
							separater.setText("--- " + shiftTxt + " " + (i + 1)
									+ " ---");
							scheduleDaySelectionContainer.addView(separater);
						}
						// The short weekday name comes from the default locale and is replaced by
						// the "today" string for the current day. The heading is rewritten for
						// each shift that has segments, so the last such shift's date remains.
						String dayofWeek = new SimpleDateFormat("EEE").format(f);
						int currentDay = ScheduleManager
								.convertDateToInt(new Date());

						if (currentDay == ScheduleManager.convertDateToInt(f))
							dayofWeek = getString(R.string.today);

						selectedDayText.setText(dayofWeek
								+ ", "
								+ DateFormatSetting.NORMAL_DATE_FORMAT
										.format(f));

						for (int j = 0; j < s.size(); j++) {

							ScheduleShiftSegmentsModel model = s
									.elementAt(j);
							TextView segment = new TextView(this);
							segment.setText(Utility.getSegmentTime(model.startTime, model.endTime, false)
									+ " " + GenericScheduleViewFactory.getSegmentJob(model));
							scheduleDaySelectionContainer.addView(segment);
						}
					}
				}
			}
		}
		mView.updateView();
	}

	/**
	 * Moves the calendar to the month of date, writes a "MMM, yyyy" heading in US locale, recounts
	 * the scheduled days, and clears the detail panel. getDateOfCurMonth relies on the month set
	 * here.
	 */
	private void updateTitleAndRefreshScheduleDays(Date date) {

		mView.setTimeInMillis(date.getTime());

		SimpleDateFormat sd = new SimpleDateFormat("MMM, yyyy", Locale.US);
		TextView ct = (TextView) findViewById(R.id.monthYear);
		ct.setText(sd.format(date));

		mView.daysWithSchedule = getDaysWithSchedule();

		TextView rDays = (TextView) findViewById(R.id.regularDays);
		rDays.setText(mView.daysWithSchedule.size() + " "
				+ getString(R.string.regular_days2));

		scheduleDaySelectionContainer.removeAllViews();
		selectedDayText.setText(null);
		mView.updateView();
	}

	/**
	 * Maps each day of the shown month that has at least one shift segment to its segment vector.
	 * The regular-days label shows the size of this map.
	 */
	private IntHashtable getDaysWithSchedule() {
		IntHashtable intH = new IntHashtable();
		MonthDisplayHelper mHelper = mView.mHelper;
		if (mHelper != null) {
			int numDays = mHelper.getNumberOfDaysInMonth();

			int month = mHelper.getMonth();
			int year = mHelper.getYear();

			for (int day = 0; day <= numDays; day++) {

				int intDay = ScheduleManager.convertDayToInt(year, month, day);

				ScheduleDayModel dayModel = (ScheduleDayModel) userScheduleTable
						.get(intDay);
				if (dayModel != null) {
					Vector<ScheduleShiftSegmentsModel> s = dayModel
							.getDayShiftSegments();
					if (s.size() > 0) {
						intH.put(day, s);
					}
				}
			}
		}
		return intH;
	}

	/**
	 * to get data before and after this peroid
	 */
	private void tryFetchSchedule(final int selectedDay) {
		// A day that is already cached triggers no request and resets the retry count. For
		// example, when selectedDay is earlier than curViewingDay and curMinPeroid is 0,
		// curMinPeroid becomes -1 and period -1 is requested. When the two days are equal,
		// curFetchPeroid is requested again unchanged.
		if (!ScheduleManager.getScheduleManager().alreadyLoaded(
				employeeModel.getId(), selectedDay, true)) {
			lastPeroid = curFetchPeroid;
			if (selectedDay < curViewingDay) {
				curMinPeroid--;
				curFetchPeroid = curMinPeroid;
			} else if (selectedDay > curViewingDay) {
				curMaxPeroid++;
				curFetchPeroid = curMaxPeroid;
			}

			getScheduleData(curFetchPeroid, 0, selectedDay);

		} else {
			numLoadRetries = 0;
		}
	}

	/**
	 * will only be called to load next|last peroid
	 */
	private void getScheduleData(int period, int prevPeriods, int selectedDay) {

		// Recorded so the listener can check whether the response contains this day.
		curFetchingdDay = selectedDay;
		final EmployeesModel model = employeeModel;

		GetScheduleInfo info = new GetScheduleInfo(model.getId(), model
				.getContextData(), period, prevPeriods);

		// The listener is created once and reused. Its callbacks read the activity's fields when a
		// response arrives, so they see the current counters and flags.
		if (getScheduleListener == null) {
			getScheduleListener = new GetScheduleListener(this) {
				protected void networkRequestFail(Exception fault) {

					// Rolls back the counter the failed fetch moved. Both the counter and
					// curFetchPeroid are set to lastPeroid, the period that was current before
					// this request.
					if (curFetchPeroid == curMinPeroid) {
						curMinPeroid = curFetchPeroid = lastPeroid;

					} else {
						curMaxPeroid = curFetchPeroid = lastPeroid;
					}

					// The override below keeps the loading message up, so it is closed here.
					super.closeSendMessage();
					super
							.networkRequestFail(new Exception(
									getString(R.string.failed_to_fetch_some_schedule_peroid_from_server_you_can_press_the_days_in_that_peroid_to_retry_)));
				}

				protected void networkRequestSuccess(Object result) {

					if (result instanceof ScheduleResponseModel) {

						final ScheduleResponseModel schedule = (ScheduleResponseModel) result;

						final IntHashtable cachedPeriod =
								ScheduleManager.getScheduleManager()
										.cachePeriodsForUser(
												employeeModel.getId());
						// Caches the response for this employee under its period offset.
						cachedPeriod.put(curFetchPeroid, schedule);

						if (schedule.tempStartDate != null
								&& schedule.tempEndDate != null) {
							System.out.println(" ************got schedule : start:"
									+ schedule.tempStartDate.toLocaleString()
									+ " end Date: "
									+ schedule.tempEndDate.toLocaleString()
									+ " retries: " + numLoadRetries);
						}

						Date firstDay = getDateOfCurMonth(1);
						Date lastDay = getDateOfCurMonth(mView.mHelper
								.getNumberOfDaysInMonth());

						// The stop flags mark that this response reaches a month edge still being
						// loaded. For example, if the response starts on or before the month's
						// first day while the beginning is wanted, no earlier period is needed.
						boolean stopLoadingToBeginning = false;
						if (schedule.tempStartDate != null) {
							if (toLoadUptoCurMonthBeginning
									&& ScheduleManager
											.convertDateToInt(schedule.tempStartDate) <= ScheduleManager
											.convertDateToInt(firstDay)) {
								stopLoadingToBeginning = true;
							} else {
								stopLoadingToBeginning = false;
							}
						}

						boolean stopLoadingToEnd = false;
						if (schedule.tempEndDate != null) {
							if (toLoadDowntoCurMonthEnd
									&& ScheduleManager
											.convertDateToInt(schedule.tempEndDate) >= ScheduleManager
											.convertDateToInt(lastDay)) {
								stopLoadingToEnd = true;
							} else {
								stopLoadingToEnd = false;
							}
						}

						ScheduleManager.getScheduleManager()
								.populateScheduleTable(schedule, model);

						ScheduleDayModel selectedDayModel = (ScheduleDayModel) (userScheduleTable
								.get(curFetchingdDay));

						// The wanted day is still missing and no edge is reached, so another
						// period is fetched. tryFetchSchedule compares curFetchingdDay with
						// curViewingDay again, so it moves one more period in the same direction.
						// After the limit, the message closes without a redraw.
						if (selectedDayModel == null && !stopLoadingToBeginning
								&& !stopLoadingToEnd) {

							if (numLoadRetries < CONTINUOUS_LOAD_LIMIT) {
								numLoadRetries++;
								System.out
										.println(numLoadRetries
												+ " retried and DIDNT schedule for selected Day==========To retry :"
												+ curFetchingdDay);
								tryFetchSchedule(curFetchingdDay);
							} else {
								super.closeSendMessage();
								System.out
										.println(numLoadRetries
												+ " retried and DIDNT schedule for selected Day========== !!!!!!!!!!!!!!!Now Give UP:"
												+ curFetchingdDay);
								numLoadRetries = 0;
							}
						} else {
							System.out
									.println(numLoadRetries
											+ " retried and got schedule for selected Day+++++++++++++:"
											+ curFetchingdDay + " tobegin: "
											+ toLoadUptoCurMonthBeginning
											+ " toend: "
											+ toLoadDowntoCurMonthEnd);

							// If neither edge is pending, loading is done. If both are pending,
							// the beginning counts as done and the last day is fetched next. If
							// one is pending, both flags are cleared. The stop flags then clear
							// any edge this response covered.
							if (!toLoadUptoCurMonthBeginning
									&& !toLoadDowntoCurMonthEnd) {
								super.closeSendMessage();

							} else if (toLoadUptoCurMonthBeginning
									&& toLoadDowntoCurMonthEnd) {
								// still need to load down, retry with down data

								toLoadUptoCurMonthBeginning = false;
								tryFetchSchedule(intLastDayCurMonth);

							} else {
								toLoadDowntoCurMonthEnd = false;
								toLoadUptoCurMonthBeginning = false;

								super.closeSendMessage();
								numLoadRetries = 0;
							}

							if (stopLoadingToBeginning)
								toLoadUptoCurMonthBeginning = false;
							if (stopLoadingToEnd)
								toLoadDowntoCurMonthEnd = false;

							// The redraw is posted through runOnUiThread.
							updateViewOnUIThread();

						}

					}

				}

				// Empty override: the loading message is closed through super.closeSendMessage()
				// in the branches above and on failure, not through this method.
				public void closeSendMessage() {}
			};
		}

		HttpNetworkRequest request = new HttpNetworkRequest(info,
				getScheduleListener);

		try {
			 // The loading message appears only for the first request of a chain. Follow-up
			 // requests keep it open because the listener's closeSendMessage override does
			 // nothing.
			 if (numLoadRetries == 0) {
			getScheduleListener.showSendMessage(getString(R.string.loading));
			 }
			request.submitRequest();

		} catch (Exception e) {
			// An exception while submitting is passed to the listener as a null result.
			getScheduleListener.handleNetworkResult(null);
			e.printStackTrace();
		}
	}

	private void updateViewOnUIThread() {
		runOnUiThread(new Runnable() {

			public void run() {
				// While a month edge is still loading, or after a swipe, the calendar follows the
				// day being fetched; otherwise it returns to the day the user chose, fetching the
				// edges of its month that are still missing.
				if (toLoadUptoCurMonthBeginning || toLoadDowntoCurMonthEnd ||!showSelectedDayText)
					updateCalendarByIntDay(curFetchingdDay);
				else
					checkFetchFullMonthSchedule(curViewingDay);
			}
		});

	}

	/**
	 * Touching a cell turns details back on and resolves the cell's year and month. It then either
	 * rejects the cell as out of range or makes it the viewing day and loads its month.
	 */
	public void onTouch(Cell cell) {
		showSelectedDayText = true;

		if (MMCApplication.getInstance().isDebugMode)
			System.out.println("cell touched");
		int year = mView.getYear();
		int day = cell.getDayOfMonth();
		int month = cell.month;

		// cells outside the shown month carry month -1 or 12
		if (month == -1) {
			year--;
			month = 11;
		} else if (month == 12) {
			year++;
			month = 0;
		}

		String yearStr = getString(R.string.year_lower_case);
		if (MMCApplication.getInstance().isDebugMode)
		{
			String string = getString(R.string.day_lower_case);
			System.out.println("cell touched month"+month+ yearStr + year+ string +day);
		}

		int intDay = ScheduleManager.convertDayToInt(year, month, day);

		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day);

		// For example, a cell 11 months from the current month exceeds the limit of 10 and only
		// shows the out-of-range toast.
		if (Math.abs(Utility.monthsBetween(cal, Calendar.getInstance())) > MAXIMUM_MONTHS_VIEW_OFFSET_ALLOW) {
			showSelectionOutofRange();
		} else {
			curViewingDay = intDay;
			checkFetchFullMonthSchedule(intDay);
		}
	}

	public void updateViewAfterSwipe(boolean toRight) {
		// Hides details and loads toward the shown month: its last day after a right swipe and its
		// first day after a left swipe.
		showSelectedDayText = false;
		Date d = getDateOfCurMonth(toRight ? mView.mHelper
				.getNumberOfDaysInMonth() : 1);
		int intDay = ScheduleManager.convertDateToInt(d);
		if (MMCApplication.getInstance().isDebugMode)
			System.out.println(intDay + " ********to update to "
					+ d.toLocaleString());
		checkFetchFullMonthSchedule(intDay);
	}

	private int getIntDateOfCurMonth(int day) {
		return ScheduleManager.convertDateToInt(getDateOfCurMonth(day));
	}

	/**
	 * Builds the given day of mView's shown month. Fields that are not set keep the current time
	 * of day.
	 */
	private Date getDateOfCurMonth(int day) {
		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.YEAR, mView.getYear());
		cal.set(Calendar.MONTH, mView.getMonth());
		cal.set(Calendar.DATE, day);

		return cal.getTime();
	}

	/**
	 * Counts the months from now to the shown month. For example, when the shown month is 10
	 * months ahead, a right swipe is refused but a left swipe is allowed.
	 */
	public boolean swipeValid(boolean toRight) {

		boolean valid = true;

		Calendar cal = Calendar.getInstance();

		cal.set(Calendar.YEAR, mView.getYear());
		cal.set(Calendar.MONTH, mView.getMonth());

		int monthsSwiped = Utility.monthsBetween(Calendar.getInstance(), cal);

		if (MMCApplication.getInstance().isDebugMode)
			System.out.println("toRight: " + toRight + " monthsSwiped:"
					+ monthsSwiped);

		if ((monthsSwiped >= MAXIMUM_MONTHS_VIEW_OFFSET_ALLOW && toRight)
				|| (monthsSwiped <= -MAXIMUM_MONTHS_VIEW_OFFSET_ALLOW && !toRight)) {
			showSelectionOutofRange();
			valid = false;
		}
		return valid;
	}

	private void showSelectionOutofRange() {
		// Uses a long toast to say that the month is outside the viewable range.
		Toast.makeText(
				this,
				R.string.schedule_for_this_month_not_available_for_view_yet_,
				Toast.LENGTH_LONG).show();
	}
}
