/*
 * Shows, for one employee being acted on by another user, a header with that employee's contact
 * details and a list of features that can be opened on their behalf. onCreate reads the employee
 * id and context data from the launching intent. It builds the feature entries from feature flags
 * and the employee's own tabs, then fills both containers by hand instead of through a ListView.
 * Each feature row stores its entry index as its view tag. onClick uses that index to take the
 * entry's intent from the adapter, adds the employee id, context data and an impersonation flag,
 * and starts it.
 */
package com.valdanix.mmc.ui.dashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.TabInfo;
import com.valdanix.mmc.java.model.manager.ContactInformation;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.models.ImpersonatedDashboardItem;
import com.valdanix.mmc.ui.ApprovalsActivity;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.GenericWebViewActivity;
import com.valdanix.mmc.ui.PunchDetailsActivity;
import com.valdanix.mmc.ui.RequestsActivity;
import com.valdanix.mmc.ui.TimeCardActivity;
import com.valdanix.mmc.ui.punch.PunchActivity;
import com.valdanix.mmc.ui.punch.PunchStatusActivity;
import com.valdanix.mmc.ui.shift.ScheduleActivity;

import java.util.ArrayList;

public class ImpersonationFeatureSelectionActivity extends GenericActivity implements View.OnClickListener {
	/**
	 * Both keys are read from the incoming intent and written again onto each outgoing intent, so
	 * the target activities receive the values under the same names.
	 */
	private static final String EMPLOYEE_ID = "employeeId";
	private static final String CONTEXT_DATA = "contextData";
	private String impersonatedEmployeeId;
	private String contextData;
	/**
	 * Holds the entries from getTabsForEmployee and serves two jobs: building the row views and
	 * looking up the clicked entry by its position.
	 */
	private BaseAdapter featureAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.impersontation_feature_selection);
		addRefreshOption = false;
		Intent intent = getIntent();
		impersonatedEmployeeId = intent.getStringExtra(EMPLOYEE_ID);
		contextData = intent.getStringExtra(CONTEXT_DATA);
		// The entries can only be built after both extras are read, because getTabsForEmployee
		// looks up the employee with them.
		ArrayList<ImpersonatedDashboardItem> model = getTabsForEmployee();
		featureAdapter = new ImpersonatedDashboardAdapter(this, model);
		((TextView) findViewById(R.id.titleName)).setText(getTargetEmployee());
		initPhoneAndEmailHeader();
		initFeatureList();
	}
	
	/**
	 * Adds one row per contact entry to the header, with a divider between rows, and makes the
	 * header visible only when there is at least one entry. For example, three entries give row,
	 * divider, row, divider, row. Type 0 is email, 1 is text and 2 is phone.
	 */
	private void initPhoneAndEmailHeader() {
		EmployeesModel empModel = DataFacade.getInstance().getEmployee(impersonatedEmployeeId, contextData);
		if (empModel == null) {
            // Employee is no longer available, return to login
            this.logout();
            return;
        }
		ContactInformation[] contactDetails = empModel.getContactDetails();
		if(contactDetails != null && contactDetails.length>0) {
			ViewGroup vg = (ViewGroup) findViewById(R.id.contactDetailsHeader);
			vg.setVisibility(View.VISIBLE);
			for (int i = 0; i < contactDetails.length; i++) {
				if (i > 0) {
					View v = getLayoutInflater().inflate(R.layout.style_r7_list_divider, null);
					vg.addView(v);
				}
				String contactLabel = null;
				View v = getLayoutInflater().inflate(R.layout.line_item_r7, null);
				v.setVisibility(View.VISIBLE);
				TextView tvValue = (TextView) v.findViewById(R.id.listItemValue);
				TextView tvName = (TextView) v.findViewById(R.id.listItemName);
				//populate row with selected contact info
				String contactValue = contactDetails[i].getContactValue();
				// Any other type leaves contactLabel null, so the name view is left empty and no
				// link or click handler is added below.
				switch(contactDetails[i].getContactType()){
					case 0:
						contactLabel = getString(R.string.email);
						break;
					case 1:
						contactLabel = getString(R.string.text);
						break;
					case 2:
						contactLabel = getString(R.string.phone);
						break;
					default:
						break;
				}
				tvValue.setText(contactValue);
				tvName.setText(contactLabel);
				//make contact value clickable for phone, sms and email
				switch (contactDetails[i].getContactType()) {
					case 0:
						Linkify.addLinks(tvValue, Linkify.EMAIL_ADDRESSES);
						break;
					case 2:
						Linkify.addLinks(tvValue, Linkify.PHONE_NUMBERS);
						break;
					// A text contact is not linkified. Instead, the whole row opens an sms: URI,
					// and the value is copied into a final local so the anonymous listener can
					// capture it.
					case 1:
						final String strTxtNum = contactValue;
						v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + strTxtNum));
								startActivity(smsIntent);
							}
						});							
						break;
				}										
				vg.addView(v);
			}
		}
	}
	
	/**
	 * Only feature rows get a tag and the click listener, so dividers cannot be clicked. The tag
	 * is the adapter position, not the child index: the third feature (position 2) is child 4
	 * because of the dividers before it.
	 */
	private void initFeatureList() {
		ViewGroup vg = (ViewGroup) findViewById(R.id.list_impersonation_feature_selection);
		for (int i = 0; i< featureAdapter.getCount(); i++) {
			if (i > 0) {
				View v = getLayoutInflater().inflate(R.layout.style_r7_list_divider, null);
				vg.addView(v);
			}
			// A null convertView and parent make the adapter build a fresh view for every row,
			// which suits views that are added once and never recycled.
			View v = featureAdapter.getView(i, null, null);
			v.setTag(i);
			v.setOnClickListener(this);
			vg.addView(v);
			
		}
	}
	
	private void setTitle(ListView lv) {
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup header = (ViewGroup)inflater.inflate(R.layout.common_title, lv, false);
		TextView tv = (TextView) header.findViewById(R.id.titleName);
		tv.setText(getTargetEmployee());
		lv.addHeaderView(header, null, false);
	}
	
	/**
	 * Returns the employee's name, or logs out and returns null when no employee matches the id
	 * and context data.
	 */
	private String getTargetEmployee() {
		EmployeesModel empModel = DataFacade.getInstance().getEmployee(impersonatedEmployeeId, contextData);
		if (empModel == null) {
            // Employee is no longer available, return to login
            this.logout();
            return null;
        }
		return empModel.getName();
	}
	
	/**
	 * Entries appear in the order of the checks: built-in features gated by flags, then one entry
	 * per tab on the employee record. Each tab entry opens GenericWebViewActivity with the tab's
	 * name as title and its url. Requests appears when either the request flag or the accruals
	 * flag is on. If the employee cannot be found, only the flag-based entries are returned.
	 */
	private ArrayList<ImpersonatedDashboardItem> getTabsForEmployee() {
		ArrayList<ImpersonatedDashboardItem> model = new ArrayList<ImpersonatedDashboardItem>();
		// Check which features are enabled and create related intent objects for each
		if (FeatureConfig.featureEnabled("Harmony.Impersonation.Timecard")) {
    		model.add(new ImpersonatedDashboardItem(getString(R.string.time), new Intent(this, TimeCardActivity.class)));
    	}
		if(FeatureConfig.featureEnabled("Harmony.Impersonation.Schedule")) {
			model.add(new ImpersonatedDashboardItem(getString(R.string.schedule), new Intent(this, ScheduleActivity.class)));
		}
		
    	if (FeatureConfig.featureEnabled("Harmony.Impersonation.Request") || FeatureConfig.featureEnabled("Harmony.Impersonation.Accurals")) {
    		model.add(new ImpersonatedDashboardItem(getString(R.string.requests), new Intent(this, RequestsActivity.class)));
    	}
    	if (FeatureConfig.featureEnabled("Harmony.Impersonation.Approvals")) {
    		model.add(new ImpersonatedDashboardItem(getString(R.string.approvals), new Intent(this, ApprovalsActivity.class)));
    	}
    	if(FeatureConfig.featureEnabled("Harmony.Manager.Punch.Add")) {
    		// Add punch opens PunchDetailsActivity with an explicit title and a mode extra of 200.
    		Intent intent = new Intent(this, PunchDetailsActivity.class);
    		intent.putExtra("title", getString(R.string.addpunch));
    		intent.putExtra("mode", 200);
    		model.add(new ImpersonatedDashboardItem(getString(R.string.addpunch), intent));
    	}
    	if(FeatureConfig.featureEnabled("Harmony.Impersonation.Punch")) {
    		model.add(new ImpersonatedDashboardItem(getString(R.string.punch), new Intent(this, PunchActivity.class)));
    	}
    	if(FeatureConfig.featureEnabled("Harmony.Impersonation.PunchStatus")) {
    		model.add(new ImpersonatedDashboardItem(getString(R.string.last_punch_status), new Intent(this, PunchStatusActivity.class)));
    	}
    	EmployeesModel empModel = DataFacade.getInstance().getEmployee(impersonatedEmployeeId, contextData);
    	if (empModel != null && empModel.getTabs() != null && empModel.getTabs().length > 0) {
    		// Add a menu option for each shortcut. Intent will point to GenericWebViewActivity.
    		for (TabInfo tab : empModel.getTabs()) {
    			Intent intent = new Intent(this, GenericWebViewActivity.class);
    			intent.putExtra("Title", tab.name);
    			intent.putExtra("url", tab.url);
    			model.add(new ImpersonatedDashboardItem(tab.name, intent));
            }
    	}
		return model;
	}

	@Override
	public void onClick(View v) {
		// The tag was set in initFeatureList, and only feature rows carry this listener, so the
		// cast always finds an Integer position.
		int i = (Integer) v.getTag();
		ImpersonatedDashboardItem item = (ImpersonatedDashboardItem) featureAdapter.getItem(i);
		// The same Intent object is reused on every click, so the extras below overwrite
		// themselves with the same values each time.
		Intent intent = item.getIntent();
		intent.putExtra(EMPLOYEE_ID, impersonatedEmployeeId);
		intent.putExtra(CONTEXT_DATA, contextData);
		intent.putExtra("isImpersonation", true);
		startActivity(intent);
	}

}
