/*
 * Shows a user's punch state for one instance and lets them punch in or out with their current
 * location, talking to a web service for both. onCreate reads the intent extras, starts location
 * updates and loads earlier punches. The reply fills punches, and updatePunchStatus redraws the
 * status line and button label on the UI thread. A punch click checks location discovery and may
 * ask for confirmation through a dialog. submitPunch then sends the coordinates and reloads the
 * history on success. For forms, each read or punch first needs a document id for the selected
 * form; one is created on the server when it is -1 or less, and per-call data waits meanwhile in
 * the temp-data holders.
 */
package com.valdanix.mmc.ui.operation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatSetting;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.location.GPSManager;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.MapViewActivity;
import com.valdanix.operation.components.punch.PunchEventModel;
import com.valdanix.operation.model.Form;
import com.valdanix.operation.webservice.info.CreateFormInfo;
import com.valdanix.operation.webservice.info.GetPunchInfo;
import com.valdanix.operation.webservice.info.SetPunchInfo;
import com.valdanix.operation.webservice.listener.CreateFormListener;
import com.valdanix.operation.webservice.listener.GetPunchListener;
import com.valdanix.operation.webservice.listener.SetPunchListener;
import com.valdanix.rim.framework.network.RIMNetworkListener;

/**
 * Acts as its own click listener for the punch and map buttons, and as the OnHandleDocId handler
 * for the punch path.
 */
public class OperationPunchActivity extends GenericActivity implements View.OnClickListener, OnHandleDocId
{
	/**
	 * Ids passed to showDialog and matched in onCreateDialog; both build the same yes/no
	 * confirmation with different text.
	 */
	private static final int DIALOG_CONFIRM_NO_LOCATION_PUNCH = 3;
	private static final int DIALOG_CONFIRM_NO_DISCOVERY_PUNCH = 4;
	
	LinearLayout fetchPunchStatus;
	Button punchButton;
	TextView punchStatusText;

	/**
	 * Punch history from the last get reply, or null before one arrives; its length parity decides
	 * punch-in versus punch-out, and element 0 gives the time shown.
	 */
	private PunchEventModel[] punches;
	/**
	 * From the isForm extra; true routes reads and punches through the selected form's document id
	 * instead of instanceId.
	 */
	private boolean isForm;
	/**
	 * From the instanceId extra, -1 when the extra is absent; used directly by non-form requests
	 * and copied into the temp data for form requests.
	 */
	private int instanceId;
	
	// temp data:
	private GetPunchTempData tmpData_get;
	/**
	 * A new holder is made for each punch, so this field always points at the latest one, while
	 * create-form callbacks keep their own.
	 */
	private SetPunchTempData tmpData_set;
	
	/**
	 * Injected; selectedForm supplies the form whose document id the form paths resolve.
	 */
	@Inject
	FormsLibraryModel formLibraryModel;
	
	/**
	 * Carries a pending history read across the create-form round trip; instanceId is overwritten
	 * with the document id before the read is sent.
	 */
	private class GetPunchTempData
	{
		public int instanceId;
		public GetPunchListener listener;
	}
	
	/**
	 * Carries a pending punch across the create-form round trip, with coordinates fixed at click
	 * time.
	 */
	private class SetPunchTempData
	{
		public int instanceId;
		public double lat;
		public double lon;
		public SetPunchListener listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operation_punch);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		Intent intent = getIntent();
		isForm = intent.getBooleanExtra("isForm", false);		
		instanceId = intent.getIntExtra("instanceId", -1);
		String title = intent.getStringExtra("displayName");
		
		((TextView) findViewById(R.id.titleName)).setText(title);
		((TextView) findViewById(R.id.employeeName)).setText(DataFacade.getInstance().getUser().getName());

		((Button) findViewById(R.id.showMap)).setOnClickListener(this);
		
		punchButton = (Button) findViewById(R.id.punch);
		punchButton.setOnClickListener(this);
		
		fetchPunchStatus = (LinearLayout) findViewById(R.id.fetchPunchStatus);
		
		
		// start fetching the GPS as soon as possible.
		GPSManager.getManager().requestUpdateGPS(this, 120000);
		
