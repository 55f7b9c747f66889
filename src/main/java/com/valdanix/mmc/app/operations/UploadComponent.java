/*
 * Opens UploadActivity for an operation instance and sets the form flag only for form uploads.
 */
package com.valdanix.mmc.app.operations;

import android.content.Intent;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.ui.operation.upload.UploadActivity;
import com.valdanix.operation.model.OperationComponent;

public class UploadComponent extends OperationComponent {
	private int operationInstanceId;
	private boolean form;
	public UploadComponent(String displayName, int operationInstanceId) {
	  this(displayName, operationInstanceId, false);
	}
  
  public UploadComponent(String displayName, int operationInstanceId, boolean form) {
    // The form flag goes to the superclass and is also kept here for the extra.
    super(displayName, form);
    this.form = form;
    this.operationInstanceId = operationInstanceId;
  }

	@Override
	public void show() {
		Intent intent = new Intent(AndroidApplicationMessenger.getInstance().activity, UploadActivity.class);
		// The instance id is sent under the key "operationId", so the receiver must read the
		// instance id from that key.
		intent.putExtra("operationId", this.operationInstanceId);
  	intent.putExtra("displayName", getDisplayName());
  	// "isForm" is added only when it is true, and is absent for non-form uploads.
  	if (form) 
  		intent.putExtra("isForm", true);
		AndroidApplicationMessenger.getInstance().activity.startActivity(intent);

	}
}
