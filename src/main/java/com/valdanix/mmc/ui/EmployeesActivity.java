/*
 * Lists the manager's employees and lets the user search them by name and open one employee's
 * feature screen. When the group features are on, the user can also tick several employees to
 * punch or transfer together. The employee list is cached in DataFacade: onCreate either fetches
 * it or copies the cache into employees, which backs EmployeeAdapter. The batch button toggles
 * isTeamSetting, which makes each row show a checkbox that writes into the adapter's selectedEmps
 * array. Group punch goes straight to a confirmation dialog. Group transfer first fetches the
 * manager's jobs, keeps those shared by every ticked employee, and starts a punch with the job
 * picked from a dialog.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeeSummaryModel;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.model.manager.GroupPunchResult;
import com.valdanix.mmc.java.model.manager.ShiftOfferJob;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetAccuralByEmployeeInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetEmployeesByManagerInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetJobsByManagerIdInfo;
import com.valdanix.mmc.java.webservices.info.manager.PunchMultipleInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetAccuralByEmployeeListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetEmployeesByManagerListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetJobsByManagerIdListener;
import com.valdanix.mmc.java.webservices.listener.manager.PunchMultipleListener;
import com.valdanix.mmc.ui.dashboard.ImpersonationFeatureSelectionActivity;

import java.util.ArrayList;
import java.util.Vector;

@SuppressWarnings("unused")
public class EmployeesActivity extends GenericActivity implements OnItemClickListener {
	
	private EmployeeAdapter m_adapter;
	
	/**
	 * True while batch mode is on: rows show checkboxes and the group buttons may appear. Only the
	 * batch button flips it.
	 */
	private boolean isTeamSetting = false;
	
	private ArrayList<EmployeesModel> employees = new ArrayList<EmployeesModel>();
	/**
	 * Jobs offered in the DISPLAY_JOBS dialog; each job lookup refills it, and the dialog maps a
	 * picked index back into this list.
	 */
	private ArrayList<ShiftOfferJob> _selectedJobs = new ArrayList<ShiftOfferJob>();
	
	ImageButton searchBtn = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.employees);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		final TextView mTitle = (TextView) findViewById(R.id.titleName);
		mTitle.setText(R.string.employees);
		initSearchButton();
		
		Button switchButton = (Button)findViewById(R.id.textBtn);
		// The batch button is set up only if at least one of the two group features is enabled;
		// otherwise it keeps its layout visibility and gets no listener.
		if ((FeatureConfig.featureEnabled("Harmony.Employee.GroupPunch"))||(FeatureConfig.featureEnabled("Harmony.Employee.GroupTransfer")))
		{
			switchButton.setVisibility(View.VISIBLE);
			switchButton.setText(R.string.batch);
			switchButton.setBackgroundDrawable(null);
			switchButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Button vButton = (Button)v;
					if (isTeamSetting) {
						String batchText = getString(R.string.batch);
						vButton.setText(batchText);
						isTeamSetting = false;
					} else {
						String cancelText = getString(R.string.cancel);
						vButton.setText(cancelText);
						isTeamSetting = true;
					}
					// The label and flag change before this call because toggleTeamActions reads
					// isTeamSetting to decide which buttons to show.
					toggleTeamActions();
				}
			});			
		}

		
		m_adapter = new EmployeeAdapter(this, android.R.layout.simple_list_item_1, employees);
		ListView list = (ListView) this.findViewById(android.R.id.list);
		list.setAdapter(m_adapter);
		list.setOnItemLongClickListener(new OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Shows the row employee's contact details, or a toast when there are none;
				// returning true consumes the long press.
				ContactInformation [] cInfo = employees.get(position).getContactDetails();
				if (cInfo != null) {
					displayContactInfo(cInfo);
				} else {
					Toast.makeText(EmployeesActivity.this, R.string.no_contact_information_found_, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
		// Uses the DataFacade cache when it is already loaded, avoiding a network call; otherwise
		// the list fills when getEmployees' callback runs.
		if (!DataFacade.getInstance().employeesLoaded())
			getEmployees(true);
		else {
			refreshEmployeesList();
			m_adapter.notifyDataSetChanged();
		}
		list.setOnItemClickListener(this); 
		// Handles a search intent that started this activity; later searches arrive through
		// onNewIntent.
		handleIntent(getIntent());

		findViewById(R.id.groupPunch).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The length only shows whether a list is loaded; punchMultiple itself toasts when
				// no box is ticked.
				if (m_adapter.selectedEmps.length>0)
				{
					EmployeesActivity.this.punchMultiple(null);
				}
				else
				{
					Toast.makeText(EmployeesActivity.this, R.string.no_employees_selected, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		findViewById(R.id.groupTransfer).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (m_adapter.selectedEmps.length>0)
				{
					EmployeesActivity.this.transferMultiple();
				}
				else
				{
					Toast.makeText(EmployeesActivity.this, R.string.no_employees_selected, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void initSearchButton() {
		
		ImageButton searchBtn = (ImageButton) findViewById(R.id.searchButton);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the platform search UI; the query comes back as an ACTION_SEARCH intent
				// that handleIntent reads.
				EmployeesActivity.this.onSearchRequested();
			}
		});
		
	}
	
	/**
	 * A null jobId makes a plain group punch, and a job id makes it a transfer to that job. The
	 * same choice picks the confirmation text and the wording of the result toast. The request is
	 * sent only after the user confirms.
	 */
	private void punchMultiple(final Integer jobId)
	{
		ArrayList<EmployeeSummaryModel> summary = new ArrayList<EmployeeSummaryModel>(); 
		// selectedEmps[i] lines up with employees.get(i): each new list (load or search) resizes it.
		for (int i=0;i<m_adapter.selectedEmps.length;i++)
		{
			if (m_adapter.selectedEmps[i])
			{
				EmployeesModel em = employees.get(i);
				summary.add(new EmployeeSummaryModel(em.getId(),em.getName(),em.getContextData()));
			}
		}
		PunchMultipleInfo pInfo = null;
		if (jobId == null)
		{
			pInfo = new PunchMultipleInfo(summary.toArray(new EmployeeSummaryModel[summary.size()]),-1);
		}
		else
		{
			pInfo = new PunchMultipleInfo(summary.toArray(new EmployeeSummaryModel[summary.size()]),-1,jobId.toString());
		}
		// This is checked after pInfo is built, so no request is made when nothing is ticked.
		if (summary.size() == 0)
		{
			Toast.makeText(this, R.string.no_employees_selected, Toast.LENGTH_SHORT).show();
		}
		else
		{
		PunchMultipleListener listener = new PunchMultipleListener()
		{
			@Override
			protected void networkRequestSuccess(final Object result)
			{
				// Results of other types are ignored. runOnUiThread shows the toast on the UI
				// thread whichever thread delivers the callback.
				if (result instanceof GroupPunchResult)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							GroupPunchResult r = (GroupPunchResult)result ;
							if (jobId == null)
							{
								Toast.makeText(EmployeesActivity.this, r.getResultMessageWithActionName(getString(R.string.punch),getString(R.string.punches)), Toast.LENGTH_LONG).show();
							}
							else
							{
								Toast.makeText(EmployeesActivity.this, r.getResultMessageWithActionName(getString(R.string.transfer),getString(R.string.transfers)), Toast.LENGTH_LONG).show();	
							}
						}
					});
				}
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(pInfo, listener);
		
		if (jobId == null)
		{
			promptConfirmation(request,
					getString(R.string.confirm),
					getString(R.string.perform_group_punch_));
		}
		else
		{
			promptConfirmation(request,
					getString(R.string.confirm),
					getString(R.string.perform_group_transfer_));			
		}
		}
	}
	/**
	 * Only the positive button submits the request; the negative button or cancelling drops it
	 * unsent.
	 */
	private void promptConfirmation(final HttpNetworkRequest request, String title, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String okText = getString(R.string.ok);
		builder.setMessage(message).setCancelable(true).setTitle(title).setPositiveButton(okText, 
				new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.dismiss();
				request.submitRequest();
			}
		}).setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		final AlertDialog alert = builder.create();
		alert.show();

	}
	/**
	 * Toasts and stops when no employee is ticked or no job is shared; otherwise it fetches the
	 * manager's jobs to get their names.
	 */
	private void transferMultiple()
	{
		final ArrayList<Integer> jobs = new ArrayList<Integer>();
		ArrayList<EmployeesModel> emps = new ArrayList<EmployeesModel>();
		for (int i=0;i<m_adapter.selectedEmps.length;i++)
		{
			if (m_adapter.selectedEmps[i])
			{
				emps.add(employees.get(i));
			}
		}
		if (emps.size() == 0)
		{
			Toast.makeText(this, R.string.no_employees_selected_, Toast.LENGTH_SHORT).show();
		}
		else
		{
		// keep only the jobs that every selected employee has
		int [] jobIds = emps.get(0).getJobs() != null ? emps.get(0).getJobs() : new int[0];
		// For example, with A having jobs {3, 7} and B having {7, 9}, the candidates come from A.
		// Job 3 is matched once (count 1 of 2) and dropped, and job 7 is matched by both (count 2)
		// and kept, so jobs = [7]. An employee with null jobs never adds to count.
		for (int i=0;i<jobIds.length;i++)
		{
			int count = 0;
			for (EmployeesModel model : emps)
			{
				int [] modelJobs = model.getJobs();
				if (modelJobs != null)
				{
				for (int j : modelJobs) 
				{
				  if (j == jobIds[i]) 
				  {
					  count++;
					  break;
				  }
				}
				}
				// count rises at most once per employee, so it can equal emps.size() only at the
				// last employee, and each job is added at most once.
				if (count == emps.size())
				{
					
					jobs.add(jobIds[i]);
				}
			}
		}
		if (jobs.size() == 0)
		{
			Toast.makeText(this, R.string.no_jobs_found_for_given_employees_, Toast.LENGTH_SHORT).show();
		}
		else
		{
		GetJobsByManagerIdInfo info = new GetJobsByManagerIdInfo(DataFacade.getInstance().getUserEmployeeModel().getId());
		GetJobsByManagerIdListener listener = new GetJobsByManagerIdListener(this){

			@Override
			protected void networkRequestSuccess(Object result) {
				_selectedJobs.clear();
				// Keeps only the manager's jobs whose id is in the shared list, so the dialog has
				// both ids and long names.
				for (ShiftOfferJob job : (ShiftOfferJob[])result)
				{
					if (jobs.contains(new Integer(job.getId())))
						_selectedJobs.add(job);
				}
				// removeDialog discards the managed dialog Android kept from an earlier
				// showDialog, so onCreateDialog rebuilds it from the new _selectedJobs.
				removeDialog(DISPLAY_JOBS);
				showDialog(DISPLAY_JOBS);
			}
			
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info,listener);
		request.submitRequest();
		}
		}
	}
	/**
	 * Id of the job-choice dialog, passed to showDialog and removeDialog and matched in
	 * onCreateDialog.
	 */
	protected final static int DISPLAY_JOBS = 1115;
	
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DISPLAY_JOBS:
			// Names follow the order of _selectedJobs, so the clicked item index maps back to the
			// job id that punchMultiple sends.
			String[] jobNames = new String[_selectedJobs.size()];
			for (int i = 0; i < _selectedJobs.size(); i++) {
				jobNames[i] = _selectedJobs.get(i).getLongName();
			}

			String jobsTitle = getString(R.string.jobs);
			dialog = new AlertDialog.Builder(this)
			.setTitle(jobsTitle)
			.setItems(jobNames, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					EmployeesActivity.this.punchMultiple(_selectedJobs.get(item).getId());
				}
			}).create();
			break;
		default:
			dialog =  super.onCreateDialog(id);
		}
		return dialog;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes getIntent return this newest search rather than the
		// one that started the activity.
		setIntent(intent);
		handleIntent(intent);
	}
	
	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			String query = intent.getStringExtra(SearchManager.QUERY);			
			doMySearch(query);
		}
	}

	private void doMySearch(String query) {
		// A null or empty query leaves the list unchanged. Matching is a case-insensitive
		// substring test over the full DataFacade list, not the current filtered list. No match
		// shows a toast and closes the activity.
		if (query != null && query.length() > 0) {
			EmployeesModel[] ems = DataFacade.getInstance().getEmployees();
			ArrayList<EmployeesModel> temp = new ArrayList<EmployeesModel>();
			for (EmployeesModel e : ems) {
				String name = e.getName();
				if (name.toLowerCase().contains(query.toLowerCase())) {
					temp.add(e);
				}
			}
			if (temp.size() == 0) {
				String s1 = getString(R.string.no_employees_match_this_name);
				Toast.makeText(this, s1 + ": " + query, Toast.LENGTH_LONG).show();
				finish();
			}
			else
			{	
				employees.clear();
				employees.addAll(temp);
				m_adapter.selectedEmps = new boolean[employees.size()];
				m_adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Copies the whole cached list, which also drops any search filter. It does not notify the
	 * adapter; the callers do that.
	 */
	private void refreshEmployeesList(){		
		employees.clear();
		EmployeesModel[] ems = DataFacade.getInstance().getEmployees();
		for (EmployeesModel e : ems) {
			employees.add(e);			
		}	
		m_adapter.selectedEmps = new boolean[employees.size()];
		//by default, initialize all to unselected
		for (int i = 0;i<m_adapter.selectedEmps.length;i++)
		{
			m_adapter.selectedEmps[i] = false;			
		}		
	}



	/**
	 * Loads employees using the filter from InfoFilterFactory with null, then refills the
	 * DataFacade cache and redraws on the UI thread. The loaded flag is false during the refill
	 * and set true only after every employee is added. With showProgress, the progress dialog is
	 * shown before the request is submitted.
	 */
	public void getEmployees(boolean showProgress) {
		GetEmployeesByManagerInfo info = new GetEmployeesByManagerInfo(InfoFilterFactory.getInfoFilter(null));
		GetEmployeesByManagerListener listener = new GetEmployeesByManagerListener(this) {
			@Override
			protected void networkRequestSuccess(Object result) {
				if (result instanceof Vector) {
					DataFacade.getInstance().setEmployeesLoaded(false);
					DataFacade.getInstance().clearEmployees();					
					Vector v = (Vector)result;
					for (int i = 0; i < v.size(); i++) {
						DataFacade.getInstance().addEmployee((EmployeesModel)v.elementAt(i));
					}
					DataFacade.getInstance().setEmployeesLoaded(true);
					refreshListOnUIThead();
				}
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		if (showProgress)
		{
			listener.statusDlg = new ProgressDialog(this);
		
			listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
			listener.showSendMessage();			
		}		
		request.submitRequest();
	}
	
	
	/**
	 * Refreshing always reloads from the server, with the progress dialog.
	 */
	protected void refresh()
	{
		getEmployees(true);
	}
	
	private void refreshListOnUIThead() {
		runOnUiThread(new Runnable() {
			public void run() {
				refreshEmployeesList();
				// Runs after the rebuild, so the toast reflects the list just loaded.
				if (employees.isEmpty()){
					Toast.makeText(EmployeesActivity.this,
							R.string.no_employees, Toast.LENGTH_LONG).show();
				}
				m_adapter.notifyDataSetChanged();			
			}
		});
	}

	protected void onResume() {
		super.onResume();

	}

	/**
	 * Entering batch mode shows each group button only if its own feature is enabled, and leaving
	 * hides both. The notify call redraws the rows so their checkboxes appear or disappear.
	 */
	private void toggleTeamActions() {
		if(isTeamSetting) {
			if (FeatureConfig.featureEnabled("Harmony.Employee.GroupPunch"))
				findViewById(R.id.groupPunch).setVisibility(View.VISIBLE);
			if (FeatureConfig.featureEnabled("Harmony.Employee.GroupTransfer"))
				findViewById(R.id.groupTransfer).setVisibility(View.VISIBLE);	
			
		} else {
			findViewById(R.id.groupPunch).setVisibility(View.GONE);
			findViewById(R.id.groupTransfer).setVisibility(View.GONE);	
		}
		m_adapter.notifyDataSetChanged();
	}
	
	// Listener for Employee clicks
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long id) {
		// With the accruals feature on, the employee's accruals are fetched and stored in
		// DataFacade before navigating, unless already cached; otherwise it navigates at once.
		final EmployeesModel curModelSelected = employees.get(position);
		if (FeatureConfig.featureEnabled("Harmony.Impersonation.Accurals")) {
			AccrualsModel accuralsModel = (AccrualsModel) DataFacade.getInstance().getAccuralTable().get(curModelSelected.getId());
			if(accuralsModel==null){
				// Get the accruals for the employee
				GetAccuralByEmployeeInfo info = new GetAccuralByEmployeeInfo(curModelSelected);
				GetAccuralByEmployeeListener listener = new GetAccuralByEmployeeListener(curModelSelected){
					@Override
					protected void networkRequestSuccess(Object result) { 
						DataFacade.getInstance().addEmployeeAccruals(curModelSelected.getId(), (AccrualsModel)result);
						goToEmployeeDash(curModelSelected);
					}
				};
				HttpNetworkRequest request = new HttpNetworkRequest(info, listener );
				request.submitRequest();
			}else{
				goToEmployeeDash(curModelSelected);
			}
		}else{
			goToEmployeeDash(curModelSelected);
		}
		
	}
	
	/**
	 * Passes the employee's id and context data to the feature selection screen, with request code
	 * 1.
	 */
	private void goToEmployeeDash(EmployeesModel curModelSelected){
		Intent i = new Intent(this, ImpersonationFeatureSelectionActivity.class);
		i.putExtra("employeeId", curModelSelected.getId());
		i.putExtra("contextData", curModelSelected.getContextData());
		startActivityForResult(i, 1);
	}
	
	/**
	 * selectedEmps is public and is replaced from outside with each new list (refreshEmployeesList,
	 * doMySearch); getView reads it by position.
	 */
	private class EmployeeAdapter extends ArrayAdapter<EmployeesModel> {


		/**
		 * Starts empty so the length checks in the click handlers work before any list is loaded.
		 */
		public boolean [] selectedEmps = new boolean[0];
		private ArrayList<EmployeesModel> items;

		public boolean isEnabled(int position) {
			return true;
		}

		class ViewHolder {
			TextView name;
			TextView status;
		}

		public EmployeeAdapter(Context context, int textViewResourceId, ArrayList<EmployeesModel> items2) {
			super(context, textViewResourceId, items2);
			this.items = items2;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			View employeeLineItem = convertView;
			if (employeeLineItem == null) {
				LayoutInflater vi = (LayoutInflater) MMCApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				employeeLineItem = vi.inflate(R.layout.employee2,
						null);
			}

			final TextView nameTextView = (TextView) employeeLineItem.findViewById(R.id.name);
			// Clearing both texts first keeps a recycled row from showing the previous employee
			// when the model is null or reading it throws.
			nameTextView.setText(null);
			TextView statusTextView = (TextView) employeeLineItem.findViewById(R.id.status);
			statusTextView.setText(null);

			EmployeesModel o = items.get(position);
			if (o != null) {
				try {									
									String name = o.getName();									
									nameTextView.setText(name);
									String status = o.getStatus();
									configStatus(statusTextView,status);
								}catch (Exception e) {
									e.printStackTrace();
								}
			}
			
			CheckBox isCheckedT = (CheckBox)employeeLineItem.findViewById(R.id.checkEmployee);
						
			if (isTeamSetting) {
				isCheckedT.setFocusable(true);
				isCheckedT.setVisibility(View.VISIBLE);
				// The listener is replaced before setChecked: a recycled checkbox still carries
				// the old row's listener, and setting the state first would write it into the old
				// position.
				isCheckedT.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						selectedEmps[position]=isChecked;
					}
				});
				isCheckedT.setChecked(selectedEmps[position]);
				// Batch rows drop the padding that normal rows get, leaving room for the checkbox.
				employeeLineItem.setPadding(0,0,0,0);
			} else {
				isCheckedT.setVisibility(View.GONE);
				employeeLineItem.setPadding(20, 20, 20, 20);
			}
			return employeeLineItem;
		}

		private void configStatus(TextView statusT, String status) {
			// Hides the status when it is null, the text "null" in any case, or empty.
			if (status != null && !status.equalsIgnoreCase("null") && !status.equalsIgnoreCase(""))
			{
				statusT.setVisibility(View.VISIBLE);		
				statusT.setText(status);
			} else {
				statusT.setVisibility(View.GONE);		
			}
		}

	}

}
