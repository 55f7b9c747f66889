/*
 * Records a time punch for the employee named in the launching intent, who may be the signed-in
 * user or someone they punch for. onCreate binds the views and asks the PunchModel to refresh the
 * punch status, and renderPunchStatusToUI shows the optional work rule, job and labour pickers and
 * either explicit in/out buttons or one punch button, as the feature flags allow. A click records
 * the punch mode, may ask for confirmation when no location is known, and then builds a
 * PunchWithMultiLaborInfo with selections, GPS and comments and submits it. When the reply leaves
 * the status unknown, a Timer polls the server with growing delays until the status settles or the
 * retries run out, and then PunchHandler shows it as not available. The timer, the retry count and
 * the current punch mode are the state these steps share.
 */
package com.valdanix.mmc.ui.punch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.webservices.info.employee.GetPunchStatusInfo;
import com.valdanix.mmc.java.webservices.info.employee.PunchWithMultiLaborInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetPunchStatusListener;
import com.valdanix.mmc.java.webservices.listener.employee.PunchWithMultiLaborListener;
import com.valdanix.mmc.models.IPunchStatusView;
import com.valdanix.mmc.models.MLPModel;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.models.PunchModel;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.widgets.JobComponent;
import com.valdanix.mmc.ui.widgets.MultiLabourComponent;
import com.valdanix.mmc.ui.widgets.WorkRuleComponent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the click listener for the punch buttons, the handler for labour selection, the
 * listener for model changes and the punch status view that the model refreshes.
 */
public class PunchActivity extends GenericActivity implements MultiLabourComponent.OnLabourSelectedHandler, View.OnClickListener, OnChangeListener<MLPModel>, IMLPActivity, IPunchStatusView {
	// Show dialog modal / display halt warnings to user
	private static final int DIALOG_CONFIRM_NO_DISCOVERY_PUNCH = 4;
	private static final int DIALOG_CONFIRM_NO_LOCATION_PUNCH = 3;

	private static final String TAG = "PunchActivity";
	/**
	 * Punch modes set by onClick from the clicked button's tag and read by getExplicitPunchState;
	 * the values are 0, 1 and 2.
	 */
	private final static int PUNCH_EXPLICIT_IN = 0;
	private final static int PUNCH_EXPLICIT_OUT = PUNCH_EXPLICIT_IN + 1;
	private final static int PUNCH_NORMAL = PUNCH_EXPLICIT_OUT + 1;

	TextView title;
	TextView txtPunchStatus;
	TextView gpsLocation;
	TextView networkLocation;
	TextView locationDiscoveryStatusValue;
	TextView lastPunchTimeValue;
	TextView currentPunchStatusValue;
	Button punchButton;
	LinearLayout fetchPunchStatus;
	ProgressBar progressBar;
	/**
	 * Shared by the punch success handlers, getPunchStatusIfUnknown, doRetryGettingStatus and
	 * cancelTimer; timer is null whenever no poll is scheduled.
	 */
	Timer timer = null;
	/**
	 * Number of status polls made since the last punch; the punch handlers set it to 1 and
	 * cancelTimer resets it to 0.
	 */
	int fetchStatusRetries = 0;

	private ViewGroup rootView;
	private Button explicitPunchIn;
	private Button explicitPunchOut;
	private MultiLabourComponent labourComponent;
	private WorkRuleComponent workRuleComponent;
	private JobComponent jobComponent;
	private ViewGroup lastPunchLabourViewGroup;

	// Punch response action === update punch status method mapping => handler
	private PunchHandler handler;
	protected ListAdapter adapter;
	protected AlertDialog alert;

	private PunchModel model;
	private MLPViewMediator mediator;
	private PunchStatusImpl punchStatus;
	private View commentsSection;
	private EditText commentTextEdit;

	/**
	 * Loaded once when the class loads, from the application rather than the activity. IN and OUT
	 * are the localized labels used as button tags and matched in onClick.
	 */
	private static Resources res = MMCApplication.getInstance().getResources();
	private static final String UNKNOWN = res.getString(R.string.unknown_lower_case);
	private static final String OUT = res.getString(R.string.out);
	private static final String IN = res.getString(R.string.in);

