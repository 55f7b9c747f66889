/*
 * Shows an employee's last punch status. onCreate reads employeeId and contextData from the
 * launching intent, passes them to the injected PunchModel, registers this activity as a model
 * listener and starts a refresh. refresh shows the "updating" text, then asks the model for the
 * status with this activity as the view. The view callbacks and onChange all end in the shared
 * PunchStatusImpl, which writes the text views and the labour group. The listener is removed in
 * onDestroy.
 */
package com.valdanix.mmc.ui.punch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.models.IPunchStatusView;
import com.valdanix.mmc.models.MLPModel;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.models.PunchModel;
import com.valdanix.mmc.ui.GenericActivity;

public class PunchStatusActivity extends GenericActivity implements
		IPunchStatusView, OnChangeListener<MLPModel> {

	@Inject
	PunchModel model;

	private Object findViewById;
	private TextView title;
	private LinearLayout fetchPunchStatus;
	private ProgressBar progressBar;
	private TextView currentPunchStatus;
	private TextView lastPunchTime;
	private TextView locationDiscoveryStatus;
	private ViewGroup lastPunchLabourViewGroup;
	private PunchStatusModel psm;
	private PunchStatusImpl punchStatus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById lookups below, or they find no views.
		setContentView(R.layout.punch_status);

		// initialize views

		fetchPunchStatus = (LinearLayout) findViewById(R.id.fetchPunchStatus);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		currentPunchStatus = (TextView) findViewById(R.id.currentPunchStatusValue);
		lastPunchTime = (TextView) findViewById(R.id.lastPunchTimeValue);
		locationDiscoveryStatus = (TextView) findViewById(R.id.locationDiscoveryStatusValue);
		lastPunchLabourViewGroup = (ViewGroup) findViewById(R.id.lastPunchLabours);

		title = (TextView) findViewById(R.id.titleName);
		title.setText(getString(R.string.last_punch_status));

		Intent intent = getIntent();
		// Created before refresh() runs at the end of onCreate, because refresh and every render
		// call go through it; the inflater is used to build labour rows.
		punchStatus = new PunchStatusImpl(getLayoutInflater());

		String employeeId = intent.getStringExtra("employeeId");
		String contextData = intent.getStringExtra("contextData");
		// The model gets the employee before any refresh is requested; employeeId can be null here
		// and is checked next.
		model.setEmployeeModel(employeeId, contextData);

		// With no employeeId in the intent, the inherited addDashOption flag is cleared;
		// hideHyperfind is set in every case.
		if (employeeId == null) {
			addDashOption = false;
		}
		hideHyperfind = true;

		// Registered before refresh() so a change raised by the fetch reaches onChange; it is
		// matched by removeListener in onDestroy.
		model.addListener(this);
		refresh();

	}

	@Override
	public void setPunchEnabled(boolean enabled) {

		// The fetch row and its progress bar show together while a fetch runs (disabled) and hide
		// when it ends.
		fetchPunchStatus.setVisibility(enabled == true ? View.GONE
				: View.VISIBLE);
		progressBar.setVisibility(enabled == false ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setPunchStatusText() {

		// psm is read from the model on each render, so it reflects the latest fetch. Passing true
		// always selects the enabled branch of setPunchStatusText_r8, so the "disabled" text is
		// never shown from here.
		psm = model.getEmployeeModel().getPunchStatusModel();
		punchStatus.setPunchStatusText_r9(getResources(), psm,
				currentPunchStatus, lastPunchTime, locationDiscoveryStatus,
				lastPunchLabourViewGroup, true);
	}

	@Override
	public void renderPunchStatusToUI() {
		setPunchStatusText();

	}

	@Override
	public void cancelTimer() {

		// Only ends the fetch indicator; the status texts keep whatever they last showed.
		setPunchEnabled(true);
	}

	@Override
	public void doRetryGettingStatus() {

		// Ends the fetch indicator and puts "unknown" in the three text fields; the labour group
		// is left as it was.
		this.setPunchEnabled(true);
		punchStatus.setPunchStatusTextToUnavailableState(getResources(),
				currentPunchStatus, lastPunchTime, locationDiscoveryStatus);

	}

	@Override
	protected void refresh() {

		// The "updating" text goes up before the request, so old values are not shown while the
		// fetch runs.
		punchStatus.setPunchStatusTextToUpdateState(getResources(),
				currentPunchStatus, lastPunchTime, locationDiscoveryStatus);
		model.refreshPunchStatus(this, true);

	}

	@Override
	public void onChange(MLPModel model, int changeCode) {
		// Both arguments are ignored (the parameter shadows the model field); every change
		// re-renders from the model's current state.
		renderPunchStatusToUI();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the model no longer calls back into a destroyed
		// activity.
		model.removeListener(this);
		super.onDestroy();
	}
}
