package com.valdanix.mmc.ui.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * One day of the month grid: its number, drawn in its colour, and a bar under it when the day has
 * a schedule. month is the month the day belongs to (-1 or 12 for days of the months around).
 */
public class Cell {

	protected Rect mBound;
	protected int mDayOfMonth;
	protected Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	public int color = Color.BLACK;
	public int month;
	private boolean hasSchedule;

	public Cell(int dayOfMon, Rect rect, float textSize) {
		this(false, dayOfMon, rect, textSize);
	}

	public Cell(boolean hasSchedule, int dayOfMon, Rect rect, float textSize) {
		this.hasSchedule = hasSchedule;
		mDayOfMonth = dayOfMon;
		mBound = rect;
		mPaint.setTextSize(textSize);
		// The colour is read only here. Setting color after construction does not change what draw
		// paints.
		mPaint.setColor(color);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public int getDayOfMonth() {
		return mDayOfMonth;
	}

	public Rect getBound() {
		return mBound;
	}

	public boolean hitTest(int x, int y) {
		return mBound.contains(x, y);
	}

	public void draw(Canvas canvas) {
		// drawText takes the baseline, so the baseline is moved below the centre to centre the
		// digits. A text size of 30 puts it 10 px under centerY.
		canvas.drawText(String.valueOf(mDayOfMonth), mBound.centerX(),
				mBound.centerY() + mPaint.getTextSize() / 3, mPaint);
		if (hasSchedule) {
			// The bar is 3 px tall, ends 3 px above the bottom, and is inset 4 px on each side. It
			// uses the text paint, so it has the number's colour.
			canvas.drawRect(mBound.left + 4, mBound.bottom - 6, mBound.right - 4, mBound.bottom - 3, mPaint);
		}
	}
}
