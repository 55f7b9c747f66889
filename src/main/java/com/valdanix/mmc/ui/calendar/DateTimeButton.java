/*
 * Shows a date and time in the DATE_AND_TIME_FORMAT from DateFormatSetting on a button and edits
 * it through a dialog. Each click builds a fresh dialog from the date_time_dialog layout and seeds
 * its DateTimePicker with cal. Only the Set button writes back: it replaces cal, refreshes the
 * text, closes the dialog and notifies the listener. Cancel closes without changes, and Reset only
 * resets the picker.
 */
package com.valdanix.mmc.ui.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import app.settings.DateFormatSetting;

import com.valdanix.mmc.core.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期和时间的显示按钮，点击后会出现一个日期和时间设置的对话框供设置用户操作
 */
public class DateTimeButton extends Button implements View.OnClickListener {

	SimpleDateFormat sdf = DateFormatSetting.DATE_AND_TIME_FORMAT;

	/**
	 * Starts at the current time. getCalendar hands out this same object, so outside changes to it
	 * show only after updateDisplay.
	 */
	Calendar cal;

	public DateTimeButton(Context context) {
		super(context);
		init();
	}

	public DateTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DateTimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	DateTimeChangeListener dateTimeListener;

	public void setDateTimeChangeListener(DateTimeChangeListener listener) {
		dateTimeListener = listener;
	}

	private void init() {
		cal = Calendar.getInstance();

		this.setOnClickListener(this);
		updateDisplay();
	}

	public void onClick(View v) {
		showDialog();
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		final RelativeLayout mDateTimeDialogView = (RelativeLayout) li.inflate(
				R.layout.date_time_dialog, null);
		final DateTimePicker mDateTimePicker = (DateTimePicker) mDateTimeDialogView
				.findViewById(R.id.DateTimePicker);
		mDateTimePicker.setIs24HourView(false);
		builder.setView(mDateTimeDialogView);
		final Dialog mDateTimeDialog = builder.create();
		mDateTimePicker.setCalendar(cal);
		Button mSetDateTime = (Button) mDateTimeDialogView
				.findViewById(R.id.SetDateTime);
		mSetDateTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// cal is replaced by the picker's Calendar, so a Calendar taken earlier from
				// getCalendar no longer belongs to this button.
				cal = mDateTimePicker.getCalendar();
				updateDisplay();
				mDateTimeDialog.cancel();
				if (dateTimeListener != null) {
					dateTimeListener.onDateTimeChange(DateTimeButton.this);
				}
			}
		});
		Button cancelButton = (Button) mDateTimeDialogView
				.findViewById(R.id.CancelDialog);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDateTimeDialog.cancel();
			}
		});
		Button resetButton = (Button) mDateTimeDialogView
				.findViewById(R.id.ResetDateTime);
		resetButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Acts only inside the picker; nothing is kept until Set is pressed.
				mDateTimePicker.reset();
			}
		});
		mDateTimeDialog.show();
	}

	/**
	 * 目前用于把日期更新为简洁形式
	 */
	public void updateDisplay() {
		this.setText(sdf.format(cal.getTime()));
	}

	public Date getTime() {
		return cal.getTime();
	}

	public Calendar getCalendar() {
		return cal;
	}

	public void setTime(Date time) {
		// Changes the existing cal in place, so earlier getCalendar holders see the new time.
		this.cal.setTime(time);
		updateDisplay();
	}

	public interface DateTimeChangeListener {
		/**
		 * 当用户在界面上设置了时间后使用
		 * 
		 * @param tb
		 *            发生时间改变的DateTimeButton
		 */
		public void onDateTimeChange(DateTimeButton tb);
	}
}
