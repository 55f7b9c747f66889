/*
 * An operation or form component that opens AttachmentActivity and passes the form flag, the
 * operation instance id and the display name as intent extras.
 */
package com.valdanix.mmc.app.operations;

import android.content.Intent;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.ui.operation.AttachmentActivity;
import com.valdanix.operation.model.OperationComponent;

public class AttachmentComponent extends OperationComponent {
  private boolean form;
	private int operationInstanceId;
	public AttachmentComponent(String displayName, int operationId, int operationInstanceId) {
	  // Creates a non-form component. The operationId argument is accepted but not stored.
	  this(displayName, operationId, operationInstanceId, false);
	}
  
  public AttachmentComponent(String displayName, int operationId, int operationInstanceId, boolean form) {
    // The form flag goes to the superclass and is also kept here for the "isForm" extra.
    super(displayName, form);
    this.form = form;
    this.operationInstanceId = operationInstanceId;
  }

	@Override
	public void show() {
		// The messenger's current activity is the launch context, so it must already be set.
		Intent intent = new Intent(AndroidApplicationMessenger.getInstance().activity, AttachmentActivity.class);
		intent.putExtra("isForm", form);
		intent.putExtra("operationInstanceId", operationInstanceId);
  	intent.putExtra("displayName", getDisplayName());
		AndroidApplicationMessenger.getInstance().activity.startActivity(intent);

	}
}
