/*
 * Builds the home tab's grid from DashboardModel and keeps each button's count in step with the
 * model. onCreate adds an optional punch button, then one feature button for each code the model
 * lists, then fixed Messages and Contact us entries, and Time entry when that feature is on. Each
 * mediator registers itself with the model in the base constructor. refresh asks every mediator to
 * load, and the model reports back through onChange with a change code, which each mediator
 * matches against its own. onDestroy removes every mediator from the model, and also removes the
 * punch button from the employee model.
 */
package com.valdanix.mmc.ui.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.models.DashboardModel;
import com.valdanix.mmc.ui.ApprovalsActivity;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.RequestsActivity;
import com.valdanix.mmc.ui.SignOffActivity;
import com.valdanix.mmc.ui.TimeCardActivity;
import com.valdanix.mmc.ui.TimeEntryActivity;
import com.valdanix.mmc.ui.contactus.ContactUsMasterActivity;
import com.valdanix.mmc.ui.messages.MessagesActivity;
import com.valdanix.mmc.ui.operation.InboxActivity;
import com.valdanix.mmc.ui.punch.PunchActivity;
import com.valdanix.mmc.ui.punch.PunchStatusActivity;

import java.util.ArrayList;

/**
 * The home tab: the user's name, the user's punch, a button with a count for each feature that
 * the model lists, and the messages.
 */
public class DashboardActivity extends GenericActivity {