		punchStatusText = (TextView) findViewById(R.id.punchStatusText);
		
		// Asynchronous; the status line and button are only filled in once the reply reaches
		// updatePunchStatus.
		getPreviousPunches();
	}
	
	@Override
	protected void onDestroy()
	{
		// Unregisters the activity that onCreate passed to requestUpdateGPS.
		GPSManager.getManager().removeGPSUpdate(this);

		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		// Redraws the provider hint on every return to the screen, so changed location settings
		// show up.
		updateGPSStatus();
		
		super.onResume();
	}

	/**
	 * Touches views, so it must run on the UI thread; the get listener posts it with
	 * runOnUiThread.
	 */
	private void updatePunchStatus()
	{
		fetchPunchStatus.setVisibility(View.GONE);
		
		String buttonText = this.getString(R.string.punch_in);
		String text = this.getString(R.string.last_punched_at) + ": ";
		// Null or empty history keeps the punch-in label. Otherwise parity decides: with 4 punches
		// the last was a punch out and the button stays punch in; with 3 the user is punched in
		// and the button reads punch out. Either way the time shown comes from punches[0].
		if ((punches == null) || (punches.length == 0))
		{
			text = this.getString(R.string.no_previous_punches);
		}
		else if ((punches.length%2) == 0)
		{
			// is even
			// the last punch was 'punch out'
			text = this.getString(R.string.punched_out_at) + " "
					+ DateFormatSetting.DATE_AND_TIME_FORMAT.format(punches[0].getDate());
		}
		else
		{
			buttonText = this.getString(R.string.punch_out);;
			text = this.getString(R.string.punched_in_at) + " "
					+ DateFormatSetting.DATE_AND_TIME_FORMAT.format(punches[0].getDate());
		}

		punchStatusText.setText(text);
		punchButton.setText(buttonText);
		
		// The location hint is also redrawn each time the history is reloaded.
		updateGPSStatus();
	}

	TextView gpsNetworkLocationHint;
	
	/**
	 * Red text when neither provider is enabled, otherwise grey text naming GPS, network, or both.
	 */
	private void updateGPSStatus()
	{
		if (gpsNetworkLocationHint == null)
		{	
			gpsNetworkLocationHint = (TextView) findViewById(R.id.gpsLocation);
		}
		gpsNetworkLocationHint.setVisibility(View.VISIBLE);
		gpsNetworkLocationHint = (TextView) findViewById(R.id.gpsLocation);
		
		boolean isGPSEnabled = GPSManager.getManager().isGPSEnabled();
		boolean isNetworkEnabled = GPSManager.getManager().isNetworkEnabled();
		
		if (!isGPSEnabled && !isNetworkEnabled)
		{
			gpsNetworkLocationHint.setTextColor(Color.RED);
			String text = this.getString(R.string.gps_and_network_location_discovery_are_inactive);
			gpsNetworkLocationHint.setText(text);
		}
		else
		{
			String gps = this.getString(R.string.gps);
			String network = this.getString(R.string.network_lower_case);
			String active = gps;
			
			if (isGPSEnabled && isNetworkEnabled)
			{
				active = gps + "/" + network;
			}
			else if (isGPSEnabled)
			{
				active = gps;
			}
			else
			{
				active = network;
			}

			gpsNetworkLocationHint.setTextColor(Color.GRAY);
			gpsNetworkLocationHint.setText(active + " " + this.getString(R.string.location_discovery_is_active));
		}
	}
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		
		if (id == R.id.punch)
		{
			updateGPSStatus();
			String curLocationString = GPSManager.getManager().getCurLocationString();
			// Order matters: with both providers off the discovery warning wins even if a location
			// string exists; otherwise a missing location string asks for confirmation; only with
			// a location string does the punch go straight out.
			if (!GPSManager.getManager().isGPSEnabled() && !GPSManager.getManager().isNetworkEnabled())
			{
				showDialog(DIALOG_CONFIRM_NO_DISCOVERY_PUNCH);
			}
			else if (curLocationString == null)
			{
				showDialog(DIALOG_CONFIRM_NO_LOCATION_PUNCH);
			}
			else
			{
				submitPunch();
			}
		}
		else if (id == R.id.showMap)
		{
			showMap();
		}
	}
	
	@Override
	protected void refresh()
	{
		// The set-punch success callback calls this too, so a successful punch redraws the status.
		getPreviousPunches();
	}
	
	private void showMap()
	{	    
		// Any exception while building or starting the map activity ends in the maps-not-found
		// toast.
		try
		{
			Intent i = new Intent(this, MapViewActivity.class);
			Location curLocation = GPSManager.getManager().getCurLocation();
			// Without a fix the map is not opened and an info dialog explains why.
			if (curLocation != null)
			{
				i.putExtra("com.valdanix.mmc.ui.lat", curLocation.getLatitude());
				i.putExtra("com.valdanix.mmc.ui.lon", curLocation.getLongitude());
				startActivity(i);
			}
			else
			{
				AndroidApplicationMessenger.getInstance().showDialogInfo(this.getString(R.string.cannot_get_location),
						this.getString(R.string.cannot_get_your_location_check_your_gps_settings_or_check_back_in_a_couple_of_minutes_));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(this, R.string.google_maps_not_found,
					Toast.LENGTH_LONG).show();
		}
	}

	private void getPreviousPunches()
	{
		GetPunchListener listener = new GetPunchListener() {

			@Override
			protected void networkRequestSuccess(Object result)
			{
				// Any other result type leaves punches and the screen unchanged.
				if (result instanceof PunchEventModel[])
				{
					punches = (PunchEventModel[]) result;
					OperationPunchActivity.this.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							updatePunchStatus();
						}
					});
				}
			}
		};
		
		// Form path: park the instance id and listener, then resolve the form's document id before
		// asking for punches.
		if (isForm)
		{	
			tmpData_get = new GetPunchTempData();
			tmpData_get.instanceId = instanceId;
			tmpData_get.listener = listener;
			setDocIdPriorToGet(this.formLibraryModel.selectedForm);
		}
		else
		{
			GetPunchInfo info = new GetPunchInfo(instanceId);
			save(info, listener);
		}
	}
	
	private void submitPunch()
	{
		// May be null, for example after the user confirms a punch without location; the punch
		// then goes out with 0 and 0 as coordinates.
		Location location = GPSManager.getManager().getCurLocation();
		SetPunchListener listener = new SetPunchListener() {
			
			@Override
			protected void networkRequestSuccess(Object result)
			{
				refresh();
				OperationPunchActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(OperationPunchActivity.this,
								R.string.punch_submitted_successfully,
								Toast.LENGTH_LONG).show();
					}
				});
			}
		};
		
		double lat = 0;
		double lon = 0;
		if (location != null)
		{
			lat = location.getLatitude();
			lon = location.getLongitude();
		}
		
		if (isForm)
		{	
			// The coordinates are captured now, so a later create-form callback submits the
			// position taken at click time, not a newer fix. Each create-form callback keeps the
			// object it was started with, so a second punch does not change an earlier one.
			tmpData_set = new SetPunchTempData();
			tmpData_set.instanceId = instanceId;
			tmpData_set.lat = lat;
			tmpData_set.lon = lon;
			tmpData_set.listener = listener;
			setDocIdPriorToSave(this.formLibraryModel.selectedForm);
		}
		else
		{
			SetPunchInfo info = new SetPunchInfo(instanceId, lat, lon);
			save(info, listener);
		}
	}
	
	/**
	 * Shared sender for every get and set request, including the ones that follow a create-form
	 * reply; create-form requests themselves bypass it and show no wait message.
	 */
	private void save(JsonWebServiceInfo info, RIMNetworkListener listener)
	{	
		HttpNetworkRequest getRequest = new HttpNetworkRequest(info, listener);

		listener.showSendMessage(this.getString(R.string.please_wait_));

		getRequest.submitRequest();
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		switch(id) {
		case DIALOG_CONFIRM_NO_LOCATION_PUNCH:
		case DIALOG_CONFIRM_NO_DISCOVERY_PUNCH:
			// The text is chosen once per id when the dialog is built; showDialog reuses that
			// dialog until removeDialog drops it.
			String text = (id == DIALOG_CONFIRM_NO_DISCOVERY_PUNCH) ? 
					this.getString(R.string.location_discovery_is_turned_off_are_you_sure_you_want_to_punch_) :
					this.getString(R.string.cannot_obtain_location_information_move_to_an_area_where_you_can_get_a_gps_signal_are_you_sure_you_want_to_punch_);
			dialog = new AlertDialog.Builder(this).setTitle(
					this.getString(R.string.punch_confirm)).setMessage(text).setPositiveButton(
					R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// Yes sends the punch with whatever location is current at that
							// moment, possibly none.
							submitPunch();
						}
					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// No drops the stored dialog so the next showDialog builds it afresh.
							removeDialog(id);
						}
					}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	// ------------------------ doc id handlers:

	private void setDocIdPriorToGet(Form selectedForm)
	{
		// The argument is not read; the form comes from formLibraryModel.selectedForm. A
		// documentId above -1 counts as already created.
		Form f = this.formLibraryModel.selectedForm;
		if (f.documentId > -1)
		{
			onDocIdFound_get(f.documentId);
		}
		else
		{
			onDocIdNotFound_get(f);
		}
	}
	
	final private void onDocIdNotFound_get(final Form f)
	{
		// Creates the document on the server, stores the returned id on the form so later calls
		// take the found path, then requests punches for that id.
		int formId = f.id;
		CreateFormInfo info = new CreateFormInfo(formId);
		RIMNetworkListener listener = new CreateFormListener() {
			@Override
			protected void networkRequestSuccess(Object result)
			{
				int documentId = (Integer) result;
				// set the document id for the current instance
				f.documentId = documentId;
				// tmpData_get is read when the reply arrives, so it is the holder set by the most
				// recent getPreviousPunches.
				OperationPunchActivity.this.tmpData_get.instanceId = documentId;
				
				//get.
				GetPunchInfo getInfo = new GetPunchInfo(
						OperationPunchActivity.this.tmpData_get.instanceId,
						true);
				save(getInfo, OperationPunchActivity.this.tmpData_get.listener);
			}
		};
		
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		request.submitRequest();
	}

	final private void onDocIdFound_get(int documentId)
	{
		this.tmpData_get.instanceId = documentId;
		// Form requests pass true as an extra argument; the non-form request in getPreviousPunches
		// omits it.
		GetPunchInfo info = new GetPunchInfo(this.tmpData_get.instanceId, true);
		save(info, tmpData_get.listener);
	}

	@Override
	public void setDocIdPriorToSave(Form selectedForm)
	{
		// Same lookup as setDocIdPriorToGet, for punches; the argument is likewise not read.
		Form f = this.formLibraryModel.selectedForm;
		if (f.documentId > -1)
		{
			onDocIdFound(f.documentId);
		}
		else
		{
			onDocIdNotFound(f);
		}
	}

	@Override
	public void onDocIdNotFound(final Form f)
	{
		int formId = f.id;
		CreateFormInfo info = new CreateFormInfo(formId);
		final SetPunchTempData data = this.tmpData_set;
		RIMNetworkListener listener = new CreateFormListener() {
			@Override
			protected void networkRequestSuccess(Object result)
			{
				int documentId = (Integer) result;
				// set the document id for the current instance, unless an earlier reply already did
				if (f.documentId > -1)
				{
					documentId = f.documentId;
				}
				else
				{
					f.documentId = documentId;
				}
				data.instanceId = documentId;
				
				SetPunchInfo punchInfo = new SetPunchInfo(data.instanceId,
						data.lat,
						data.lon,
						true);
				save(punchInfo, data.listener);
			}
		};
		
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		request.submitRequest();
	}

	@Override
	public void onDocIdFound(int docId)
	{
		// tmpData_set is the holder that submitPunch filled just before, since the found path runs
		// straight through without waiting on a reply.
		this.tmpData_set.instanceId = docId;
		SetPunchInfo info = new SetPunchInfo(this.tmpData_set.instanceId,
				this.tmpData_set.lat, this.tmpData_set.lon, true);
		save(info, tmpData_set.listener);
	}
}
