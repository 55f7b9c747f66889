/*
 * Turns raw touch events into tap and horizontal-swipe callbacks that subclasses override. onTouch
 * tracks a mode: a down resets it, and a move of more than 40 px sideways switches it to DRAG and
 * fires onSwipe. An up while the mode is not DRAG fires onClick.
 */
package com.valdanix.mmc.ui;

import android.view.MotionEvent;
import android.view.View;

import com.valdanix.j2me.framework.app.MMCApplication;

public class CustomOnTouchListener implements View.OnTouchListener {

    float mPreviousX = 0;
    float mPreviousY = 0;
    static final int NONE = 0;
    static final int DRAG = 1;
    int mode = NONE;
    /**
     * View from the latest onTouch, available to subclass hooks.
     */
    protected View currentView;

    /**
     * Empty hooks for subclasses to override.
     */
    public void onClick(MotionEvent event) {
    };

    public void onSwipe(MotionEvent event, boolean bLeftSwipe) {
    };

    public void onMove(MotionEvent event, float offset) {
    };

    public boolean onTouch(View v, MotionEvent event) {
        currentView = v;
        float x = event.getX();
        float y = event.getY();
        if (MMCApplication.getInstance().isDebugMode) {
            System.out.println("  event touch -- " + event.getX());
        }
        try {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // An up after a swipe falls through to the down case, which only resets the mode
                // to NONE, so no click fires.
                if (mode != DRAG) {
                    onClick(event);
                    if (MMCApplication.getInstance().isDebugMode) {
                        System.out.println("+++++++++++++ click processed!");
                    }
                    return true;
                }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:

                // Move events return before mPreviousX and mPreviousY are updated, so dx and dy
                // count from the last down point. Example: a down at x 100, then a move to x 50
                // with y changing by 10, gives dx -50; 50 is over 40 and over 10, so one left
                // swipe fires, and later moves see DRAG and return false.
                float dx = x - mPreviousX;
                float dy = y - mPreviousY;
                if (MMCApplication.getInstance().isDebugMode) {
                    System.out.println("dragging dx:" + dx + " dy:" + dy
                            + " mode :" + mode);
                }
                float adx = Math.abs(dx);
                float ady = Math.abs(dy);

                if (mode == NONE && Math.abs(dx) > 40 && adx > ady) {
                    // Enable swiping
                    mode = DRAG;
                    onSwipe(event, dx < 0);
                    if (MMCApplication.getInstance().isDebugMode) {
                        System.out.println("---------------- drag processed!");
                    }
                    return true;
                } else {
                    return false;
                }
            default:
                mode = NONE;
            }
            mPreviousX = x;
            mPreviousY = y;
        } catch (Exception ee) {
            ee.printStackTrace();

        }
        return true;
    }
}
