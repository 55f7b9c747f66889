/*
 * Extends LazyTransferComponent. loadModels fetches the work rule strings over HTTP behind a
 * progress dialog and hands them to setModels, and getComponentName titles the selector from a
 * string resource.
 */
package com.valdanix.mmc.ui.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetWorkRuleInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetWorkRuleListener;

/**
 * Loads the work rules the first time the selector is opened, then shows them as a single-choice
 * list, "None" first.
 */
public class WorkRuleComponent extends LazyTransferComponent<String> {

	private ProgressDialog progressDialog;

	public WorkRuleComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	@Override
	protected void loadModels() {
		// A new dialog is made for each load and kept in the field, so the listener's callbacks
		// dismiss that same dialog.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		progressDialog.show();
		GetWorkRuleListener listener = new GetWorkRuleListener() {
			@Override
			protected void networkRequestSuccess(Object result) {
				// The dialog is closed on success and also before the default failure handling, so
				// it never stays open after the request ends.
				progressDialog.dismiss();
				// The response is cast to String[], so any other result type throws
				// ClassCastException here.
				setModels((String[]) result);
			}

			@Override
			protected void networkRequestFail(Exception reason) {
				progressDialog.dismiss();
				super.networkRequestFail(reason);
			}
		};
		new HttpNetworkRequest(new GetWorkRuleInfo(), listener).submitRequest();
	}

	@Override
	protected String getComponentName() {
		return getResources().getString(R.string.work_rule);
	}
}
