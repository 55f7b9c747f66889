/*
 * Holds a swap request and an intent that the caller prepared. A tap starts that same intent for a
 * result under SWAP_REQUEST, so the schedule activity can pick up the swap screen's answer.
 */
package com.valdanix.mmc.ui.shift.lineitems;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;

/**
 * A shift swap request on a day of the schedule. A tap opens its details.
 */
public class SwapLineItem implements View.OnClickListener {

	private final SwapShiftRequestModel swap;
	private final Intent intent;
	private final Activity activity;

	public SwapLineItem(SwapShiftRequestModel swap, Intent intent, Activity activity) {
		this.swap = swap;
		this.intent = intent;
		this.activity = activity;
	}

	public SwapShiftRequestModel getSwap() {
		return swap;
	}

	public Intent getIntent() {
		return intent;
	}

	public void onClick(View v) {
		// The shared request code lets the starting activity tell this screen's result, such as
		// SWAP_SENT, apart from its other results.
		activity.startActivityForResult(intent, ScheduleModel.SWAP_REQUEST);
	}
}
