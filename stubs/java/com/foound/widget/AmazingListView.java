/*
 * Stand-in for the list of the AmazingListView library, which no registry here serves, written
 * from this project's callers: a ListView of an AmazingAdapter that keeps the header of the first
 * row's section pinned at its top.
 */
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AmazingListView extends ListView {

	private View pinnedHeader;
	private AmazingAdapter adapter;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View header) {
		pinnedHeader = header;
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = (AmazingAdapter) adapter;
		super.setAdapter(adapter);
	}

	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeader != null && adapter != null && adapter.getCount() > 0) {
			adapter.configurePinnedHeader(pinnedHeader, getFirstVisiblePosition(), 255);
			pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			pinnedHeader.layout(0, 0, getWidth(), pinnedHeader.getMeasuredHeight());
			pinnedHeader.draw(canvas);
		}
	}
}
