/*
 * Gives any View the date-and-time dialog behavior of DateTimeButton by taking over its click
 * listener. The value lives in cal. The dialog's Set button replaces cal, updates the text and
 * notifies the listener, while Reset restores the picker to resetDate when one is given. Text is
 * written only when the wrapped view is a Button; for other views callers read the value through
 * getTime or getTimeFormatted.
 */
package com.valdanix.mmc.ui.calendar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
 * 日期和时间的显示按钮，点击后会出现一个日期和时间设置的对话框供设置用户操作，可以直接包裹任何一个View，设置相同的点击监听 TODO 检查代码
 * FIXME
 */
public class DateTimeButtonWrapper implements View.OnClickListener {

	SimpleDateFormat sdf = DateFormatSetting.DATE_AND_TIME_FORMAT;

	private Calendar cal;

	private View targetView;

	public DateTimeButtonWrapper(View targetV) {
		this.targetView = targetV;
		// Replaces any click listener already on the view.
		init();
	}

	DateTimeChangeListener dateTimeListener;

	/**
	 * Optional; while it is null the Reset button falls back to the picker's own reset.
	 */
	private Date resetDate;

	public void setResetDate(Date resetDate) {
		this.resetDate = resetDate;
	}

	private void init() {
		cal = Calendar.getInstance();

		this.targetView.setOnClickListener(this);
		updateDisplay();
	}

	public void onClick(View v) {
		showDialog();
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(targetView
				.getContext());
		LayoutInflater li = (LayoutInflater) targetView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
				// Assigns a new object, so a Calendar taken earlier from getCalendar no longer
				// tracks this wrapper.
				cal = mDateTimePicker.getCalendar();
				updateDisplay();
				mDateTimeDialog.cancel();
				if (dateTimeListener != null) {
					dateTimeListener.onDateTimeChange(DateTimeButtonWrapper.this);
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
				// Copies the year, the zero-based month and the day, then the 24-hour hour and the
				// minute, from resetDate into the picker; nothing is saved until Set is pressed.
				if (resetDate != null) {
					Calendar resetCalendar = Calendar.getInstance();
					resetCalendar.setTime(resetDate);
					mDateTimePicker.updateDate(resetCalendar
							.get(Calendar.YEAR), resetCalendar
							.get(Calendar.MONTH), resetCalendar
							.get(Calendar.DATE));
					mDateTimePicker.updateTime(resetCalendar
							.get(Calendar.HOUR_OF_DAY), resetCalendar
							.get(Calendar.MINUTE));
				} else {
					mDateTimePicker.reset();
				}

			}
		});
		mDateTimeDialog.show();
	}

	/**
	 * 目前用于把日期更新为简洁形式
	 */
	public void updateDisplay() {
		// Non-Button views keep their own content; the formatted text is still available from
		// getTimeFormatted.
		if (this.targetView instanceof Button) {
			((Button) targetView).setText(this.getTimeFormatted());
		}
	}

	public String getTimeFormatted() {
		return sdf.format(cal.getTime());
	}

	public void setDateTimeChangeListener(DateTimeChangeListener listener) {
		dateTimeListener = listener;
	}

	public Date getTime() {
		return cal.getTime();
	}

	public Calendar getCalendar() {
		return cal;
	}

	public void setTime(Date time) {
		this.cal.setTime(time);
		updateDisplay();
	}

	public static interface DateTimeChangeListener {
		public void onDateTimeChange(DateTimeButtonWrapper tb);
	}

	public void enabled(boolean flag) {
		// A disabled view delivers no clicks, so the dialog cannot open.
		this.targetView.setEnabled(flag);
	}
}
