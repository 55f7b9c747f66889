/*
 * Draws black grid lines for 6 rows and 7 columns of equal cells from a given top-left point.
 */
package com.valdanix.mmc.ui.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 画日历的格子
 * 
 */
public class CellGrid {

	/** 左上角的坐标x轴 */
	int startX;
	/** 左上角的坐标y轴 */
	int startY;
	/** cell的宽度 */
	int cellWidth;
	/** cell的高度 */
	int cellHeight;

	public CellGrid(int startX, int startY, int w, int h) {
		this.startX = startX;
		this.startY = startY;
		this.cellWidth = w;
		this.cellHeight = h;
		mPaint.setColor(Color.BLACK);
	}

	protected Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG
			| Paint.ANTI_ALIAS_FLAG);

	public void draw(Canvas canvas) {
		// Seven horizontal and eight vertical lines bound the cells; startX 10 and width 58 give
		// endX = 10 + 406 = 416.
		int endX = startX + cellWidth * 7;
		int endY = startY + cellHeight * 6;
		for (int i = 0; i < 7; i++) {
			canvas.drawLine(startX, startY + cellHeight * i, endX, startY
					+ cellHeight * i, mPaint);
		}
		for (int i = 0; i < 8; i++) {
			canvas.drawLine(startX + cellWidth * i, startY, startX + cellWidth
					* i, endY, mPaint);
		}
	}
}
