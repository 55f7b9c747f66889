/*
 * Opens OperationPunchActivity for an operation instance and passes the form flag and display
 * name.
 */
package com.valdanix.mmc.app.operations;

import android.content.Intent;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.ui.operation.OperationPunchActivity;
import com.valdanix.operation.model.OperationComponent;

public class PunchComponent extends OperationComponent {
  private int operationId;
  private int instanceId;
  private boolean form;

  public PunchComponent(String displayName, int operationId, int instanceId) {
    // Creates a non-form component.
    this(displayName, operationId, instanceId, false);
  }
  
  public PunchComponent(String displayName, int operationId, int instanceId, boolean form) {
  	// Only the display name goes to the superclass, and the form flag is kept locally for the
  	// extra.
  	super(displayName);
    this.form = form;
  	this.operationId = operationId;
  	this.instanceId = instanceId;
  }

  /**
   * operationId is not put in the intent, so other code can read it only through this getter.
   */
  public int getOperationId() {
    return operationId;
  }

  public int getOperationInstanceId() {
    return instanceId;
  }


  @Override
	public void show() {
		Intent intent = new Intent(AndroidApplicationMessenger.getInstance().activity, OperationPunchActivity.class);
		// The receiving screen gets the instance id under the key "instanceId".
		intent.putExtra("instanceId", instanceId);
		intent.putExtra("isForm", form);
		intent.putExtra("displayName", getDisplayName());
		AndroidApplicationMessenger.getInstance().activity.startActivity(intent);
	
	}
}
