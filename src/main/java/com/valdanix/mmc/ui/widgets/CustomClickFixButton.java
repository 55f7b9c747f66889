/*
 * A button that calls its click listener on each ACTION_UP and lets its drawable state change only
 * after a touch. anyTouched is set by every touch event, read by drawableStateChanged and onDraw,
 * and cleared at the end of each onDraw. toFixBackground is true only with the context-only
 * constructor. In that case untouched draws restore the first background and touched draws paint
 * dark gray.
 */
package com.valdanix.mmc.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.valdanix.j2me.framework.app.MMCApplication;

public class CustomClickFixButton extends Button {
	/**
	 * Kept so that onTouchEvent can call the listener directly on ACTION_UP.
	 */
	OnClickListener clickListener ;

	/**
	 * Captured on the first draw and reused to restore the look after a touched frame.
	 */
	Drawable background = null;
	
	public boolean toFixBackground = false;
	
	public CustomClickFixButton(Context context) {
		super(context);
		this.toFixBackground = true;
	}

	public CustomClickFixButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	boolean anyTouched = false;
	
	public CustomClickFixButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
		super.setOnClickListener(l);
	}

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
		// Masking drops the pointer-index bits so only the action kind is compared.
		switch (action & MotionEvent.ACTION_MASK) {
		// ACTION_UP is consumed here and not passed to super, so the listener runs from this
		// branch.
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

}
