/*
 * Turns a vector of shifts into an expandable list in which each shift is a group and each of its
 * segments is a child. A group row is headed by the employee name. With at most one segment it
 * shows location/job and a time range; otherwise it shows a segment count. Child rows show each
 * segment's job name and time range. Both row kinds use the container from getContainer and
 * rebuild their single line item on every bind, so recycled views of either kind can be rebound.
 */
package com.valdanix.mmc.ui.shift;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.employee.ScheduleShiftSegmentsModel;
import com.valdanix.mmc.java.settings.DateFormatSetting;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.util.Vector;

public class ExpandableTeamScheduleResultAdapter extends BaseExpandableListAdapter
{
	/**
	 * Kept as passed in; group positions index straight into it.
	 */
	private Vector<ScheduleShiftModel> shifts;
	private Activity act;

	public ExpandableTeamScheduleResultAdapter (Activity act, Vector<ScheduleShiftModel> schedule)
	{
		this.shifts = schedule;
		this.act = act;
	}

	public boolean hasStableIds ()
	{
		return true;
	}

	public int getGroupCount ()
	{
		return shifts.size ();
	}

	public int getChildrenCount (int groupPosition)
	{
		ScheduleShiftModel s = shifts.get (groupPosition);
		// A shift with exactly one segment still yields one child, repeating the details shown on
		// its group row.
		return s.getSegmentCount ();
	}

	public Object getGroup (int groupPosition)
	{
		return shifts.get (groupPosition);
	}

	public Object getChild (int groupPosition, int childPosition)
	{
		// Returns the whole shift rather than the segment; getChildView looks the segment up
		// itself.
		return shifts.get (groupPosition);
	}

	public long getGroupId (int groupPosition)
	{
		// Ids are list positions, so a given id names the same shift only while the vector keeps
		// its order.
		return groupPosition;
	}

	public long getChildId (int groupPosition, int childPosition)
	{
		return childPosition;
	}

	public View getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		ViewGroup item;
		FancyLineItemContainer fliContainer;
		if (convertView == null)
		{
			item = getContainer ();
		}
		else
		{
			item = (ViewGroup)convertView;
		}

		fliContainer = new FancyLineItemContainer ((LinearLayout)item);

		ScheduleShiftModel curShift = shifts.get (groupPosition);
		String name = TeamScheduleActivity.getEmployeeName(curShift);
		fliContainer.setHeader (name);
		// Clearing first stops a recycled view from keeping line items from its previous binding.
		fliContainer.removeAllLineItems ();
		FancyLineItem fli = new FancyLineItem (act.getLayoutInflater ());
		fliContainer.addLineItem (fli);
		fli.enableClickIcon (true);
		int segmentCount = curShift.getSegmentCount ();
		// Zero or one segment: for example location "North" and job "Cashier" display as
		// "North/Cashier", and a null or empty location leaves just "Cashier". Three segments
		// instead display as "3 " followed by the segments string.
		if (segmentCount <= 1)
		{
			// Build job name - which is a composite of the shift location and the
			// job name to display (if filled in)
			String jobText = curShift.getJob ();
			if (curShift.location != null && curShift.location.length () > 0)
			{
				jobText = curShift.location + "/" + jobText;
			}
			fli.setFirstLevelItem (jobText);
			fli.setSecondLevelItem (DateFormatSetting.TIME_FORMAT.format (curShift.startTime) + " - "
				+ DateFormatSetting.TIME_FORMAT.format (curShift.endTime));
		}
		else
		{
			fli.setFirstLevelItem (segmentCount + " " + act.getString (R.string.segments));
		}
		return item;
	}

	private ViewGroup getContainer ()
	{
		FancyLineItemContainer fliContainer = new FancyLineItemContainer (act.getLayoutInflater ());
		return fliContainer.getLayout ();

	}

	private ViewGroup getGenericView ()
	{
		FancyLineItem fli = new FancyLineItem (act.getLayoutInflater ());
		return fli.getLayout ();

	}

	public View getChildView (int groupPosition, int childPosition, boolean isLastChild, View convertView,
		ViewGroup parent)
	{
		ViewGroup item;
		FancyLineItemContainer fliContainer;
		if (convertView == null)
		{
			item = getContainer ();
		}
		else
		{
			item = (ViewGroup)convertView;
		}

		fliContainer = new FancyLineItemContainer ((LinearLayout)item);
		fliContainer.removeAllLineItems ();
		FancyLineItem fli = new FancyLineItem (act.getLayoutInflater ());
		fliContainer.addLineItem (fli);
		fli.enableClickIcon (true);

		ScheduleShiftModel curShift = shifts.get (groupPosition);
		// childPosition stays below getSegmentCount, since getChildrenCount reports that count.
		ScheduleShiftSegmentsModel segment = curShift.getSegment (childPosition);
		fli.setFirstLevelItem (segment.jobDisplayName);
		fli.setSecondLevelItem (DateFormatSetting.TIME_FORMAT.format (segment.startTime) + " - "
			+ DateFormatSetting.TIME_FORMAT.format (segment.endTime));
		return item;
	}

	public boolean isChildSelectable (int groupPosition, int childPosition)
	{
		return true;
	}

}
