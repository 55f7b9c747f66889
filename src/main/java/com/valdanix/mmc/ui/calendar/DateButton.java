package com.valdanix.mmc.ui.calendar;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import app.settings.DateFormatSetting;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The date twin of TimeButton: a button showing a date, which opens a date dialog on click.
 */
public class DateButton extends Button implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener {

	/**
	 * This holds the shared format from DateFormatSetting, so changing its pattern here would
	 * change it everywhere that format is used.
	 */
	SimpleDateFormat sdf = DateFormatSetting.NORMAL_DATE_FORMAT;

	Calendar cal;

	/**
	 * Starts at today and shows it immediately.
	 */
	public DateButton(Context context) {
		super(context);
		this.setOnClickListener(this);
		cal = Calendar.getInstance();
		updateDisplay();
	}

	public void onClick(View v) {
		showDialog();
	}

	/**
	 * The dialog starts from cal, and nothing changes until it is set.
	 */
	private void showDialog() {
		DatePickerDialog dialog = new DatePickerDialog(getContext(), this,
				cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void updateDisplay() {
		this.setText(sdf.format(cal.getTime()));
	}

	public Date getTime() {
		// Each call returns a new Date; changing it does not move the button.
		return cal.getTime();
	}

	public void setTime(Date date) {
		this.cal.setTime(date);
		this.updateDisplay();
	}

	/**
	 * Only the date part of cal changes; its time of day is kept.
	 */
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear counts from 0, as Calendar does, so it is passed on unchanged.
		cal.set(year, monthOfYear, dayOfMonth);
		updateDisplay();
	}
}
