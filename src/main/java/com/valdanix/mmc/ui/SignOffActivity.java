/*
 * Lists pending time-card sign-offs as checkable employee rows, each showing its time-card
 * periods, and submits the checked rows to the server. onResume either fetches the pending list
 * with GetPendingSignoffsInfo and stores it in DataFacade, or reuses the stored list.
 * refreshListOnUIThead copies the matching entries into signoffs, clears the selection state and
 * notifies the adapter. getView keeps the checked ID list in step with each row's checkbox, and
 * onClick reads that list to confirm and submit. After a successful submit, refresh reloads the
 * list from the server.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.manager.SignOffModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.manager.GetPendingSignoffsInfo;
import com.valdanix.mmc.java.webservices.info.manager.SignOffEmployeessInfo;
import com.valdanix.mmc.java.webservices.listener.manager.GetPendingSignoffsListener;
import com.valdanix.mmc.java.webservices.listener.manager.SignOffEmployeesListener;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Vector;

public class SignOffActivity extends GenericActivity  implements View.OnClickListener{

	
	private SignoffAdapter m_adapter;
	private ArrayList<SignOffModel> signoffs = new ArrayList<SignOffModel>();
	/**
	 * Every checkbox handed out by getView since the last repopulate, so toggleCheck can set them
	 * all; getView builds a new row on each call, so scrolling adds entries here.
	 */
	private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	/**
	 * IDs of the ticked entries: the list onClick submits, and what getView uses to restore a
	 * row's tick when it rebuilds the row.
	 */
	private ArrayList<String> checked = new ArrayList<String>();
	private ProgressDialog pdialog;
	/**
	 * Period dates show as month abbreviation and day, without the year.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MMM d");
	/**
	 * Null when the intent carries no "employeeId" extra; populateSignoffs then keeps every entry.
	 */
	private String employeeId;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        		// Shown by getSignoffData and dismissed by refreshListOnUIThead once the list is
        		// redrawn.
        		this.pdialog = new ProgressDialog(this);
		pdialog.setMessage(getString(R.string.loading));
        setContentView(R.layout.signoffs);
        this.setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
        
        employeeId = getIntent().getStringExtra("employeeId");
        
        TextView tv = (TextView) findViewById(R.id.titleName);
        tv.setText(R.string.signoff);
 
        // The adapter wraps the signoffs list itself, so refilling that list and calling
        // notifyDataSetChanged updates the screen.
        this.m_adapter = new SignoffAdapter(this, R.layout.request, signoffs);
        ListView lv = (ListView) this.findViewById(android.R.id.list);
        lv.setAdapter(this.m_adapter);
        
        this.findViewById(R.id.checkAll).setOnClickListener(this);
        this.findViewById(R.id.CheckNone).setOnClickListener(this);
        this.findViewById(R.id.signoffButton).setOnClickListener(this);
        
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Skips the network call when DataFacade already holds a list, for example when returning
		// from TimeCardActivity.
		if (!DataFacade.getInstance().isSignOffLoaded()) {
			this.getSignoffData();
		} else {
			this.refreshListOnUIThead();
		}
	}

	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.signoffButton) {
			// Copies checked into a Vector, the type SignOffEmployeessInfo takes; the final
			// snapshot keeps the submitted IDs fixed while the dialog is open.
			final Vector ids = new Vector();
			for (int i = 0; i < checked.size(); i++) {
				ids.add(checked.get(i));
			}

			if (ids.size() > 0) {
				String pl = "";
				// Pluralises the message: one ID gives "employee", three give "employees".
				if (ids.size() > 1) {
					pl = "s";
				}

				String signOffConfirmTitle = getString(R.string.signoff_confirm);
				String confirmMessageStart = getString(R.string.are_you_sure_you_want_to_sign_off_the_checked);
				String employeeWord = getString(R.string.employee);
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(signOffConfirmTitle)
						.setMessage(confirmMessageStart +" "+ ids.size() + " " + employeeWord +pl+"?")
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								submitSignoffs(ids);
							}

						}).setNegativeButton(R.string.no,
										new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
			} else {
				AndroidApplicationMessenger.getInstance().showDialogInfo(
						getString(R.string.sign_off),
						getString(R.string.signOffTimeNotSelected));
			}

		} else if (viewId == R.id.checkAll || viewId == R.id.CheckNone) {
			// Both buttons go through toggleCheck, which uses the view ID to decide whether to
			// tick or clear.
			m_adapter.toggleCheck(viewId);
		}
	}

    private void submitSignoffs(Vector ids) {
		
		// send the sign-off request
		SignOffEmployeessInfo info = new SignOffEmployeessInfo(ids);

		// The listener receives the SignOffModel entries whose ID was submitted.
		SignOffEmployeesListener l = new SignOffEmployeesListener(new Vector<SignOffModel>(signoffs.stream().filter(sm -> ids.contains(sm.getId())).toList()), this) {
			protected void networkRequestSuccess(Object response) {
				// Posts the toast and the reload to the UI thread.
				runOnUiThread(new Runnable(){
					public void run(){
						Toast.makeText(SignOffActivity.this, R.string.successfully_signed_off, Toast.LENGTH_SHORT).show();
						// The listener has dropped the signed-off entries from DataFacade; reloading
						// shows what the server still has pending.
						refresh();
					}
				});
			}
		};
		HttpNetworkRequest r = new HttpNetworkRequest(info, l);
		// The status dialog has to be set before showSendMessage, which shows it.
		l.statusDlg = new ProgressDialog(this);
		l.statusDlg
				.setMessage(getString(R.string.submittingTimeForSignoff));
		l.showSendMessage();

		r.submitRequest();

	}

	
    
    /**
	 * Get signoff data
	 */
	public void getSignoffData() {
		GetPendingSignoffsInfo pSignOffInfo = new GetPendingSignoffsInfo(
				InfoFilterFactory.getInfoFilter(employeeId));

		HttpNetworkRequest networkRequest;
		GetPendingSignoffsListener l = new GetPendingSignoffsListener(this) {
			protected void networkRequestSuccess(Object response) {

				// Only a Vector response replaces the stored list and redraws the screen.
				if (response instanceof Vector) {
					DataFacade.getInstance().setSignOffList((Vector) response);
					refreshListOnUIThead();
				}
			}
		};
		networkRequest = new HttpNetworkRequest(pSignOffInfo, l);
		l.statusDlg = new ProgressDialog(this);
		l.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);

		l.showSendMessage();

		networkRequest.submitRequest();
		// The loading dialog stays up until refreshListOnUIThead dismisses it.
		this.pdialog.show();
	}
	
	/**
	 * Fill the list with the loaded signoffs, filtered by employee if one is set
	 */
	private void populateSignoffs() {
		// Clearing checkBoxes and checked here drops any ticks made before a reload.
		this.signoffs.clear(); // clr signoff data
		this.checkBoxes.clear();
		this.checked.clear();
		// repopulate
		Vector v = DataFacade.getInstance().getSignOffList();
		for (int i = 0; i < v.size(); i++) {
			SignOffModel sm = (SignOffModel) v.elementAt(i);
			// With employeeId "E1", only entries whose getId equals "E1" are kept; with null, all
			// are kept.
			if (employeeId == null || sm.getId().equals(employeeId))
				this.signoffs.add(sm);
		}

	}
	
	/**
	 * Repopulate the list items and update the adapter
	 */
	private void refreshListOnUIThead() {
		this.populateSignoffs();

		// The dialog is informational only; the adapter is still notified, so the list shows as
		// empty.
		if (this.signoffs.isEmpty()) {
			AndroidApplicationMessenger.getInstance().showDialogInfo(
					getString(R.string.signoff_empty),
					getString(R.string.there_are_no_no_signoffs_available_at_this_time_please_check_back_later_),
					false);
		}
		this.m_adapter.notifyDataSetChanged();
		this.pdialog.dismiss();
	}
	
	
	@Override
	 protected void refresh() {
		getSignoffData();
	}
	
	private class SignoffAdapter extends ArrayAdapter<SignOffModel> {

        private ArrayList<SignOffModel> items;
		protected static final String TAG = "SignoffAdapter";
        

        public void toggleCheck(int id){
        	// checkAll ticks every box and CheckNone clears them; any other ID counts as
        	// CheckNone.
        	boolean checkedAll = (id == R.id.checkAll);
        	
        	// setChecked fires each box's listener, which adds or removes IDs in checked; the
        	// clear below discards those changes before checked is rebuilt.
        	for(CheckBox cb : checkBoxes){
        		cb.setChecked(checkedAll);
        	}
        	
        	checked.clear();
        	
        	if (checkedAll) {
            	// items is the signoffs list, so every displayed entry is selected, including rows
            	// not yet drawn.
            	for(SignOffModel sm:items){
        			checked.add(sm.getId());	
        		}
			}
        }
        
        public SignoffAdapter(Context context, int textViewResourceId, ArrayList<SignOffModel> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused; each call builds a new row and registers its checkbox.
            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SignOffModel o = items.get(position);
            FancyLineItemContainer fancy= new FancyLineItemContainer(vi);
            fancy.setHeader(o.getName());
            CheckBox cb = fancy.getCheckBox();
            // The tick is restored before the listener is attached, so restoring it does not add
            // the ID a second time.
            if(checked.contains(o.getId())){
            	cb.setChecked(true);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						//add to the list
						checked.add(o.getId());
					} else {
						// remove from list
						checked.remove(o.getId());
					}
				}
            });
            checkBoxes.add(cb);
            cb.setVisibility(View.VISIBLE);
            
            // Each time-card period becomes a line under the employee header, showing its date
            // range and status.
            for (Object timeCardObject : o.getTimeCardList()) {
            	final TimeCardPeriodModel tc = (TimeCardPeriodModel) timeCardObject;
            	
            	FancyLineItem item = new FancyLineItem(vi);
            	item.setFirstLevelItem(sdf.format(tc.getStartDate()) + " - " + sdf.format(tc.getEndDate()));
        		item.setSecondLevelItem(tc.getStatus());
        		// The exceptions icon needs both the feature flag and at least one exception.
        		if(FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Exceptions") && tc.getNumExceptions() > 0){
        			item.setIcon(R.drawable.icon_exceptions_off);
        		} 
            	
        		item.setOnClickListener(new View.OnClickListener(){
        			
        			public void onClick(View v) {
        				
        				// launch timecard
        				Intent i = new Intent(SignOffActivity.this, TimeCardActivity.class);
        				// The extra key is used exactly as spelled, "peroidId".
        				i.putExtra("peroidId", tc.getId());
        				startActivityForResult(i, 1);
        			}

        		});
        		fancy.addLineItem(item);
        		
			}

            return fancy.getLayout();
        }
    }
	
	private class ViewHolderSignoff {
		public TextView time;
		public TextView status;
	}

	private class ViewHolderName {
		public TextView name;
		public CheckBox checkbox;
	}
}
