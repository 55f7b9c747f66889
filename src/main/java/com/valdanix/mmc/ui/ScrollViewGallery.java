package com.valdanix.mmc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A sideways-scrolling strip of the time card layout; the time card screen takes it out.
 */
public class ScrollViewGallery extends HorizontalScrollView {

	/**
	 * This two-argument constructor is the one that layout inflation calls.
	 */
	public ScrollViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
