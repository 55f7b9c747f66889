package com.valdanix.mmc.ui.shift.lineitems;

import android.view.View;

import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.ui.shift.GenericScheduleActivity;

/**
 * A request on a day of the schedule. A tap hands it to the activity and shows its details dialog.
 */
public class RequestLineItem implements View.OnClickListener {

	private final ApprovalModal request;
	private final int dialogId;
	private final GenericScheduleActivity activity;

	public RequestLineItem(ApprovalModal request, int dialogId, GenericScheduleActivity activity) {
		this.request = request;
		this.dialogId = dialogId;
		this.activity = activity;
	}

	public ApprovalModal getRequest() {
		return request;
	}

	public int getDialogId() {
		return dialogId;
	}

	public void onClick(View v) {
		activity.setRequest(request);
		// Drops the cached dialog so that showDialog builds it afresh through onCreateDialog, from
		// the request set just above, not the one shown before.
		activity.removeDialog(dialogId);
		activity.showDialog(dialogId);
	}
}
