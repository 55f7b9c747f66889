/*
 * Opens MemoActivity with a URL for memo HTML, built from the operation service base URL. The
 * constructor decides whether the URL targets a form id or an operation instance id.
 */
package com.valdanix.mmc.app.operations;

import android.content.Intent;

import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.ui.operation.MemoActivity;
import com.valdanix.operation.model.OperationComponent;

public class MemoComponent extends OperationComponent {
  private boolean form = false;
  private int formId;
  public int operationId;
  public int instanceId; 
  
  /**
   * Form mode. operationId and instanceId stay at 0.
   */
  public MemoComponent(String displayName, int formId) {
    super(displayName);
    form = true;
    this.formId = formId;
  }

  /**
   * Operation mode. operationId is stored, but the URL uses only instanceId.
   */
  public MemoComponent(String displayName, int operationId, int instanceId) {
    super(displayName);
    this.operationId = operationId;
    this.instanceId = instanceId;
  }

	@Override
	public void show() {
  	// Any exception while building the URL or starting the activity is swallowed, so on failure
  	// show() does nothing.
  	try {
		  String url;
      // Example: a form with formId 12 loads operation base URL + "form/memo/html/12".
      if (form) {
        url = WebServiceConstants.getOperationUrl() + "form/memo/html/"+formId;
	    } else {
	      // For example, instanceId 40 gives base URL + "operation/Memo/Html/40".
	      url = WebServiceConstants.getOperationUrl() + "operation/Memo/Html/" + instanceId;
	    }

			Intent intent = new Intent(AndroidApplicationMessenger.getInstance().activity, MemoActivity.class);
    	intent.putExtra("displayName", getDisplayName());
	  	intent.putExtra("memoUrl", url);

    	AndroidApplicationMessenger.getInstance().activity.startActivity(intent);
  	}catch(Exception e){
  		
  	}
	}
}
