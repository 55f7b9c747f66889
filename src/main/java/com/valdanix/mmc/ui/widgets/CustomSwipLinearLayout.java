package com.valdanix.mmc.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * This class solves problem with swiping inside the LinearLayout in a ListView.
 * 
 * Usage: 
 *  use this LinealLayout as one of the parent layout
 *  could be inside any ListView
 * 	add event like setOnTouchListener(new OnTouchListener(){
 *
 *    public boolean onTouch(View v, MotionEvent event) {
 *       ...
 *    }
 *  }
 *  
 **/

public class CustomSwipLinearLayout extends LinearLayout {
	// Scroll lock states
	private static final int SCROLL_LOCK_NONE = 0;
	private static final int SCROLL_LOCK_VERTICAL = 1;
	private static final int SCROLL_LOCK_HORIZONTAL = 2;

	// Drag detection
	private static final int DRAG_BOUNDS_IN_DP = 20;
	private int mDragBoundsInPx = 0;

	// Touch point tracking
	private float mTouchStartX;
	private float mTouchStartY;

	// current custom listener
	OnTouchListener listener = null;
	
	// Scrolling
	private int mScrollLock = SCROLL_LOCK_NONE;

	// some methods to initialize the parentLinearLayout

	public CustomSwipLinearLayout(Context context) {
		super(context);
		this.initLinearLayout(context);
	}

	public CustomSwipLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initLinearLayout(context);
	}

	private void initLinearLayout(Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 20 dp is turned into pixels and rounded to nearest. At density 1.5 this is 20 * 1.5 +
		// 0.5 = 30.5, which becomes 30 px.
		mDragBoundsInPx = (int) (DRAG_BOUNDS_IN_DP * scale + 0.5f);
	}

	// override onInterceptTouchEvent
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		// The raw action is compared without masking, so pointer index bits on multi-touch events
		// fall through to return false.
		switch (action) 
		{

          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP: 
          {
				if(listener!=null)
				{
					listener.onTouch(this, ev);
				}
			    // UP, CANCEL and DOWN are passed to the listener and to this view's own touch
			    // handling, but never intercepted.
			    super.onTouchEvent(ev);
				break;// break from here
          }
		  case MotionEvent.ACTION_DOWN: 
          {
				mTouchStartX = ev.getX();
				mTouchStartY = ev.getY();
				mScrollLock = SCROLL_LOCK_NONE;
				if(listener!=null)
				{
					listener.onTouch(this, ev);
				}
				super.onTouchEvent(ev);
				break;// break from here
		  }
          case MotionEvent.ACTION_MOVE: 
          {

			// Once the gesture is locked vertical, the rest of it is left to the parent, such as a
			// ListView scroll.
			if (mScrollLock == SCROLL_LOCK_VERTICAL) {
				break;// break from here
			}

			float touchDistanceX = ev.getX() - mTouchStartX;
			float touchDistanceY = ev.getY() - mTouchStartY;

			// Lock scrolling to vertical axis
			if (Math.abs(touchDistanceY) > mDragBoundsInPx) {
				mScrollLock = SCROLL_LOCK_VERTICAL;
				break;// break from here
			}

			// Breach threshold on the horizontal axis. Make sure
			// parent views do not try to intercept the touch.
			if (Math.abs(touchDistanceX) > mDragBoundsInPx) {
				if(listener!=null)
				{
					listener.onTouch(this, ev);
				}
				mScrollLock = SCROLL_LOCK_HORIZONTAL;
				// Returning true takes the gesture from the children once the horizontal bound is
				// passed. The listener gets this MOVE here, and later events arrive through the
				// normal touch path.
				return true;// return from here
			}
         break;
          }
        }// end of switch here
		
		return false;
	}
	
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
		// The listener is kept so the intercept path can forward events that children would
		// otherwise consume.
		this.listener = l;
	}
	
}
