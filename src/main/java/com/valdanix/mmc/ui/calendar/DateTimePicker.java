package com.valdanix.mmc.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.valdanix.mmc.core.R;

import java.util.Calendar;

/**
 * A date and a time picker on two pages of a switcher, with a button to show each page. Declared
 * in date_time_dialog; it starts at the current date and time.
 */
public class DateTimePicker extends RelativeLayout implements View.OnClickListener {

	private final ViewSwitcher viewSwitcher;
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final Button switchToDate;
	private final Button switchToTime;

	/**
	 * Supplies what the pickers do not hold: seconds, milliseconds and the time zone.
	 */
	private Calendar calendar;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.datetimepicker, this, true);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.DateTimePickerVS);
		// The date page comes first, then the time page.
		inflater.inflate(R.layout.datepicker, viewSwitcher, true);
		inflater.inflate(R.layout.timepicker, viewSwitcher, true);
		datePicker = (DatePicker) viewSwitcher.findViewById(R.id.DatePicker);
		timePicker = (TimePicker) viewSwitcher.findViewById(R.id.TimePicker);

		switchToDate = (Button) findViewById(R.id.SwitchToDate);
		switchToTime = (Button) findViewById(R.id.SwitchToTime);
		switchToDate.setOnClickListener(this);
		switchToTime.setOnClickListener(this);
		// The switcher opens on the date page, so that page's button starts disabled.
		switchToDate.setEnabled(false);

		reset();
	}

	/**
	 * Shows the page of the pressed button; the button of the shown page is disabled.
	 */
	public void onClick(View v) {
		// ViewSwitcher wraps around at either end. Without the child checks, pressing the button
		// of the page already shown would flip to the other page.
		if (v == switchToDate && viewSwitcher.getDisplayedChild() != 0) {
			viewSwitcher.showPrevious();
		} else if (v == switchToTime && viewSwitcher.getDisplayedChild() != 1) {
			viewSwitcher.showNext();
		}
		// Child 0 is the date page and child 1 the time page, as set by the inflation order in the
		// constructor.
		switchToDate.setEnabled(viewSwitcher.getDisplayedChild() != 0);
		switchToTime.setEnabled(viewSwitcher.getDisplayedChild() != 1);
	}

	public void setIs24HourView(boolean is24HourView) {
		timePicker.setIs24HourView(is24HourView);
	}

	/**
	 * Shows the given date and time. The calendar is copied, so the caller's stays unchanged.
	 */
	public void setCalendar(Calendar cal) {
		calendar = (Calendar) cal.clone();
		showCalendar();
	}

	/**
	 * A new Calendar with the picked date and time; later picking does not change it.
	 */
	public Calendar getCalendar() {
		// Values typed into the pickers' fields are taken when the fields lose focus.
		datePicker.clearFocus();
		timePicker.clearFocus();
		Calendar cal = (Calendar) calendar.clone();
		// getCurrentHour is 0-23 even in 12-hour view. The five-field set leaves seconds,
		// milliseconds and zone as they are in calendar.
		cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		return cal;
	}

	/**
	 * Back to the current date and time.
	 */
	public void reset() {
		// The seconds and milliseconds of this moment remain in the calendar and end up in every
		// getCalendar result until setCalendar is called.
		calendar = Calendar.getInstance();
		showCalendar();
	}

	/**
	 * The month counts from 0, as in Calendar.
	 */
	public void updateDate(int year, int monthOfYear, int dayOfMonth) {
		datePicker.updateDate(year, monthOfYear, dayOfMonth);
	}

	public void updateTime(int hourOfDay, int minute) {
		// The hour is 0-23 whatever setIs24HourView chose.
		timePicker.setCurrentHour(hourOfDay);
		timePicker.setCurrentMinute(minute);
	}

	private void showCalendar() {
		updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
	}
}
