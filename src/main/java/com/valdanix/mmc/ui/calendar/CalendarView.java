/*
 * Draws a month calendar as a 6-by-7 grid of day cells over a background image and turns taps and
 * horizontal swipes into cell and month events. The constructor reads the screen width, then
 * initCalendarView loads the dimensions, shifts the left margins and calls initCells, which builds
 * the Cell grid from mHelper's month and marks today's cell. Month changes and setTimeInMillis
 * only move mHelper or mRightNow. The grid is rebuilt only by initCells, reached through
 * updateView or goToday, and onDraw paints the stored cells. Taps and swipe decisions go to the
 * OnCellTouchListener, which must be set before any swipe arrives.
 */
package com.valdanix.mmc.ui.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.CustomOnTouchListener;

import java.util.Calendar;

import net.rim.device.api.util.IntHashtable;

public class CalendarView extends ImageView {

	/**
	 * Tracks the displayed year and month and supplies the day digits for each row. It is built
	 * without a week-start argument, so rows start on Sunday: column 0 is Sunday and column 6 is
	 * Saturday.
	 */
	public MonthDisplayHelper mHelper;

	/**
	 * Reference date; its year, month and day decide which cell is marked as today.
	 */
	private Calendar mRightNow = null;

	/**
	 * 是否目前使用固定的定位参数，如果为false请提供客户的边距和长宽参数
	 */
	private static final boolean USE_FIXED_DIMENSION = true;

	/**
	 * TODO FIXME 检查代码，使用相对定位
	 */
	private static int WEEK_TOP_MARGIN = 38;

	private static int WEEK_LEFT_MARGIN = 40;

	private static int CELL_WIDTH = 58;

	private static int CELL_HEIGH = 53;

	private static int CELL_MARGIN_TOP = 56;

	private static int CELL_MARGIN_LEFT = 39;

	private static float CELL_TEXT_SIZE;

	private static final String TAG = "CalendarView";

	private Drawable mWeekTitle = null;

	private static class CalendarDay {
		public int day;

		public boolean thisMonth;

		public CalendarDay(int day, boolean thisMonth) {
			this.day = day;
			this.thisMonth = thisMonth;
		}

		public CalendarDay(int day) {
			this(day, false);
		}
	}

	private class RedCell extends Cell {
		public RedCell(int dayOfMon, Rect rect, float s) {
			super(dayOfMon, rect, s);
			mPaint.setColor(0xdddd0000);
			color = 0xffff0000;
		}

		public RedCell(boolean b, int dayOfMon, Rect rect, float s) {
			super(b, dayOfMon, rect, s);
			mPaint.setColor(0xdddd0000);
			color = 0xffff0000;
		}
	}

	private class GrayCell extends Cell {
		public GrayCell(int dayOfMon, Rect rect, float s) {
			super(dayOfMon, rect, s);
			mPaint.setColor(Color.LTGRAY);
			color = Color.LTGRAY;
		}

		public GrayCell(boolean b, int dayOfMon, Rect rect, float s) {
			super(b, dayOfMon, rect, s);
			mPaint.setColor(Color.LTGRAY);
			color = Color.LTGRAY;
		}
	}

	/**
	 * Keys are day-of-month numbers, and any non-null value marks that day of the displayed month
	 * as scheduled. It is read only inside initCells, so set it before calling updateView.
	 */
	public IntHashtable daysWithSchedule;

	/**
	 * Its bounds are moved onto today's cell, and onDraw fills that rectangle as the background
	 * for today.
	 */
	Drawable mDecoration = null;

	/**
	 * Rows are weeks (6) and columns are weekdays (7), the same shape MonthDisplayHelper reports.
	 */
	private Cell[][] mCells = new Cell[6][7];

	private OnCellTouchListener mOnCellTouchListener = null;

	private Cell mToday = null;

	Bitmap scheduledIcon = null;

	int displayWidth = 0;

	CellGrid grid = null;