	/**
	 * Bound to the looper of the thread that builds it, which is the UI thread in onCreate, so
	 * timer threads can post view updates through it.
	 */
	class PunchHandler extends Handler {
		private Activity act;
		private Runnable statusRunnable;

		public PunchHandler(Activity act) {
			this.act = act;
		}

		/**
		 * Keeps the posted runnable so that stop can remove it if it has not run yet.
		 */
		public void displayPunchStatusNA() {
			statusRunnable = new Runnable() {
				@Override
				public void run() {
					progressBar.setVisibility(View.GONE);
					txtPunchStatus.setText(act.getResources().getString(R.string.punchStatusNA));
				}
			};
			post(statusRunnable);
		}

		/**
		 * Removes only the most recently posted runnable.
		 */
		public void stop() {
			removeCallbacks(statusRunnable);
		}
	}

	/**
	 * Starts as a normal punch, so the request carries no explicit type until an in or out button
	 * is clicked.
	 */
	private int currentPunchMode = PUNCH_NORMAL;
	private boolean explicitPunch = false;
	/**
	 * Read once, when the activity is constructed, and passed to every status refresh made from
	 * onCreate.
	 */
	boolean isGetPunchStatusEnabled = FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus");

	public PunchActivity() {
		super();
		addRefreshOption = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		model = new PunchModel();

		final Intent intent = getIntent();

		punchStatus = new PunchStatusImpl(getLayoutInflater());

		// The layout must be set before any findViewById call below, or those calls return null.
		setContentView(R.layout.multi_labour_punch);

		title = (TextView) findViewById(R.id.titleName);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtPunchStatus = (TextView) findViewById(R.id.txtPunchStatus);
		gpsLocation = (TextView) findViewById(R.id.gpsLocation);
		networkLocation = (TextView) findViewById(R.id.networkLocation);
		locationDiscoveryStatusValue = (TextView) findViewById(R.id.locationDiscoveryStatusValue);
		lastPunchTimeValue = (TextView) findViewById(R.id.lastPunchTimeValue);
		currentPunchStatusValue = (TextView) findViewById(R.id.currentPunchStatusValue);
		punchButton = (Button) findViewById(R.id.punch);
		fetchPunchStatus = (LinearLayout) findViewById(R.id.fetchPunchStatus);
		rootView = (ViewGroup) findViewById(R.id.rootView);
		explicitPunchIn = (Button) findViewById(R.id.punch_in_explicit);
		explicitPunchOut = (Button) findViewById(R.id.punch_out_explicit);
		commentsSection = findViewById(R.id.commentsSection);
		commentTextEdit = (EditText) findViewById(R.id.commentTextEdit);
		lastPunchLabourViewGroup = (ViewGroup) findViewById(R.id.lastPunchLabours);
		workRuleComponent = (WorkRuleComponent) findViewById(R.id.workRuleComponent);
		jobComponent = (JobComponent) findViewById(R.id.jobComponent);
		labourComponent = (MultiLabourComponent) findViewById(R.id.labourComponent);

		title.setText(getString(R.string.punch));

		mediator = new MLPViewMediator(this, model);

		model.addListener(this);
		handler = new PunchHandler(this);

		if (FeatureConfig.featureEnabled("Harmony.Employee.PunchWithComments")) {
			commentsSection.setVisibility(View.VISIBLE);
		}

		String empId = intent.getStringExtra("employeeId");
		String contextData = intent.getStringExtra("contextData");
		model.setEmployeeModel(empId, contextData);

		// The impersonation flag alone is enough to load the status. With neither flag, the whole
		// screen is hidden and only a toast explains why.
		if (FeatureConfig.featureEnabled("Harmony.Impersonation.Punch")) {
			punchStatus.setPunchStatusTextToUpdateState(getResources(), currentPunchStatusValue, lastPunchTimeValue,
					locationDiscoveryStatusValue);
			// Passes this activity as the view that shows the fetched status.
			model.refreshPunchStatus(this, isGetPunchStatusEnabled);
		} else if (!FeatureConfig.featureEnabled("Harmony.Employee.Punch")) {
			rootView.setVisibility(View.GONE);
			Toast.makeText(this, R.string.you_do_not_have_permissions_to_punch, Toast.LENGTH_LONG).show();
		} else {
			punchStatus.setPunchStatusTextToUpdateState(getResources(), currentPunchStatusValue, lastPunchTimeValue,
					locationDiscoveryStatusValue);
			model.refreshPunchStatus(this, isGetPunchStatusEnabled);
		}

	}
	
