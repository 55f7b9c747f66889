/*
 * Opens SurveyActivity either for an operation or for a form. In form mode the form id travels
 * under the same "operationId" extra, and the title comes from a localized resource.
 */
package com.valdanix.mmc.app.operations;

import android.content.Intent;
import android.content.res.Resources;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.ui.operation.SurveyActivity;
import com.valdanix.operation.components.surveys.SurveyData;
import com.valdanix.operation.model.OperationComponent;

public class SurveyComponent extends OperationComponent {
    private int operationId;
    private SurveyData surveyData;
    private boolean form;
    private int documentId;

    /**
     * Operation mode.
     */
    public SurveyComponent(String displayName, int operationId) {
        super(displayName);
        this.operationId = operationId;
        form = false;
    }

    public SurveyComponent(String displayName, int formId, int documentId, boolean form) {
        super(displayName, form);
        // The form id is stored in the operationId field, which is how it reaches the
        // "operationId" extra.
        operationId = formId;
        this.documentId = documentId;
        this.form = form;
    }

    @Override
    public void show() {
  		Intent intent = new Intent(AndroidApplicationMessenger.getInstance().activity, SurveyActivity.class);
  		intent.putExtra("operationId", operationId);
  		
		  // Reads the string resources through the application context rather than the current
		  // activity.
		  Resources resources = MMCApplication.getInstance().getApplicationContext().getResources();
	  	// A form screen gets the generic localized form title in place of the display name.
	  	if (form) {
	  		intent.putExtra("isForm", true);
	  		intent.putExtra("title", resources.getString(R.string.form));
	  	} else {
	  		intent.putExtra("title", getDisplayName());
	  	}
      AndroidApplicationMessenger.getInstance().activity.startActivity(intent);
    }

}
