package com.valdanix.mmc.ui.dashboard;

import android.view.View;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.models.DashboardModel;
import com.valdanix.mmc.models.OnChangeListener;

/**
 * Binds one dashboard button to the model: its label, and its count once the model reports that
 * the button's data has loaded.
 */
public abstract class DashboardButtonMediator implements OnChangeListener<DashboardModel> {

	protected final View view;
	protected final DashboardModel model;

	public DashboardButtonMediator(View view, DashboardModel model, String labelTxt, String subLabel) {
		this.view = view;
		this.model = model;
		((TextView) view.findViewById(R.id.txtDashboardBtnLabel)).setText(labelTxt);
		TextView subLabelView = (TextView) view.findViewById(R.id.txtDashboardBtnSubLabel);
		subLabelView.setText(subLabel);
		// A null sub-label hides its view.
		subLabelView.setVisibility(subLabel == null ? View.GONE : View.VISIBLE);
		// Registration happens here, so the owner must remove the listener when done;
		// DashboardActivity does this in onDestroy.
		model.addListener(this);
	}

	/**
	 * @return the model's change code for this button's data
	 */
	protected abstract int getChangeCode();

	/**
	 * Asks the model for the button's data.
	 */
	protected abstract void load();

	/**
	 * @return the count to show, read from the model once the data has loaded
	 */
	protected abstract int getCount();

	public void onChange(DashboardModel sender, int changeId) {
		if (changeId == getChangeCode()) {
			// The count is read only when the model reports this button's code. A count of 0 or
			// less is written out but hides the indicator.
			int count = getCount();
			view.findViewById(R.id.progressBar).setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.count)).setText(String.valueOf(count));
			view.findViewById(R.id.countIndicator).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
