/*
 * Shows one employee's schedule as a column of day blocks built from four independent requests:
 * the shifts of the periods, the employee's requests, and, when their features are on, open shifts
 * and shift swaps. Each response stores its result in a field or in the ScheduleManager tables and
 * then redraws the whole list, so the responses may arrive in any order. Nothing is drawn until
 * the schedule itself has arrived. Within a day, the shifts come first, then the requests covering
 * that day, then the open shifts, then the swaps whose offered shift starts that day. A SWAP_SENT
 * result from a screen opened here reloads everything.
 */
package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.ScheduleDayModel;
import com.valdanix.mmc.java.model.employee.ScheduleManager;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.employee.GetOpenShiftInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetRequestsInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetScheduleForEmployeeJobsInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetShiftSwapRequestsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetOpenShiftListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetRequestsListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetScheduleForEmployeeJobsListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetShiftSwapRequestsListener;
import com.valdanix.mmc.ui.shift.lineitems.ScheduledLineItem;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import net.rim.device.api.util.IntHashtable;

/**
 * The schedule of the current period and the next as a list of days: each day's shifts,
 * requests, open shifts and shift swaps. A future shift of one's own can be offered for a swap.
 */
public class ScheduleActivity extends GenericScheduleActivity {

	/**
	 * This key is checked both when loading and in canSwap, so turning the feature off hides the
	 * swaps and stops shifts from being offered.
	 */
	private static final String SHIFT_SWAP_FEATURE = "Harmony.Employee.ShiftSwap";
	/** The last period shown, with the one before it. */
	private static final int NEXT_PERIOD = 1;

