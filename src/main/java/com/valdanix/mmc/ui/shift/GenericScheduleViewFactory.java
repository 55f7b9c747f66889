/*
 * Builds the row views of a schedule screen from the shift_item layout: a label in the time view
 * and a bold status or job in the title view. Each line-item overload builds the same row as its
 * plain version, then sets the line item as click listener on the row and its time view. Static
 * helpers turn shift segments into job or location text. Resources and the inflater are taken once
 * from the activity in the constructor.
 */
package com.valdanix.mmc.ui.shift;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.util.Utility;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.ui.shift.lineitems.RequestLineItem;
import com.valdanix.mmc.ui.shift.lineitems.SwapLineItem;
import com.valdanix.mmc.ui.shift.lineitems.UnscheduledLineItem;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class GenericScheduleViewFactory {

	/**
	 * Default job name for a segment with no job description.
	 */
	public static final String REG = "REG";

	private LayoutInflater inflator;

	private Resources res;

	public GenericScheduleViewFactory(GenericScheduleActivity genericScheduleActivity) {
		this.res = genericScheduleActivity.getResources();
		this.inflator = genericScheduleActivity.getLayoutInflater();

	}

	/**
	 * Shows a scheduled shift: its time range in the time view and its job in the title view.
	 */
	public View createScheduledLineItem(ScheduleShiftModel s) {
		LinearLayout lli = (LinearLayout) inflator.inflate(R.layout.shift_item,
				null);
		TextView timeView = (TextView) lli.findViewById(R.id.time);
		TextView jobView = (TextView) lli.findViewById(R.id.title);
		timeView.setBackgroundDrawable(null);
		// A shift with an empty property table gets blue time text.
		if (s.getPropertyTableSize() == 0) {
			timeView.setTextColor(Color.rgb(108, 157, 207));
		}
		String text = Utility.getSegmentTime(s.getStartTime(), s.getEndTime(), false);

		timeView.setText(text+" ");
		timeView.setTextSize(12);
		// Without a time range, the job line is hidden and the time is centred both ways; the two
		// gravity flags use separate bits, so adding them is the same as OR-ing them.
		if (text == null) {
			jobView.setVisibility(View.GONE);
			timeView.setGravity(Gravity.CENTER_HORIZONTAL + Gravity.CENTER_VERTICAL);
		} else {
			jobView.setTextColor(Color.BLACK);
			jobView.setTextSize(12);
			
			// A description equal to ZERO shows the job alone. Anything else adds the open-shift
			// prefix, for example "<open shift> - Cashier" for job Cashier.
			if (s.getDescription().equals(MobileConnectConstants.ZERO))
				jobView.setText(s.getJob());
			else {
				String open_shift = res.getString(R.string.open_shift);
				jobView.setText(open_shift+ " - "+s.getJob());
			}
			
			jobView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		return lli;
	}
	
	public View createRequestItem(ApprovalModal request, int dialogID) {
		LinearLayout lli = (LinearLayout) inflator.inflate(R.layout.shift_item,
				null);
		Button timeView = (Button) lli.findViewById(R.id.time);
		TextView jobView = (TextView) lli.findViewById(R.id.title);
		// The time button shows the request type, split by UtilsR7.splitCamelCase.
		String timeViewText = UtilsR7.splitCamelCase(request
				.getType());

		timeView.setText(timeViewText);
		
		timeView.setBackgroundDrawable(null);
		
		String s = request.getStatus();
		// Status "rejected" in any letter case is replaced by the rejectedAlternative string;
		// other statuses are shown as they are.
		if (s.equalsIgnoreCase("rejected")) {
			s = res.getString(R.string.rejectedAlternative);
		}
		jobView.setText(s);
		jobView.setTextColor(Color.BLACK);
		jobView.setTextSize(12);
		jobView.setTypeface(Typeface.DEFAULT_BOLD);
		return lli;
	}

	/**
	 * Same null-to-REG rule as the activity's private helper.
	 */
	public static String getSegmentJob(ScheduleShiftSegmentsModel s) {
		String jobName = s.jobDescription;
		if (jobName == null) {
			jobName = REG;
		}
		return jobName;
	}

	/**
	 * The line item acts as the click listener, so a tap on the row or its time button reaches it.
	 */
	public View createRequestItem(RequestLineItem requestLineItem) {
		return tappable(createRequestItem(requestLineItem.getRequest(), requestLineItem
				.getDialogId()), requestLineItem);
	}

	/** A tap on the row or on its time button goes to the line item. */
	private static View tappable(View row, View.OnClickListener lineItem) {
		row.setOnClickListener(lineItem);
		row.findViewById(R.id.time).setOnClickListener(lineItem);
		return row;
	}

	public View createSwapItem(SwapShiftRequestModel swap, Intent intent) {
		LinearLayout lli = (LinearLayout) inflator.inflate(R.layout.shift_item,
				null);
		Button timeView = (Button) lli.findViewById(R.id.time);
		TextView jobView = (TextView) lli.findViewById(R.id.title);

		final String TYPE_TEXT = res.getString(R.string.shift_swap_request);
		
		String incoming = res.getString(R.string.incoming);
		String outgoing = res.getString(R.string.outgoing);
		
		// Label reads as the swap-request text, then " - ", then incoming or outgoing, taken from
		// swap.isIncoming().
		timeView.setText(TYPE_TEXT + " - "
				+ (swap.isIncoming() ? incoming : outgoing));
		timeView.setBackgroundDrawable(null);
		String s = swap.getStatus();
		// Here only an exact, case-sensitive match with REJECTED is replaced, unlike the
		// case-insensitive check for requests.
		if (s.equals(MobileConnectConstants.REJECTED)) {
			s = res.getString(R.string.rejectedAlternative);
		}
		
		jobView.setText(s);
		jobView.setTextColor(Color.BLACK);
		jobView.setTextSize(12);
		jobView.setTypeface(Typeface.DEFAULT_BOLD);
		
		return lli;
	}

	public View createUnscheduledView(ArrayList<ScheduleShiftModel> _openShifts, int requestType) {
		LinearLayout lli = (LinearLayout) inflator.inflate(R.layout.shift_item,
				null);
		Button timeView = (Button) lli.findViewById(R.id.time);
		timeView.setBackgroundDrawable(null);
		String unscheduledS = res.getString(R.string.unscheduled);
		timeView.setText(unscheduledS);
		TextView jobView = (TextView) lli.findViewById(R.id.title);

		jobView.setTextColor(Color.BLACK);
		jobView.setTextSize(12);
		jobView.setTypeface(Typeface.DEFAULT_BOLD);
		// INVISIBLE hides the title but keeps its space in the row, unlike GONE.
		jobView.setVisibility(View.INVISIBLE);
		return lli;
	}

	public View createUnscheduledView(
			UnscheduledLineItem unscheduledLineItem) {
		return tappable(createUnscheduledView(unscheduledLineItem.getOpenShifts(), unscheduledLineItem.getDialogId()),
				unscheduledLineItem);
	}

	public View createSwapItem(SwapLineItem swapLineItem) {
		return tappable(createSwapItem(swapLineItem.getSwap(), swapLineItem.getIntent()), swapLineItem);
	}

	/**
	 * Collects the distinct non-null job descriptions. For example, segments A, B, A and null give
	 * "A,B" or "B,A", since HashSet order is not fixed.
	 */
	public static String getJobNames(Vector<ScheduleShiftSegmentsModel> shiftSegmentList) {
		Set<String> jobs = new HashSet<String>();
				
		for (ScheduleShiftSegmentsModel s : shiftSegmentList) {
			if (s.jobDescription != null) {
				jobs.add(s.jobDescription);
			}
		}
		return setToString(jobs);
	}
	
	/**
	 * Same as getJobNames but for location descriptions.
	 */
	public static String getLocationNames(Vector<ScheduleShiftSegmentsModel> shiftSegmentList) {
		Set<String> locations = new HashSet<String>();
		for (ScheduleShiftSegmentsModel s : shiftSegmentList) {
			if (s.locDescription != null) {
				locations.add(s.locDescription);
			}
		}
		
		return setToString(locations);
	}

	/**
	 * Joins with bare commas and no spaces; an empty set gives "".
	 */
	private static String setToString(Set<String> s) {
		StringBuilder sb = new StringBuilder();
		String sep = "";
		for (Object object : s) {
	        sb.append(sep).append(object);
	        sep = ",";
	    }
		return sb.toString();
	}

}
