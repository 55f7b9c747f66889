/*
 * Abstract dashboard button mediator that also declares itself a model change listener; its
 * constructor hands all four arguments to the parent.
 */
package com.valdanix.mmc.ui.dashboard;

import android.view.View;

import com.valdanix.mmc.java.model.IModelChangeListener;
import com.valdanix.mmc.models.DashboardModel;

public abstract class PunchButtonMediator extends DashboardButtonMediator implements IModelChangeListener {
	
	public PunchButtonMediator(View view, DashboardModel model, String labelTxt,String subLabel) {
		super(view, model, labelTxt,subLabel);
	}
}