	/**
	 * Shared by all buttons: they read counts and punch state from it and receive its change
	 * codes.
	 */
	private DashboardModel model;
	/**
	 * Every mediator created in onCreate, in the order they were added; refresh loads them and
	 * onDestroy unregisters them.
	 */
	private ArrayList<DashboardButtonMediator> buttons = new ArrayList<DashboardButtonMediator>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dash);
		addDashOption = false;
		model = new DashboardModel();
		((TextView) findViewById(R.id.employeeName)).setText(model.getLoggedInEmployeeName());

		ViewGroup grid = (ViewGroup) findViewById(R.id.tableview);
		// When shown, the punch button comes before all the other buttons added here.
		if (model.shouldDisplayPunch()) {
			// Inflating with the grid as parent but attachToRoot false gives the view the grid's
			// layout params; addView then attaches it.
			View view = getLayoutInflater().inflate(R.layout.dashboard_button, grid, false);
			grid.addView(view);
			buttons.add(new PunchButton(view));
		}
		// Each code the model lists becomes one button, in the model's order.
		for (int code : model.getDashboardButtonsList()) {
			View view = getLayoutInflater().inflate(R.layout.dashboard_button, grid, false);
			grid.addView(view);
			buttons.add(new FeatureButtonMediator(view, code));
		}

		View messages = getLayoutInflater().inflate(R.layout.dashboard_option, grid, false);
		((TextView) messages.findViewById(R.id.label)).setText(R.string.messages);
		messages.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DashboardActivity.this, MessagesActivity.class);
				intent.putExtra(MessagesActivity.IS_LAUNCH_FROM_DASHBOARD, true);
				startActivity(intent);
			}
		});
		grid.addView(messages);
		View contactUs = getLayoutInflater().inflate(R.layout.dashboard_option, grid, false);
		((TextView) contactUs.findViewById(R.id.label)).setText(R.string.contact_us);
		contactUs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DashboardActivity.this, ContactUsMasterActivity.class));
			}
		});
		grid.addView(contactUs);
		// Time entry is added last, and only when that feature is enabled.
		if (FeatureConfig.featureEnabled(FeatureConfig.TIME_ENTRY_FEATURE)) {
			View timeEntry = getLayoutInflater().inflate(R.layout.dashboard_option, grid, false);
			((TextView) timeEntry.findViewById(R.id.label)).setText(R.string.time_entry);
			timeEntry.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(DashboardActivity.this, TimeEntryActivity.class);
					// Opens time entry at the moment of the tap, for the employee held by the
					// model.
					intent.putExtra(TimeEntryActivity.DATE, System.currentTimeMillis());
					intent.putExtra("employeeId", model.employeeModel.getId());
					startActivity(intent);
				}
			});
			grid.addView(timeEntry);
		}
		// Loading starts only after every mediator is listening, so each answer finds its button.
		refresh();
	}

	@Override
	protected void refresh() {
		// Results reach the buttons through onChange, not as a return value of load.
		for (DashboardButtonMediator button : buttons) {
			button.load();
		}
	}

	@Override
	protected void onDestroy() {
		// Each mediator added itself in its constructor, so each is removed here to end the
		// model's references to it.
		for (DashboardButtonMediator button : buttons) {
			model.removeListener(button);
			// Only the punch button also listens to the employee model.
			if (button instanceof PunchButton) {
				model.employeeModel.removeListener((PunchButton) button);
			}
		}
		super.onDestroy();
	}

	/**
	 * The user's punch: the status and last punch; a tap opens the punch screen, or the status
	 * screen for a user who may only see the status.
	 */
	private class PunchButton extends PunchButtonMediator implements View.OnClickListener {

		PunchButton(View view) {
			super(view, DashboardActivity.this.model, getString(R.string.punch), null);
			// Listening to the employee model lets a punch status change redraw the label through
			// modelChanged.
			model.employeeModel.addListener(this);
			view.setOnClickListener(this);
		}

		@Override
		protected int getChangeCode() {
			return DashboardModel.PUNCH_STATUS_UPDATED;
		}

		@Override
		protected void load() {
			// With the status feature on, the model fetches the status only if it is unknown, and
			// the answer comes back as a change code. Otherwise the label is drawn from what the
			// model already holds.
			if (FeatureConfig.featureEnabled(FeatureConfig.GET_PUNCH_STATUS_FEATURE)) {
				model.getPunchStatusIfUnknown(DashboardActivity.this);
			} else {
				showStatus();
			}
		}

		@Override
		protected int getCount() {
			return 0;
		}

		/**
		 * A request for the status disables the button until the status has come, or has not.
		 */
		@Override
		public void onChange(DashboardModel sender, int changeId) {
			// Every change code passes through here: PUNCH_BUTTON_DISABLED disables the button and
			// shows the spinner, and any other code enables it again and hides the spinner.
			boolean waiting = changeId == DashboardModel.PUNCH_BUTTON_DISABLED;
			view.setEnabled(!waiting);
			view.findViewById(R.id.progressBar).setVisibility(waiting ? View.VISIBLE : View.GONE);
			// On failure the button stays usable and the status is labelled unknown.
			if (changeId == DashboardModel.PUNCH_STATUS_UPDATED) {
				showStatus();
			} else if (changeId == DashboardModel.PUNCH_STATUS_UPDATE_FAILED) {
				((TextView) view.findViewById(R.id.txtDashboardBtnLabel)).setText(getString(R.string.punch) + ": " + getString(R.string.unknown_lower_case));
			}
		}

		public void modelChanged(String name, Object oldValue, Object newValue) {
			// Other employee model changes are ignored.
			if (EmployeesModel.PUNCH_STATUS_CHANGE.equals(name)) {
				showStatus();
			}
		}

		private void showStatus() {
			((TextView) view.findViewById(R.id.txtDashboardBtnLabel)).setText(Html.fromHtml(model.getPunchBtnHTMLLabel(DashboardActivity.this)));
		}

		public void onClick(View v) {
			// Users without the punch feature can only view their status.
			boolean canPunch = FeatureConfig.featureEnabled(FeatureConfig.PUNCH_FEATURE);
			startActivity(new Intent(DashboardActivity.this, canPunch ? PunchActivity.class : PunchStatusActivity.class));
		}
	}

	/**
	 * A feature button: approvals, requests or accruals, sign-offs, operations or exceptions.
	 */
	private class FeatureButtonMediator extends DashboardButtonMediator implements View.OnClickListener {

		/**
		 * One of the model's DASH_BUTTON codes. It picks the label, the screen, the loader and the
		 * count, and it is also this button's change code.
		 */
		private final int code;

		FeatureButtonMediator(View view, int code) {
			// label runs before this.code is assigned, so the code is passed to it as an argument.
			super(view, DashboardActivity.this.model, getString(label(code)), null);
			this.code = code;
			view.setOnClickListener(this);
		}

		/**
		 * Opens the button's screen.
		 */
		public void onClick(View v) {
			switch (code) {
			case DashboardModel.DASH_BUTTON_EXCEPTIONS:
				startActivity(new Intent(DashboardActivity.this, TimeCardActivity.class));
				break;
			case DashboardModel.DASH_BUTTON_APPROVAL:
				startActivity(new Intent(DashboardActivity.this, ApprovalsActivity.class));
				break;
			case DashboardModel.DASH_BUTTON_OPERATION:
				startActivity(new Intent(DashboardActivity.this, InboxActivity.class));
				break;
			case DashboardModel.DASH_BUTTON_SIGNOFF:
				startActivity(new Intent(DashboardActivity.this, SignOffActivity.class));
				break;
			case DashboardModel.DASH_BUTTON_REQUEST:
			// Requests and accruals open the same screen.
			case DashboardModel.DASH_BUTTON_ACCURALS:
				startActivity(new Intent(DashboardActivity.this, RequestsActivity.class));
				break;
			}
		}

		@Override
		protected int getChangeCode() {
			return code;
		}

		@Override
		protected void load() {
			// Accruals, and any other code without a case, starts no request, so its progress bar
			// is hidden at once.
			switch (code) {
			case DashboardModel.DASH_BUTTON_APPROVAL:
				model.getApprovals(DashboardActivity.this);
				break;
			case DashboardModel.DASH_BUTTON_REQUEST:
				model.getRequests(DashboardActivity.this);
				break;
			case DashboardModel.DASH_BUTTON_SIGNOFF:
				model.getSignOffs(DashboardActivity.this);
				break;
			case DashboardModel.DASH_BUTTON_OPERATION:
				model.getOperations(DashboardActivity.this);
				break;
			case DashboardModel.DASH_BUTTON_EXCEPTIONS:
				model.getExceptions(DashboardActivity.this);
				break;
			default:
				view.findViewById(R.id.progressBar).setVisibility(View.GONE);
			}
		}

		@Override
		protected int getCount() {
			// The default covers exceptions, and also any other code, such as accruals, if its
			// change code ever reaches onChange.
			switch (code) {
			case DashboardModel.DASH_BUTTON_APPROVAL:
				return model.getApprovalsCount();
			case DashboardModel.DASH_BUTTON_REQUEST:
				return model.getRequestsCount(getResources());
			case DashboardModel.DASH_BUTTON_SIGNOFF:
				return model.getSignOffCount();
			case DashboardModel.DASH_BUTTON_OPERATION:
				return model.getOperationsCount();
			default:
				return model.getExceptionsCount();
			}
		}
	}

	/**
	 * Any code without a case of its own is labelled as exceptions.
	 */
	private static int label(int code) {
		switch (code) {
		case DashboardModel.DASH_BUTTON_APPROVAL:
			return R.string.approvals;
		case DashboardModel.DASH_BUTTON_REQUEST:
			return R.string.requests;
		case DashboardModel.DASH_BUTTON_ACCURALS:
			return R.string.accruals;
		case DashboardModel.DASH_BUTTON_SIGNOFF:
			return R.string.sign_off;
		case DashboardModel.DASH_BUTTON_OPERATION:
			return R.string.operations;
		default:
			return R.string.exceptions;
		}
	}
}
