/*
 * Draws the seven weekday labels, Sunday first, in one row on a fixed baseline, one cell width
 * apart.
 */
package com.valdanix.mmc.ui.calendar;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.core.R;

public class WeekTitle {

	/** 左上角的坐标x轴 */
	int startX;

	/** 左上角的坐标y轴 */
	int startY;

	/** cell的宽度 */
	int cellWidth;

	/**
	 * Loaded once when the class loads, from the application singleton, so the labels keep the
	 * language in effect at that time.
	 */
	private static Resources res = MMCApplication.getInstance().getResources();

	private static final String[] weekDays = { res.getString(R.string.sun),
			res.getString(R.string.mon), res.getString(R.string.tue),
			res.getString(R.string.wed), res.getString(R.string.thu),
			res.getString(R.string.fri), res.getString(R.string.sat) };

	public WeekTitle(int startX, int startY, int w) {
		this.startX = startX;
		this.startY = startY;
		this.cellWidth = w;
		mPaint.setColor(Color.BLACK);
		mPaint.setTextSize(13);
		mPaint.setFakeBoldText(true);
	}

	Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG
			| Paint.ANTI_ALIAS_FLAG);

	public void draw(Canvas canvas) {
		// Label i starts at startX + i * cellWidth; with startX 48 and width 58, Wednesday (i = 3)
		// starts at 222. Each position is also printed to standard output.
		for (int i = 0; i < weekDays.length; ++i) {
			System.out.println(cellWidth + "draw " + weekDays[i] + " x: "
					+ (startX + i * cellWidth) + " Y:" + startY);
			canvas.drawText(weekDays[i], startX + i * cellWidth, startY, mPaint);
		}
	}
}
