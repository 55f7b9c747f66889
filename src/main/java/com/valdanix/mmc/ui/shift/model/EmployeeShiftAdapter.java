/*
 * Turns a colleague's shifts into rows of the table_shift_details layout and fills four text views
 * for each row. The date and time use the same formatters as ScheduleModel's getFormattedShiftDate
 * and getFormatedTimeRange. Location and job names both come from the shift's segment list through
 * GenericScheduleViewFactory.
 */
package com.valdanix.mmc.ui.shift.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.util.Utility;
import com.valdanix.mmc.ui.shift.GenericScheduleViewFactory;

import java.util.ArrayList;

import app.settings.DateFormatSetting;

/**
 * The shifts of the colleague picked for a swap: date, time, location and job of each.
 */
public class EmployeeShiftAdapter extends ArrayAdapter<ScheduleShiftModel> {

	private final Activity activity;

	public EmployeeShiftAdapter(Activity activity, ArrayList<ScheduleShiftModel> shifts) {
		super(activity, R.layout.table_shift_details, shifts);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its texts are overwritten. A new row is inflated
		// against the parent for its layout params but not attached, because the list attaches it.
		View row = convertView != null ? convertView
				: activity.getLayoutInflater().inflate(R.layout.table_shift_details, parent, false);
		// Every field is taken from this one shift, so a reused row keeps no text from the shift
		// it showed before.
		ScheduleShiftModel shift = getItem(position);
		((TextView) row.findViewById(R.id.dateSwapableShiftOverview))
				.setText(DateFormatSetting.DAYOFWEEK_MONTH_DAY.format(shift.startTime));
		((TextView) row.findViewById(R.id.timeSwapableShiftOverview))
				.setText(Utility.getSegmentTime(shift.startTime, shift.endTime, false));
		((TextView) row.findViewById(R.id.locationSwapableShiftOverview))
				.setText(GenericScheduleViewFactory.getLocationNames(shift.shiftSegmentList));
		((TextView) row.findViewById(R.id.jobSwapableShiftOverview))
				.setText(GenericScheduleViewFactory.getJobNames(shift.shiftSegmentList));
		return row;
	}
}
