/*
 * Shows one shift swap, looked up in the swaps that DataFacade holds, and offers the actions that
 * the swap model permits. Accept and decline send their action at once, while retracting first
 * asks for confirmation. Each action sends the request id with the chosen action. On success the
 * screen returns SWAP_SENT and closes, which makes the schedule reload.
 */
package com.valdanix.mmc.ui.shift;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.SwapShiftRequestModel;
import com.valdanix.mmc.java.util.Utility;
import com.valdanix.mmc.java.webservices.info.employee.UpdateShiftSwapRequestInfo;
import com.valdanix.mmc.java.webservices.listener.employee.UpdateShiftSwapRequestListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.shift.model.ScheduleModel;

/**
 * A shift swap request: the shift offered and the shift asked for, and its status. An incoming
 * offer can be accepted or declined, an own offer retracted while it is still offered.
 */
public class ShiftSwapDetailsActivity extends GenericActivity {

	private SwapShiftRequestModel swap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shift_swap_details);
		addRefreshOption = false;
		setScreenTitle(R.string.shift_swap_details);
		// The id extra defaults to -1 when it is missing. The swap returned is used directly by
		// every line below.
		swap = DataFacade.getInstance().getShiftSwap(getIntent().getIntExtra("id", -1));

		setText(R.id.offeredEmployeeValue, swap.getOriginalEmployee());
		setText(R.id.offeredJobValue, swap.getOriginalShortJob());
		setText(R.id.offeredLocationValue, swap.getOriginalLocation());
		setText(R.id.offeredDateValue, Utility.getSegmentTime(swap.getOriginalStartDate(), swap.getOriginalEndDate(), true));
		setText(R.id.requestedEmployeeValue, swap.getRequestedEmployee());
		setText(R.id.requestedJobValue, swap.getRequestedShortJob());
		setText(R.id.requestedLocationValue, swap.getRequestedLocation());
		setText(R.id.requestedDateValue, Utility.getSegmentTime(swap.getRequestedStartDate(), swap.getRequestedEndDate(), true));
		setText(R.id.status, swap.getStatus());

		Button accept = (Button) findViewById(R.id.acceptBtn);
		Button reject = (Button) findViewById(R.id.rejectBtn);
		// Accept or decline is tested first, so a swap that also allows retracting shows accept
		// and decline here.
		if (swap.canAcceptOrReject()) {
			accept.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					update(UpdateShiftSwapRequestInfo.ACCPET);
				}
			});
			reject.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					update(UpdateShiftSwapRequestInfo.REFUSE);
				}
			});
		} else if (swap.canRetract()) {
			// For a retract, the reject button is reused with a new label and the accept button is
			// hidden.
			accept.setVisibility(View.GONE);
			reject.setText(R.string.retract);
			reject.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only a retract asks for confirmation; choosing No closes the dialog without
					// sending anything.
					new AlertDialog.Builder(ShiftSwapDetailsActivity.this)
							.setMessage(R.string.are_you_sure_you_wish_to_retract_your_swap_request_)
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									update(UpdateShiftSwapRequestInfo.RETRACT);
								}
							}).setNegativeButton(R.string.no, null).show();
				}
			});
		} else {
			// Any other status leaves the screen read-only, with both buttons hidden.
			accept.setVisibility(View.GONE);
			reject.setVisibility(View.GONE);
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** Sends the answer; once it is taken the schedule that opened this screen reloads. */
	private void update(int action) {
		UpdateShiftSwapRequestListener listener = new UpdateShiftSwapRequestListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				// The result is set only on success, and ScheduleActivity refreshes when it sees
				// this result.
				setResult(ScheduleModel.SWAP_SENT);
				finish();
			}
		};
		listener.showSendMessage(getString(R.string.loading));
		new HttpNetworkRequest(new UpdateShiftSwapRequestInfo(swap.getRequestId(), action), listener)
				.submitRequest();
	}
}