	private LinearLayout scheduleList;
	private GenericScheduleViewFactory viewFactory;
	private ScheduleResponseModel schedule;
	/**
	 * Requests and swaps start empty so that show() can loop over them before their responses
	 * arrive.
	 */
	private Vector<ApprovalModal> requests = new Vector<ApprovalModal>();
	private SwapShiftRequestModel[] swaps = new SwapShiftRequestModel[0];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedules);
		viewFactory = new GenericScheduleViewFactory(this);
		scheduleList = (LinearLayout) findViewById(R.id.scheduleListView);
		((TextView) findViewById(R.id.name)).setText(employeeName);
		refresh();
	}

	@Override
	protected Intent getSwicthActivityIntent() {
		// The month view is recorded as the schedule type in the preferences before switching. The
		// calendar gets the same employee, context data and name extras.
		MMCApplication.getInstance().getPreferenceHandler().setProperty(SCHEDULE_TYPE_KEY, SCHEDULE_TYPE_MONTH);
		Intent intent = new Intent(this, CalendarActivity.class);
		intent.putExtra("employeeId", employeeId);
		intent.putExtra("contextData", contextData);
		intent.putExtra("employeeName", employeeName);
		return intent;
	}

	/** Loads the periods' shifts, and the requests, open shifts and swaps shown with them. */
	@Override
	protected void refresh() {
		boolean signup = FeatureConfig.featureEnabled("Harmony.Employee.ShiftSignUp");
		// The employee's cached schedule table is cleared before it is filled, so days from an
		// earlier load do not linger. The schedule field is set only after the table is filled,
		// and show() waits on that field.
		GetScheduleForEmployeeJobsListener scheduleListener = new GetScheduleForEmployeeJobsListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				ScheduleManager.getScheduleManager().clearSchedules(employeeId);
				ScheduleManager.getScheduleManager().populateScheduleTable((ScheduleResponseModel) result, employeeModel);
				schedule = (ScheduleResponseModel) result;
				showOnUiThread();
			}
		};
		scheduleListener.showSendMessage(getString(R.string.loading));
		// The request asks for the periods up to NEXT_PERIOD for this employee and context data.
		new HttpNetworkRequest(new GetScheduleForEmployeeJobsInfo(employeeId, contextData, NEXT_PERIOD, 1, false),
				scheduleListener).submitRequest();
		new HttpNetworkRequest(new GetRequestsInfo(employeeId), new GetRequestsListener(this) {
			@Override
			@SuppressWarnings("unchecked")
			protected void networkRequestSuccess(Object result) {
				// Each response replaces the whole vector rather than adding to it.
				requests = (Vector<ApprovalModal>) result;
				showOnUiThread();
			}
		}).submitRequest();
		// The sign-up flag is read once, at the start of the refresh.
		if (signup) {
			new HttpNetworkRequest(new GetOpenShiftInfo(employeeId, contextData, NEXT_PERIOD, 1), new GetOpenShiftListener(this) {
				@Override
				@SuppressWarnings("unchecked")
				protected void networkRequestSuccess(Object result) {
					// The open-shift table is cleared before it is filled. The shifts are also
					// copied into the inherited allopenShifts list.
					ScheduleManager.getScheduleManager().getOpenShiftConnection().clear();
					ScheduleManager.getScheduleManager().populateOpenShiftTable((ScheduleResponseModel) result);
					allopenShifts = new ArrayList<ScheduleShiftModel>(((ScheduleResponseModel) result).shifts);
					showOnUiThread();
				}
			}).submitRequest();
		}
		if (FeatureConfig.featureEnabled(SHIFT_SWAP_FEATURE)) {
			// Swaps are asked for from the current date. They are also kept in DataFacade, where
			// ShiftSwapDetailsActivity looks one up by its id.
			new HttpNetworkRequest(new GetShiftSwapRequestsInfo(employeeId, new Date()), new GetShiftSwapRequestsListener(this) {
				@Override
				protected void networkRequestSuccess(Object result) {
					swaps = (SwapShiftRequestModel[]) result;
					DataFacade.getInstance().setShfitSwaps(swaps);
					showOnUiThread();
				}
			}).submitRequest();
		}
	}

	/**
	 * Every response ends here, so each one rebuilds the list from everything loaded up to that
	 * point.
	 */
	private void showOnUiThread() {
		runOnUiThread(new Runnable() {
			public void run() {
				show();
			}
		});
	}

	/** One block a day of the period, from what has been loaded so far. */
	private void show() {
		// Requests or open shifts that arrive before the schedule are drawn once the schedule
		// arrives.
		if (schedule == null) {
			return;
		}
		// The list is emptied first so that repeated redraws do not stack duplicate blocks.
		scheduleList.removeAllViews();
		IntHashtable days = ScheduleManager.getScheduleManager().getScheduleForUser(employeeId);
		IntHashtable openDays = ScheduleManager.getScheduleManager().getOpenShiftConnection();
		Calendar day = Calendar.getInstance();
		day.setTime(schedule.tempStartDate);
		int lastDay = ScheduleManager.convertDateToInt(schedule.tempEndDate);
		// The calendar moves forward one day per step and is compared as a converted int. A start
		// on a Monday and an end on the following Sunday gives seven headers, and the loop stops
		// once the converted day passes lastDay.
		for (int intDay = ScheduleManager.convertDateToInt(day.getTime()); intDay <= lastDay; day.add(Calendar.DATE, 1), intDay = ScheduleManager
				.convertDateToInt(day.getTime())) {
			TextView header = new TextView(this);
			header.setText(sdf.format(day.getTime()));
			scheduleList.addView(header);
			// A day with no model gets only its header, because the null check is part of the
			// inner loop's condition.
			ScheduleDayModel dayModel = (ScheduleDayModel) days.get(intDay);
			for (int i = 0; dayModel != null && i < dayModel.shiftList.size(); i++) {
				ScheduleShiftModel shift = (ScheduleShiftModel) dayModel.shiftList.elementAt(i);
				View row = viewFactory.createScheduledLineItem(shift);
				// The row and its time view share one ScheduledLineItem, so a tap on either of
				// them opens the swap offer.
				if (canSwap(shift)) {
					ScheduledLineItem item = new ScheduledLineItem(shift, this);
					row.setOnClickListener(item);
					row.findViewById(R.id.time).setOnClickListener(item);
				}
				scheduleList.addView(row);
			}
			for (ApprovalModal request : requests) {
				// A request is drawn under every day from its start to its end, both included. A
				// request from the 3rd to the 5th appears under three days.
				if (intDay >= ScheduleManager.convertDateToInt(request.getStartDate())
						&& intDay <= ScheduleManager.convertDateToInt(request.getEndDate())) {
					addRequestToContainer(scheduleList, request);
				}
			}
			ScheduleDayModel openDay = (ScheduleDayModel) openDays.get(intDay);
			// The open shifts are copied into a new list for the container.
			if (openDay != null && openDay.shiftList.size() > 0) {
				addUnscheduledToContainer(scheduleList, new ArrayList<ScheduleShiftModel>(openDay.shiftList));
			}
			for (SwapShiftRequestModel swap : swaps) {
				// A swap is placed only under the day on which its offered shift starts.
				if (ScheduleManager.convertDateToInt(swap.getOriginalStartDate()) == intDay) {
					addSwapsToContainer(scheduleList, swap);
				}
			}
		}
	}

	/** Only one's own scheduled shifts that have not started yet are offered for a swap. */
	private boolean canSwap(ScheduleShiftModel shift) {
		// The checks run in order, and a shift with no start time is never offered. "Not started"
		// is judged against the device clock at the moment the list is drawn.
		return FeatureConfig.featureEnabled(SHIFT_SWAP_FEATURE)
				&& employeeId.equals(DataFacade.getInstance().getUserId())
				&& MobileConnectConstants.ZERO.equals(shift.getDescription())
				&& shift.startTime != null && shift.startTime.after(new Date());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ShiftSwapDetailsActivity returns SWAP_SENT after a successful answer; any other result
		// leaves the list as it is.
		if (resultCode == ScheduleModel.SWAP_SENT) {
			refresh();
		}
	}
}