	/**
	 * Each optional picker stays in whatever visibility the layout gives it unless its flag is on;
	 * doMlpPunch later sends only the pickers that are visible.
	 */
	public void renderPunchStatusToUI() {
		if(FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.WorkRule")) {
			workRuleComponent.setVisibility(View.VISIBLE);
		}

		if(FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.JobTransfer")) {
			jobComponent.setVisibility(View.VISIBLE);
			jobComponent.initialize(model.getEmployeeModel().getId());
		}

		if(FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.LaborLevel")) {
			labourComponent.setVisibility(View.VISIBLE);
			labourComponent.Initialize(model.getEmployeeModel());
			labourComponent.setOnLabourSelectedHandler(this);
		}

		// Punching for oneself follows the user's own feature flags, while punching for someone
		// else follows the impersonation flag and that employee's explicitPunch setting.
		boolean isMyself = model.getEmployeeModel().getId().equals(DataFacade.getInstance().getUserId());
		explicitPunch = (isMyself && FeatureConfig.featureEnabled("Harmony.Employee.Punch.Explicit"))
				|| (!isMyself && model.getEmployeeModel().explicitPunch);

		boolean punchEnabled = (isMyself && FeatureConfig.featureEnabled("Harmony.Employee.Punch"))
				|| (!isMyself && FeatureConfig.featureEnabled("Harmony.Impersonation.Punch"));

		// The explicit buttons take precedence over the single punch button, so only one of the
		// two layouts becomes visible. The tags let onClick tell in from out.
		if (explicitPunch) {
			explicitPunchIn.setVisibility(View.VISIBLE);
			explicitPunchIn.setTag(IN);
			explicitPunchIn.setOnClickListener(this);

			explicitPunchOut.setVisibility(View.VISIBLE);
			explicitPunchOut.setTag(OUT);
			explicitPunchOut.setOnClickListener(this);
		} else if (punchEnabled) {
			punchButton.setVisibility(View.VISIBLE);
			punchButton.setOnClickListener(this);
		}

		// Hides the fetch indicator now that a status is there to show.
		setPunchEnabled(true);
		setPunchStatusText();
		setLastPunchLabours();
	}

	private void setLastPunchLabours() {

	}

