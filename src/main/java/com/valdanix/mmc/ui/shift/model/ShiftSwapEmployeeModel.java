/*
 * Holds the state of a shift-swap flow as a Guice singleton. It fetches the employees who may swap
 * a given shift into the public employees list. It also fetches the target employee's schedule
 * into one shift list, and that list backs an EmployeeShiftAdapter. Network replies arrive in
 * listener callbacks, and adapter notifications and toasts are posted with runOnUiThread.
 * targetEmployee must be set before the schedule is loaded.
 */
package com.valdanix.mmc.ui.shift.model;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.inject.Singleton;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.ScheduleManager;
import com.valdanix.mmc.java.model.employee.ScheduleResponseModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.webservices.info.employee.GetEmployeesEligibleForSwapInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetScheduleInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetEmployeeEligibleForSwapListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetScheduleListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.rim.device.api.util.IntHashtable;

@Singleton
public class ShiftSwapEmployeeModel
{
    /**
     * Period table for the target employee, keyed by period number; updatePeriod reloads it from
     * ScheduleManager on each call.
     */
    private IntHashtable cachePeriods;
    private EmployeeShiftAdapter sAdapter;
    /**
     * The activity the current adapter was built for; it is compared by reference to decide
     * whether to build a new adapter.
     */
    private Activity sAdapterActivity;
	/**
	 * getScheduleData reads this employee's id and context data, so it must be non-null before
	 * update or updatePeriod runs.
	 */
	public EmployeesModel targetEmployee;
	public ArrayList<EmployeesModel> employees = new ArrayList<EmployeesModel>();
	private ArrayList<ScheduleShiftModel> shifts;
    /**
     * Period index for the schedule request; getScheduleData sends it plus three, so period 0 is
     * sent as 3.
     */
    public int currentPeriod = 0;
    public ScheduleShiftModel targetShift;

	/**
	 * Sends the current user's id and the shift id, shows the loading message, then submits. A
	 * reply that is not an EmployeesModel array is ignored.
	 */
	public void fetchEmployeesForSwap(final Context context, final EmployeeAdapter employeeAdapter, int shiftId) {
		GetEmployeesEligibleForSwapInfo info = new GetEmployeesEligibleForSwapInfo(
				DataFacade.getInstance().getUserId(), shiftId);
		GetEmployeeEligibleForSwapListener listener = new GetEmployeeEligibleForSwapListener(
				context) {
			@Override
			protected void networkRequestSuccess(Object result) {
				if (result instanceof EmployeesModel[]) {
					final EmployeesModel[] models = (EmployeesModel[]) result;
					// refresh employees list here
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							refreshEmployeesList(models);
							if (employees.isEmpty()) {
								Toast.makeText(context, R.string.no_employees,
										Toast.LENGTH_LONG).show();
							} else {
								employeeAdapter.notifyDataSetChanged();
								if (MMCApplication.getInstance().isDebugMode) {
									System.out
											.println(" ====== got approvals element size: "
													+ ShiftSwapEmployeeModel.this.employees
															.size());
								}
							}
						}
					});

				}

			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		String loadingStr = context.getString(R.string.getting_employees_for_swap);
		listener.showSendMessage(loadingStr);
		request.submitRequest();
	}

	/**
	 * Pull data from webservice and sort into a list by date.
	 */
	private void getScheduleData(int period, final Activity act) {
		GetScheduleInfo info = new GetScheduleInfo(targetEmployee.getId(),
				targetEmployee.getContextData(), period + 3, 3);
		GetScheduleListener getScheduleListener = new GetScheduleListener(act) {
			@Override
			protected void networkRequestSuccess(Object result) {
				if (result instanceof ScheduleResponseModel) {
					ScheduleResponseModel schedule = (ScheduleResponseModel) result;
					ScheduleManager.getScheduleManager().populateScheduleTable(
							schedule, targetEmployee);
					ScheduleManager.getScheduleManager()
							.getScheduleForUser(targetEmployee.getId());

					// Fetched shifts are added to those already held, not swapped in; the whole
					// list is then re-sorted so positions follow start time.
					shifts.addAll(schedule.shifts);
					sortByDate(shifts);

					act.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (shifts.size() == 0) {
								Toast.makeText(act, R.string.no_shifts_are_available,
										Toast.LENGTH_LONG).show();
							}
							sAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		};

		// Do network request and show loading dialog.
		HttpNetworkRequest request = new HttpNetworkRequest(info,
				getScheduleListener);
		String loadingStr = act.getResources().getString(R.string.loading);
		getScheduleListener.showSendMessage(loadingStr);
		request.submitRequest();
	}

	/**
	 * Sorts the shifts in the array list by date
	 */
	protected void sortByDate(ArrayList<ScheduleShiftModel> shifts) {
		// Collections.sort is stable, so shifts with equal start times keep the order they were
		// added in.
		Collections.sort(shifts, new Comparator<ScheduleShiftModel>() {
			public int compare(ScheduleShiftModel o1, ScheduleShiftModel o2) {
				return o1.startTime.compareTo(o2.startTime);
			}
		});
	}

	/**
	 * Clears the list and then copies the array in order, keeping duplicates; an empty array
	 * leaves the list empty.
	 */
	private void refreshEmployeesList(EmployeesModel[] ems)
	{
		employees.clear();
		for(EmployeesModel e: ems)
		{
			employees.add(e);
		}
	}

	/**
	 * A second call from the same activity instance returns the cached adapter unchanged.
	 */
	public EmployeeShiftAdapter getEmployeeShiftAdapter(Activity selectTargetShiftFromEmployeeActivity) {
		if (sAdapter == null || sAdapterActivity != selectTargetShiftFromEmployeeActivity) {
			// The shift list is created once and then filled in place so each adapter sees the
			// same list; the adapter is rebuilt for a new activity. getShift, update and clear
			// need this method to have been called first.
			if (shifts == null) {
				shifts = new ArrayList<ScheduleShiftModel>();
			}
			sAdapter = new EmployeeShiftAdapter(selectTargetShiftFromEmployeeActivity, shifts);
			sAdapterActivity = selectTargetShiftFromEmployeeActivity;
		}
		return sAdapter;
	}
	/**
	 * Reloads the cached periods for the target employee and then requests the schedule for
	 * currentPeriod; the reply is appended to the shift list.
	 */
	public void updatePeriod(final Activity activity) {
		cachePeriods = ScheduleManager.getScheduleManager()
				.cachePeriodsForUser(targetEmployee.getId());
		// Get cached schedule for target user
		ScheduleResponseModel model = ((ScheduleResponseModel) cachePeriods
				.get(currentPeriod));

		// Request schedule data for the current period
		getScheduleData(currentPeriod, activity);
	}
	/**
	 * Position indexes the date-sorted list; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public ScheduleShiftModel getShift(int position)
	{
		return shifts.get(position);
	}
	/**
	 * Fetches when no shifts are held or when forced, and otherwise only redraws the adapter. A
	 * forced fetch adds to the shifts already held.
	 */
	public void update(boolean forcedUpdate, Activity act)
	{
		if (shifts.size() == 0 || forcedUpdate)
		{
            updatePeriod(act);
		}
		else
        {
            sAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Empties the list in place so the adapter keeps the same reference; the next update then sees
	 * size zero and fetches again.
	 */
	public void clear()
	{
		shifts.clear();
	}
}
