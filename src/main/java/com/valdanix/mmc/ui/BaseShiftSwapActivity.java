package com.valdanix.mmc.ui;

import android.content.Intent;

import com.valdanix.mmc.ui.shift.model.ScheduleModel;

/**
 * Base of the shift swap screens: when a later screen of the swap reports the request sent, this
 * one closes too and passes the result on, back to the schedule.
 */
public class BaseShiftSwapActivity extends GenericActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ScheduleModel.SWAP_SENT) {
			setResult(resultCode);
			finish();
		}
	}
}