	/**
	 * Passing false shows the progress bar and the fetch row while a status fetch is pending;
	 * passing true hides both.
	 */
	public void setPunchEnabled(boolean enabled) {
		fetchPunchStatus.setVisibility(enabled ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * The type as the punch request takes it, "in" or "out", whatever the labels' language.
	 */
	private String getExplicitPunchState() {
		// Returns the UNKNOWN constant itself for a normal punch, which lets callers detect that
		// case by reference.
		String type = UNKNOWN;
		if (currentPunchMode == PUNCH_EXPLICIT_IN) {
			type = "in";
		} else if (currentPunchMode == PUNCH_EXPLICIT_OUT) {
			type = "out";
		}
		return type;
	}

	/**
	 * Puts the whole punch request together from the current mode, every visible picker, GPS and
	 * comments. The reply either shows the settled status at once or starts the status polling.
	 */
	private void doMlpPunch() {
		PunchWithMultiLaborListener punchListener = new PunchWithMultiLaborListener(model.getEmployeeModel().getId(), this) {

			@Override
			protected void networkRequestSuccess(Object result) {
				// A null result changes nothing on screen.
				if (result != null) {
					final PunchStatusModel punchStatusModel = ((PunchStatusModel) result);
					model.getEmployeeModel().setPunchStatus(punchStatusModel);
					model.getEmployeeModel().setTimeCardsLoaded(false);
					// The network callback may run off the UI thread, so all view changes go
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							String toastText = getString(R.string.punch_was_successful_punch_status_will_be_updated_shortly);
							// Status values below PUNCH_UNKNOWN_STATE count as settled. Anything
							// else starts a poll 5 seconds later, with the retry count at 1.
							if (punchStatusModel.getPunchStatus() < PunchStatusModel.PUNCH_UNKNOWN_STATE) {
								setPunchEnabled(true);
								setPunchStatusText();
								toastText = getString(R.string.punch_was_successful);
							} else {
								setPunchEnabled(false);
								punchStatus.setPunchStatusTextToUpdateState(getResources(), currentPunchStatusValue,
										lastPunchTimeValue, locationDiscoveryStatusValue);
								TimerTask task = new TimerTask() {
									public void run() {
										getPunchStatusIfUnknown();
									}
								};
								// A cancelled Timer cannot schedule again, so cancelTimer nulls it
								// and a fresh one is created here when needed.
								if (timer == null) {
									timer = new Timer();
								}
								fetchStatusRetries = 1;
								timer.schedule(task, 5000);
							}
							Toast.makeText(PunchActivity.this, toastText, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		};

		PunchWithMultiLaborInfo info;
		String type = getExplicitPunchState();
		// A reference comparison: it picks the constructor without a type whenever
		// getExplicitPunchState returned UNKNOWN for a normal punch.
		if (type != UNKNOWN) {
			info = new PunchWithMultiLaborInfo(model.getEmployeeModel().getId(), model.getEmployeeModel()
					.getContextData(), type);
		} else {
			info = new PunchWithMultiLaborInfo(model.getEmployeeModel().getId(), model.getEmployeeModel()
					.getContextData());
		}

		// Only the pickers shown by renderPunchStatusToUI contribute to the request; a hidden
		// picker adds nothing.
		if (labourComponent.getVisibility() == View.VISIBLE) {
			info.setMultiLabours(labourComponent.getSelectedOptions());
		}

		if(workRuleComponent.getVisibility() == View.VISIBLE) {
			info.setWorkRule(workRuleComponent.getSelectedItem());
		}

		if(jobComponent.getVisibility() == View.VISIBLE) {
			JobModel job = jobComponent.getSelectedItem();
			if(job != null) {
				info.setJobId(job.id);
			}
		}

		// Adds the optional GPS and comment entries last, after the request type and selections
		// are fixed.
		addGps(info);
		addComments(info);

		HttpNetworkRequest request = new HttpNetworkRequest(info, punchListener);
		punchListener.showSendMessage();
		request.submitRequest();
	}

	private void addComments(PunchWithMultiLaborInfo info) {
		if (FeatureConfig.featureEnabled("Harmony.Employee.PunchWithComments")) {
			info.addComments("Comment", commentTextEdit.getText().toString());
		}
	}

	/**
	 * Checks the punch permission again at send time, using the same self or impersonation rule as
	 * renderPunchStatusToUI.
	 */
	private void doPunch() {
		boolean isMyself = model.getEmployeeModel().getId().equals(DataFacade.getInstance().getUserId());
		if ((isMyself && FeatureConfig.featureEnabled("Harmony.Employee.Punch"))
				|| (!isMyself && FeatureConfig.featureEnabled("Harmony.Impersonation.Punch"))) {
			doMlpPunch();
		}
	}

	/**
	 * Sends only the punch type, GPS and comments, with no labour, work rule or job. Its success
	 * toast names the model's selected option.
	 */
	public void doPunchWithType() {
		PunchWithMultiLaborListener punchListener = new PunchWithMultiLaborListener(model.getEmployeeModel().getId()) {
			@Override
			protected void networkRequestSuccess(Object result) {
				if (result != null) {
					final PunchStatusModel punchStatusModel = ((PunchStatusModel) result);
					model.getEmployeeModel().setPunchStatus(punchStatusModel);
					model.getEmployeeModel().setTimeCardsLoaded(false);
					runOnUiThread(new Runnable() {
						public void run() {
							// The status text is refreshed before the settled check, and only when
							// the server offers a status fetch.
							if (FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus"))
								setPunchStatusText();
							String toastText = getString(R.string.punch_with) + model.getSelectedOption().name
									+ getString(R.string._successful_punch_status_will_be_updated_shortly_);
							if (punchStatusModel.getPunchStatus() < PunchStatusModel.PUNCH_UNKNOWN_STATE) {
								setPunchEnabled(true);
								toastText = getString(R.string.punch_was_successful);
							} else {
								setPunchEnabled(false);
								TimerTask task = new TimerTask() {
									public void run() {
										getPunchStatusIfUnknown();
									}
								};
								if (timer == null) {
									timer = new Timer();
								}
								fetchStatusRetries = 1;
								timer.schedule(task, 5000);
							}
							Toast.makeText(PunchActivity.this, toastText, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		};

		PunchWithMultiLaborInfo info;
		String type = getExplicitPunchState();
		if (type != UNKNOWN) {
			info = new PunchWithMultiLaborInfo(model.getEmployeeModel().getId(), model.getEmployeeModel()
					.getContextData(), type);
		} else {
			info = new PunchWithMultiLaborInfo(model.getEmployeeModel().getId(), model.getEmployeeModel()
					.getContextData());
		}

		addGps(info);
		addComments(info);

		HttpNetworkRequest request = new HttpNetworkRequest(info, punchListener);
		punchListener.showSendMessage();
		request.submitRequest();
	}

	/**
	 * Adds nothing when GPSManager has no current location.
	 */
	private void addGps(PunchWithMultiLaborInfo pInfo) {
		Location curLocation = GPSManager.getManager().getCurLocation();
		if (curLocation != null) {
			// Builds "latitude,longitude,provider", for example 43.6,-79.4,gps.
			String commentsNotes = curLocation.getLatitude() + ",";
			commentsNotes += curLocation.getLongitude() + ",";
			commentsNotes += curLocation.getProvider();
			// An exception from addComments is printed and ignored, so the punch is still sent
			// without the GPS entry.
			try {
				pInfo.addComments("GPS", commentsNotes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Renders the status stored on the employee model; the last flag says whether the server
	 * provides status fetches.
	 */
	public void setPunchStatusText() {
		PunchStatusModel psm = model.getEmployeeModel().getPunchStatusModel();
		punchStatus.setPunchStatusText_r9(getResources(), psm, currentPunchStatusValue, lastPunchTimeValue,
				locationDiscoveryStatusValue, lastPunchLabourViewGroup,
				FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus"));
	}

	// If status is unknown, wait a few secs, go fetch again,
	// after n retries if it is still not updated, show the status as not available.
	private void getPunchStatusIfUnknown() {
		// Get the latest status, if provided by the server.
		if (FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus")) {
			// Runs on the Timer's thread, so the request is started from there rather than from
			// the UI thread.
			GetPunchStatusInfo info = new GetPunchStatusInfo(model.getEmployeeModel());
			GetPunchStatusListener listener = new GetPunchStatusListener(this, model.getEmployeeModel().getId()) {
				@Override
				protected void networkRequestSuccess(Object result) {
					// A result that is not a PunchStatusModel stops the polling chain without
					// cancelling the timer or showing a status.
					if (result instanceof PunchStatusModel) {
						PunchStatusModel status = ((PunchStatusModel) result);
						if (status.getPunchStatus() < PunchStatusModel.PUNCH_UNKNOWN_STATE) {
							model.getEmployeeModel().setPunchStatus(status);
							// A settled status ends the polling: progress hidden, timer cancelled,
							// retries reset and the text redrawn.
							runOnUiThread(new Runnable() {
								public void run() {
									setPunchEnabled(true);
									cancelTimer();
									setPunchStatusText();
								}
							});
						} else {
							setPunchEnabled(false);
							doRetryGettingStatus();
						}
					}
				}

				@Override
				protected void networkRequestFail(Exception fault) {
					// A failed request uses up a retry just as an unknown status does.
					doRetryGettingStatus();
				}
			};
			HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
			request.submitRequest();
		} else {
			// Without a server status fetch there is nothing to poll, so the status is shown as
			// not available at once.
			cancelTimer();
			handler.displayPunchStatusNA();
		}
	}

	public void doRetryGettingStatus() {
		// The punch handlers set the count to 1, so at most five further polls run before the
		// status shows as not available.
		if (fetchStatusRetries < 6) {
			fetchStatusRetries++;
			Log.d(TAG, "retrying times :" + fetchStatusRetries);
			TimerTask t = new TimerTask() {
				public void run() {
					getPunchStatusIfUnknown();
				}
			};
			if (timer == null) {
				timer = new Timer();
			}
			// The delay grows with the square of the count: 6, 13.5, 24, 37.5 and then 54 seconds
			// for counts 2 to 6. Once the count reaches 6, the next call shows the status as not
			// available.
			timer.schedule(t, 1500 * fetchStatusRetries * fetchStatusRetries);
		} else {
			cancelTimer();
			handler.displayPunchStatusNA();
		}
	}

	/**
	 * Stops the polls, after a settled status or when the retries have run out.
	 */
	public void cancelTimer() {
		if (timer != null) {
			try {
				// Resetting here means a later punch starts its retry count afresh.
				fetchStatusRetries = 0;
				timer.cancel();
				timer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Any other view that uses this listener is ignored.
		if (viewId == R.id.punch || viewId == R.id.punch_out_explicit || viewId == R.id.punch_in_explicit) {
			Object tag = v.getTag();
			// A tag that is a string matching neither label leaves the previous mode in place. The
			// single punch button gets no tag in renderPunchStatusToUI, so it selects a normal
			// punch.
			if (tag != null && tag instanceof String) {
				String explicit = (String) tag;
				if (explicit.equalsIgnoreCase(IN)) {
					currentPunchMode = PUNCH_EXPLICIT_IN;
				} else if (explicit.equalsIgnoreCase(OUT)) {
					currentPunchMode = PUNCH_EXPLICIT_OUT;
				}
			} else {
				currentPunchMode = PUNCH_NORMAL;
			}

			if (FeatureConfig.featureEnabled("Harmony.GPS")) {
				String curLocationString = GPSManager.getManager().getCurLocationString();

				// When neither the GPS nor the network provider is on, the user is asked to
				// confirm. When a provider is on but no location string exists yet, a different
				// confirmation is used.
				if (!GPSManager.getManager().isGPSEnabled() && !GPSManager.getManager().isNetworkEnabled()) {
					showDialog(DIALOG_CONFIRM_NO_DISCOVERY_PUNCH);
				} else if (curLocationString == null) {
					showDialog(DIALOG_CONFIRM_NO_LOCATION_PUNCH);
				} else {
					doPunch();
				}
			} else {
				doPunch();
			}
		}
	}

	/**
	 * Both confirmation dialogs share one builder and differ only in their message.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_CONFIRM_NO_DISCOVERY_PUNCH:
			case DIALOG_CONFIRM_NO_LOCATION_PUNCH:
				String message = "";

				if (id == DIALOG_CONFIRM_NO_DISCOVERY_PUNCH) {
					message = getString(R.string.location_discovery_is_turned_off_are_you_sure_you_want_to_punch_);
				} else {
					message = getString(R.string.cannot_obtain_location_information_move_to_an_area_where_you_can_get_a_gps_signal_are_you_sure_you_want_to_punch_);
				}

				dialog = new AlertDialog.Builder(this)
						.setTitle(getString(R.string.punch_confirm))
						.setMessage(message)
						.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								doPunch();
							}
						})
						.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Removing the dialog discards the cached instance, so showDialog
								// builds it again next time.
								removeDialog(id);
							}
						})
						.create();
				break;
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	@Override
	public void onBackPressed() {
		// Stops any pending status polls before the activity leaves.
		cancelTimer();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The handler is null if onCreate did not reach the point where it is created.
		if (handler != null) {
			handler.stop();
		}
	}

	public void refreshMLPView() {

	}

	/**
	 * Change codes other than a labour selection change are ignored.
	 */
	public void onChange(MLPModel model, int changeCode) {
		switch (changeCode) {
			case PunchModel.SELECTED_LABOUR_CHANGED:
				mediator.refreshLaboursSection();
				break;
		}
	}

	@Override
	public void onLabourSelected(MultiLabourOption mlo) {
		// Choosing a labour option submits a punch straight away in the current mode, skipping the
		// location checks and confirmations that onClick runs.
		doMlpPunch();
	}
}
