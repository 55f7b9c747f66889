/*
 * A layout that calls its click listener on each ACTION_UP and lets its drawable state change only
 * after a touch. Unlike the button version, both constructors enable toFixBackground. anyTouched
 * is set by every touch event, read by drawableStateChanged and onDraw, and cleared after each
 * draw. The untouched state restores the first background, and the touched state paints dark gray.
 */
package com.valdanix.mmc.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.valdanix.j2me.framework.app.MMCApplication;

class CustomClickFixLinearLayout extends LinearLayout {
	OnClickListener clickListener ;

	Drawable background = null;
	
	public boolean toFixBackground = false;
	
	public CustomClickFixLinearLayout(Context context) {
		super(context);
		this.initLinearLayout(context);
	}

	public CustomClickFixLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLinearLayout(context);
	}
	
	private void initLinearLayout(Context context){
		this.toFixBackground = true;
	}
	
	/**
	 * Set by each touch event and cleared at the end of onDraw, so the gray look lasts one draw
	 * after a touch.
	 */
	boolean anyTouched = false;
	@Override
	protected void drawableStateChanged() {
		if (anyTouched || !toFixBackground)
			super.drawableStateChanged();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//this is the easiest customization 
		if(MMCApplication.getInstance().isDebugMode)
			System.out.println(" touched!!!!!!!!!!");
		anyTouched = true;
		boolean retval = true;

		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		// The up event is returned true without reaching super, so the stored listener is called
		// only from here.
		case MotionEvent.ACTION_UP:
			if (clickListener != null) {
				clickListener.onClick(this);
			}

			break;
		default:
			retval = super.onTouchEvent(event);
			break;
		}
		return retval;
	}
	
	protected void onDraw(Canvas canvas) {
		if (background == null)
			background = this.getBackground();
		if (!anyTouched ) {
			setPressed(false);
			if (toFixBackground) {
				setBackgroundDrawable(background);
			}
			
		} else {
			if (toFixBackground) {
				setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
			}
		}
		super.onDraw(canvas);
		// reset the flag
		anyTouched = false;
	}
	
	/**
	 * The listener is stored as well as registered, because onTouchEvent calls it itself.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
		super.setOnClickListener(l);
	} 
	
}
