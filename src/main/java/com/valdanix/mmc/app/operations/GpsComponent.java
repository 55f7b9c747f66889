/*
 * Opens MapViewActivity with the device's current location for an operation instance. It does this
 * only when the Google Maps system shared library is installed, and otherwise show() does nothing.
 */
package com.valdanix.mmc.app.operations;

import android.content.Intent;

import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.ui.MapViewActivity;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.operation.model.OperationComponent;

public class GpsComponent extends OperationComponent {
  private int operationInstanceId;
  private boolean form;
  /**
   * The form flag keeps its default of false.
   */
  public GpsComponent(String displayName, int operationInstanceId) {
    super(displayName);
    this.operationInstanceId = operationInstanceId;
  }

  public GpsComponent(String displayName, int operationInstanceId, boolean form) {
    // Unlike the attachment and upload components, this passes only the display name to the
    // superclass, so the form flag stays local.
    super(displayName);
    this.form = form;
    this.operationInstanceId = operationInstanceId;
  }


	@Override
	public void show() {
		if (UtilsR7.hasSystemSharedLibraryInstalled(AndroidApplicationMessenger.getInstance().activity, 
                                                                                                                                                                                                                        "com.google.android.maps")) {
			// The location string is read from the GPSManager singleton when show() runs, not when
			// the component is created.
			String location = GPSManager.getManager().getCurLocationString();

      Intent intent = new Intent(AndroidApplicationMessenger.getInstance().activity, MapViewActivity.class);
    	intent.putExtra("displayName", getDisplayName());
      intent.putExtra("operationLocation", location);
			intent.putExtra("operationInstanceId", operationInstanceId);
	  	// "isForm" is added only when it is true, so for a non-form component the extra is absent
	  	// rather than false.
	  	if (form) 
	  		intent.putExtra("isForm", true);
    	AndroidApplicationMessenger.getInstance().activity.startActivity(intent);
     } 
	}

  /**
   * Lets other code read the instance id and form flag, which are otherwise held only for the
   * intent.
   */
  public int getOperationInstanceId() {
    return operationInstanceId;
  }

  public boolean getForm() {
    return form;
  }
}