	WeekTitle weekTitle = null;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mDecoration = new PaintDrawable();
		WindowManager mWinMgr = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		displayWidth = mWinMgr.getDefaultDisplay().getWidth();
		initCalendarView();
	}

	private void initCalendarView() {

		mRightNow = Calendar.getInstance();
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH));
		Resources res = getResources();
		// Resource dimensions overwrite the static layout values, which every instance shares.
		if (USE_FIXED_DIMENSION) {
			WEEK_TOP_MARGIN = (int) res
					.getDimension(R.dimen.week_top_margin);
			WEEK_LEFT_MARGIN = (int) res
					.getDimension(R.dimen.week_left_margin);
			CELL_WIDTH = (int) res.getDimension(R.dimen.cell_width);
			CELL_HEIGH = (int) res.getDimension(R.dimen.cell_heigh);
			CELL_MARGIN_TOP = (int) res
					.getDimension(R.dimen.cell_margin_top);
			CELL_MARGIN_LEFT = (int) res
					.getDimension(R.dimen.cell_margin_left);
			CELL_TEXT_SIZE = res.getDimension(R.dimen.cell_text_size);
		}

		// Widths from 320 to 480 keep the resource margins. Wider or narrower screens shift both
		// left margins by half the distance to the nearest bound: a width of 720 gives (720-480)/2
		// = 120, and a width of 240 gives (240-320)/2 = -40.
		if (displayWidth > 480 || displayWidth < 320) {
			int offset = (displayWidth - 480) / 2;
			if (displayWidth < 320) {
				offset = (displayWidth - 320) / 2;
			}
			WEEK_LEFT_MARGIN += offset;
			CELL_MARGIN_LEFT += offset;
		}

		grid = new CellGrid(WEEK_LEFT_MARGIN + 1, WEEK_TOP_MARGIN + 18,
				CELL_WIDTH, CELL_HEIGH);
		weekTitle = new WeekTitle(WEEK_LEFT_MARGIN + 8, WEEK_TOP_MARGIN + 10,
				CELL_WIDTH);

		setImageResource(R.drawable.background);
		mWeekTitle = res.getDrawable(R.drawable.calendar_week);
		// Anchors the week header drawable at the week margins at its natural size.
		mWeekTitle.setBounds(WEEK_LEFT_MARGIN, WEEK_TOP_MARGIN, WEEK_LEFT_MARGIN
				+ mWeekTitle.getMinimumWidth(), WEEK_TOP_MARGIN
				+ mWeekTitle.getMinimumHeight());
		initCells();
		// Taps go to touchEvent. A swipe changes the month only when the listener's swipeValid
		// approves it, and a right swipe moves forward.
		setOnTouchListener(new CustomOnTouchListener() {
			public void onClick(android.view.MotionEvent motionevent) {
				touchEvent(motionevent);
			}

			public void onSwipe(MotionEvent event, boolean toRight) {
				if (mOnCellTouchListener.swipeValid(toRight)) {
					if (toRight) {
						nextMonth();
					} else {
						previousMonth();
					}
				}
			};
		});
	}

	private void initCells() {
		// Step one records each cell's day number and whether it lies in the displayed month. Step
		// two turns that into Cell objects with screen rectangles.
		CalendarDay[][] tmp = new CalendarDay[6][7];

		for (int i = 0; i < tmp.length; i++) {
			int[] n = mHelper.getDigitsForRow(i);
			for (int i2 = 0; i2 < n.length; i2++) {
				if (mHelper.isWithinCurrentMonth(i, i2)) {
					tmp[i][i2] = new CalendarDay(n[i2], true);
				} else {
					tmp[i][i2] = new CalendarDay(n[i2]);
				}
			}
		}

		// Stays 0 unless the displayed month is mRightNow's month, so no cell matches and mToday
		// stays null.
		int today = 0;

		Calendar calendar = mRightNow;
		mToday = null;
		int mTodayMonth = calendar.get(Calendar.MONTH);
		if (MMCApplication.getInstance().isDebugMode) {
			System.out.println(" mHelper.getMonth()" + mHelper.getMonth()
					+ " thisMonth" + mTodayMonth);
		}

		if (mHelper.getYear() == calendar.get(Calendar.YEAR)
				&& mHelper.getMonth() == mTodayMonth) {
			today = calendar.get(Calendar.DATE);
		}

		// Stays true until the first in-month cell is met, so leading out-of-month cells are
		// tagged with the previous month and trailing ones with the next.
		boolean preMonth = true;
		// Cursor rectangle for the top-left cell; each cell gets its own copy before the cursor
		// moves.
		Rect Bound = new Rect(CELL_MARGIN_LEFT, CELL_MARGIN_TOP, CELL_WIDTH
				+ CELL_MARGIN_LEFT, CELL_HEIGH + CELL_MARGIN_TOP);
		for (int i = 0; i < mCells.length; ++i) {
			for (int k = 0; k < mCells[i].length; ++k) {
				if (tmp[i][k].thisMonth) {
					preMonth = false;
					boolean hasSchedule = false;
					if (daysWithSchedule != null
							&& daysWithSchedule.get(tmp[i][k].day) != null) {
						hasSchedule = true;
					}
					// Sunday and Saturday columns get the red style; out-of-month days are gray
					// whatever their column.
					if ((k == 0) || (k == 6)) {
						mCells[i][k] = new RedCell(hasSchedule, tmp[i][k].day,
								new Rect(Bound), CELL_TEXT_SIZE);
					} else {
						mCells[i][k] = new Cell(hasSchedule, tmp[i][k].day,
								new Rect(Bound), CELL_TEXT_SIZE);
					}
					mCells[i][k].month = mHelper.getMonth();
				} else {
					mCells[i][k] = new GrayCell(tmp[i][k].day, new Rect(Bound),
							CELL_TEXT_SIZE);
					// The value is plain arithmetic on the helper's zero-based month.
					mCells[i][k].month = (preMonth ? (mHelper.getMonth() - 1)
							: (mHelper.getMonth() + 1));
				}
				// Moves one column right. After seven columns the row-end code moves down one row
				// height and resets left and right. With left 39 and width 58, the third cell
				// spans 155 to 213.
				Bound.offset(CELL_WIDTH, 0);
				// Only an in-month cell can be today, so a gray day with the same number never
				// matches.
				if ((tmp[i][k].day == today) && (tmp[i][k].thisMonth)) {
					mToday = mCells[i][k];
					mDecoration.setBounds(mToday.getBound());
				}
			}
			Bound.offset(0, CELL_HEIGH);
			Bound.left = CELL_MARGIN_LEFT;
			Bound.right = CELL_MARGIN_LEFT + CELL_WIDTH;
		}
	}

	/** 设置日历参考日期 */
	public void setTimeInMillis(long milliseconds) {
		// Moves the reference date and the displayed month but leaves mCells alone; call
		// updateView afterwards to rebuild and redraw.
		mRightNow.setTimeInMillis(milliseconds);
		mHelper = new MonthDisplayHelper(mRightNow.get(Calendar.YEAR),
				mRightNow.get(Calendar.MONTH));
	}

	public void updateView() {
		// Rebuilds from the current mHelper, daysWithSchedule and mRightNow.
		initCells();
		invalidate();
	}

	/** 获取当前月的年 */
	public int getYear() {
		return mHelper.getYear();
	}

	/** 获取当前月 */
	public int getMonth() {
		return mHelper.getMonth();
	}

	/** 切换到下个月 */
	public void nextMonth() {
		// Clears the selection highlight and advances the helper. Rebuilding is left to the
		// listener's updateViewAfterSwipe, so the listener must be set.
		highlightSelectedDay = false;
		mHelper.nextMonth();
		mOnCellTouchListener.updateViewAfterSwipe(true);
		if (MMCApplication.getInstance().isDebugMode) {
			System.out.println("nextMonth called " + getMonth());
		}
	}

	/** 切换到上个月 */
	public void previousMonth() {
		highlightSelectedDay = false;
		mHelper.previousMonth();
		mOnCellTouchListener.updateViewAfterSwipe(false);
	}

	/** 判断某日是否某年某月的第一天 */
	public boolean firstDay(int day) {
		return day == 1;
	}

	/** 判断某日是否某年某月的最后一天 */
	public boolean lastDay(int day) {
		// Depends on the displayed month, so 31 counts as the last day only in a 31-day month.
		return mHelper.getNumberOfDaysInMonth() == day;
	}

	/** 转到当前时间 */
	public void goToday() {
		// Shows the current month from a fresh Calendar but leaves mRightNow as it is, so the
		// today mark still follows the reference date.
		Calendar cal = Calendar.getInstance();
		mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal
				.get(Calendar.MONTH));
		initCells();
		invalidate();
	}

	/** 返回日历的参考日期 */
	public Calendar getDate() {
		return mRightNow;
	}

	public boolean touchEvent(MotionEvent event) {
		if (MMCApplication.getInstance().isDebugMode) {
			System.out.println("touched! x:" + event.getX() + " y: "
					+ event.getY());
		}
		if (mOnCellTouchListener != null) {
			// Every cell that reports a hit is passed to onTouch, and any hit turns the highlight
			// back on.
			for (final Cell[] arr : mCells) {
				for (final Cell c : arr) {
					if (c.hitTest((int) event.getX(), (int) event.getY())) {
						highlightSelectedDay = true;
						mOnCellTouchListener.onTouch(c);
					}
				}
			}
		}
		// The result comes from ImageView's own touch handling, not from whether a cell was hit.
		return super.onTouchEvent(event);
	}

	/**
	 * Cleared by month changes and set again by a cell tap; onDraw shows today's background only
	 * while it is true.
	 */
	public boolean highlightSelectedDay = true;

	public void setOnCellTouchListener(OnCellTouchListener p) {
		mOnCellTouchListener = p;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawing order is background image, week header, today's rectangle, then the cells, so
		// cell text lies over the highlight.
		super.onDraw(canvas);
		mWeekTitle.draw(canvas);
		if (highlightSelectedDay && mDecoration != null && mToday != null) {
			Paint mPaint = new Paint(Paint.SUBPIXEL_TEXT_FLAG
					| Paint.ANTI_ALIAS_FLAG);
			// 当天的背景色
			mPaint.setColor(0xffffa21c);
			Rect rect = mDecoration.getBounds();
			canvas.drawRect(rect, mPaint);
		}
		for (final Cell[] arr : mCells) {
			for (final Cell c : arr) {
				c.draw(canvas);
			}
		}
	}

	/**
	 * Receives cell taps, decides whether a swipe may change the month and reacts after it does.
	 */
	public static interface OnCellTouchListener {
		/**
		 * 用户点击了cell
		 * 
		 * @param p
		 */
		public void onTouch(Cell p);

		/**
		 * 用户划屏动作
		 * 
		 * @param isNext
		 *            是划到下一个月
		 * @return true 若操作成功，false表示用户划屏无效
		 */
		public boolean swipeValid(boolean isNext);

		/**
		 * Called after mHelper has already moved one month; isNext is true for a forward move.
		 */
		public void updateViewAfterSwipe(boolean isNext);
	}
}
