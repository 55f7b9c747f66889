/*
 * Shows a time on a button as hh:mm with a localized AM or PM suffix and edits it through a
 * TimePickerDialog. cal holds the value. mHour and mMinutes are derived from it after every change
 * and are used only for the text.
 */
package com.valdanix.mmc.ui.calendar;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.valdanix.mmc.core.R;

import java.util.Calendar;
import java.util.Date;

/**
 * TODO FIXME 还未根据DateFormatSetting调整
 */
public class TimeButton extends Button implements View.OnClickListener,
		TimePickerDialog.OnTimeSetListener {

	Calendar cal;

	public TimeButton(Context context) {
		super(context);
		init();
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setOnClickListener(this);
		cal = Calendar.getInstance();
		// Calendar.HOUR is the 12-hour field, 0 to 11; the AM or PM suffix is read from cal in
		// updateDisplay.
		mHour = cal.get(Calendar.HOUR);
		mMinutes = cal.get(Calendar.MINUTE);
		updateDisplay();
	}

	private int mHour;

	private int mMinutes;

	public void onClick(View v) {
		showDialog();
	}

	private void showDialog() {
		TimePickerDialog dialog = new TimePickerDialog(getContext(), this,
				cal.get(Calendar.HOUR_OF_DAY), mMinutes, false);
		dialog.show();
	}

	private void updateDisplay() {
		boolean isAm = cal.get(Calendar.AM_PM) == Calendar.AM;
		String amStr = " " + getContext().getString(R.string.am_time);
		String pmStr = " " + getContext().getString(R.string.pm_time);

		this.setText(new StringBuilder().append(pad(mHour)).append(":").append(
				pad(mMinutes)).append(isAm ? amStr : pmStr));
	}

	/**
	 * Zero-pads to two digits, so 7 becomes "07" and 10 stays "10".
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	public Date getTime() {
		return cal.getTime();
	}

	public void setTime(Date date) {
		this.cal.setTime(date);
		this.mHour = cal.get(Calendar.HOUR);
		this.mMinutes = cal.get(Calendar.MINUTE);
		this.updateDisplay();
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The picker returns a 24-hour value. For 15:05, HOUR_OF_DAY becomes 15, mHour becomes 3,
		// and the text ends with the PM string.
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		mHour = cal.get(Calendar.HOUR);
		mMinutes = cal.get(Calendar.MINUTE);
		updateDisplay();
	}
}
