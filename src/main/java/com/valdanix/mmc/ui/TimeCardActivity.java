/*
 * Shows one time-card period for an employee: the status, the period dates, paycode totals two to
 * a row, the days sorted by date with exception counts, and submit or unsubmit buttons. onResume
 * picks the data source. It shows a period handed over from approvals, loads the managed employees
 * first when no employee model exists, or reloads period data through the inherited
 * getInitTimeCardData. updateList turns the chosen period into a freshly inflated view and fills
 * it with populateTimeCard. Swipes load the neighbouring period, and tapping a day passes its
 * model through AndroidApplicationMessenger.relayObject to TimeDetailsActivity. Submit and
 * unsubmit send the current period id over the network and update the period status on success.
 */
package com.valdanix.mmc.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.ManagerInfoFilter;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.SubmitTimecardInfo;
import com.valdanix.mmc.java.webservices.info.employee.UnSubmitTimecardInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetEmployeesByManagerInfo;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.mmc.java.webservices.listener.employee.SubmitTimecardListener;
import com.valdanix.mmc.java.webservices.listener.employee.UnSubmitTimecardListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetEmployeesByManagerListener;
import com.valdanix.mmc.ui.widgets.CustomFlowLayout;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

public class TimeCardActivity extends TimeCardGenericActivity {
	
	/**
	 * Intent extra asking to reload the time card data on resume.
	 */
	public static final String FORCE_REINITIALIZE = "forceReinitialize";
	
    protected static final String TAG = "TimeCardActivity";

    protected long lastKnownTime;

    protected int lastKnownViewPeriod;

    protected int refreshViewPeriod;

    /**
     * Parent of the inflated time-card view; onCreate removes the gallery from it, so only the
     * time-card view is added here.
     */
    LinearLayout rootView;
    LinearLayout swipeLinearLayout;
    private LinearLayout swipeLinearLayoutHeader;
    /**
     * The time-card view now in rootView; updateList replaces it on each reload so only one is
     * ever attached.
     */
    private View timeCardView;

    ScrollViewGallery gallery;
    
    private LayoutInflater inflater;
    
    private ProgressDialog progressDialog;
    
    /**
     * Period being displayed, chosen in updateList; populateTimeCard, populateButtonsContainer and
     * submitUnsubmitTimecard all read it, so they need updateList to have set it first.
     */
    private TimeCardPeriodModel curTimeCard;

    /**
     * When set, this period is shown instead of the employee model's first time card, and no swipe
     * navigation is attached.
     */
    private TimeCardPeriodModel fromApprovals;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gallery = (ScrollViewGallery) findViewById(R.id.gallery);
        rootView = (LinearLayout) findViewById(R.id.rootView);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setScreenTitle(getString(R.string.time));
        
		inflater = getLayoutInflater();
        
		// the gallery is not used on this screen
		rootView.removeView(gallery);
		gallery = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The name is set here when the employee model is already known, else once the employees
        // have loaded.
        if (model != null) { //set name
        	TextView employeeName = (TextView) findViewById(R.id.employeeName);
        	employeeName.setText(model.getName());
        }

        // The approval relay is read before the branches so that a pending approval can decide
        // whether data is reloaded.
        ApprovalModal approvalModel = AndroidApplicationMessenger.getInstance().getApprovalRelay();
        if (timeCardPeriodModel != null) {
        	// a period handed over from approvals is displayed directly
        	fromApprovals = timeCardPeriodModel;
        	updateList();
        } else if (model == null) { //update employee list first!
            getEmployees(true);
        }
        else if (approvalModel != null && !isImpersonation) {
        	
        	// Without this extra, the approval branch loads nothing, and the view from an earlier
        	// updateList stays as it is.
        	boolean forceReinitialize = getIntent().getBooleanExtra(FORCE_REINITIALIZE, false);
			if(approvalModel != null && forceReinitialize) {

            	//clear approval notification
            	AndroidApplicationMessenger.getInstance().setApprovalRelay(null);
        		// Reloads by view period rather than by the startDate/endDate range that the last
        		// branch uses.
        		getInitTimeCardData(curViewPeriod);
        	}
        	
        } else {
            // Plain resume with a known employee and no pending approval: reload the inherited
            // date range.
            getInitTimeCardData(startDate, endDate);
        }
    }

    /**
     * Loads all employees this manager can manage, then loads the time card data
     * of the current employee.
     * 
     * @param displayProgressDlg if set to true the listener will display a progress dialog 
     */
    public void getEmployees(boolean displayProgressDlg) {
        GetEmployeesByManagerInfo ebmInfo = new GetEmployeesByManagerInfo(new ManagerInfoFilter());

        // The employee store is updated directly in the callback; view changes and the next data
        // load are posted with runOnUiThread.
        GetEmployeesByManagerListener l = new GetEmployeesByManagerListener(this) {
            protected void networkRequestSuccess(final Object pResult) {
                // A result that is not a Vector is ignored, so no employee model is set and no
                // time card is loaded.
                if (pResult instanceof Vector) { //all employees
                	// The loaded flag is cleared before the store is emptied and set again only
                	// after every employee is added, so it reads true only for a complete list.
                	DataFacade.getInstance().setEmployeesLoaded(false);
                	DataFacade.getInstance().clearEmployees();
                    Vector v = (Vector) pResult;

                    for (int i = 0; i < v.size(); i++) {
                        EmployeesModel em = (EmployeesModel) v.elementAt(i);
                        DataFacade.getInstance().addEmployee(em);
                    }
                    DataFacade.getInstance().setEmployeesLoaded(true);

                	runOnUiThread(new Runnable() {
						public void run() {
		            		if (TimeCardActivity.this.employeeId == null) // no employee chosen: use the logged-in user
		            			model = DataFacade.getInstance().getUserEmployeeModel();
		            		else //just reloading current employee
		            			model = DataFacade.getInstance().getEmployee(employeeId);
		                    ((TextView) findViewById(R.id.employeeName)).setText(model.getName());
		                    
		                    // Once the model is known, the period data for curViewPeriod is
		                    // loaded, which is what onResume deferred by calling getEmployees.
		                    getInitTimeCardData(curViewPeriod);
						}
                	});
                }
            } //end network success
        };
        HttpNetworkRequest req = new HttpNetworkRequest(ebmInfo, l);

        // The dialog is attached to the listener before the request is sent, so it is showing
        // while the request runs.
        if (displayProgressDlg) {
	        l.statusDlg = new ProgressDialog(this);
	        l.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
	        l.showSendMessage();
        }

        req.submitRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 111110 triggers refresh(false); requestCode is just logged, and every
        // result still reaches the superclass.
        if (resultCode == 111110) {
            if (MMCApplication.getInstance().isDebugMode) System.out.println("onActivityResult list should have been updated  -resultCode--" + resultCode + " requestCode" + requestCode);
        	refresh(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void updateList() {
    	if (progressDialog != null) progressDialog.cancel();
    	
    	if (fromApprovals != null) {
    		curTimeCard = fromApprovals;
    	} else {
    		// Without an approval period, the first time card of the employee model is displayed,
    		// if it has any.
    		curTimeCard = model.getTimeCards().length > 0 ? model.getTimeCards()[0] : null;
    	}
        
        if (curTimeCard != null) {
            
            // Removing the old view first keeps swipes and reloads from stacking several time
            // cards in rootView.
            if (timeCardView != null){
            	rootView.removeView(timeCardView);
            	timeCardView = null;
            }
            
			// Inflated without a parent and filled by populateTimeCard before it is attached to
			// rootView.
			timeCardView = inflater.inflate(R.layout.timecard, null);
			swipeLinearLayout = (LinearLayout)timeCardView.findViewById(R.id.swipeLinearLayout);
			swipeLinearLayoutHeader = (LinearLayout)timeCardView.findViewById(R.id.swipeLinearLayoutHeader);
			
			if (fromApprovals == null) {
				//this is a period chosen from regular timecards
				NavigateTimeCardOnSwipe swipe = new NavigateTimeCardOnSwipe(this);
				swipeLinearLayout.setOnTouchListener(swipe);
				swipeLinearLayoutHeader.setOnTouchListener(swipe);
			}

			//disable "swipe" when this one is for approval
			if (approvalId != null) {
				// This runs after the swipe setup, so an approvalId clears those listeners even
				// when fromApprovals is null.
				swipeLinearLayout.setOnTouchListener(null);
				swipeLinearLayoutHeader.setOnTouchListener(null);
			}
        	
        	populateTimeCard();
	        rootView.addView(timeCardView);
        }
        else {
        	// Removal happens only in the branch above, so here the previously shown time card
        	// stays on screen under the toast.
        	Toast.makeText(this, R.string.the_current_period_has_no_time_cards_to_display, Toast.LENGTH_LONG).show();
        }
    }
    
	private void populateTimeCard() {
		
		TimeCardPeriodModel tcpm = curTimeCard;
		
		String displayStatus = tcpm.getDisplayStatus();
		// A null or empty status hides the label completely (GONE) instead of showing blank text.
		if (displayStatus != null && displayStatus.length() > 0) {
			TextView status = (TextView) timeCardView.findViewById(R.id.status);
			status.setText(displayStatus);
		}
		else {
			timeCardView.findViewById(R.id.status).setVisibility(View.GONE);
		}
		TextView period = (TextView) timeCardView.findViewById(R.id.period);
		Date startDate = tcpm.getStartDate();
		Date endDate = tcpm.getEndDate();
		
		// The period label reads as the start and end dates joined by " - ", both in
		// MONTH_DAY_FORMAT.
		String p = DateFormatSetting.MONTH_DAY_FORMAT.format(startDate) + " - " + DateFormatSetting.MONTH_DAY_FORMAT.format(endDate);
		period.setText(p);
	        
        // -----------
        // Punch Totals
		LinearLayout punchTotalContainer = (LinearLayout) timeCardView.findViewById(R.id.punchTotalArea);
		TotalDayModel total = tcpm.getTotalModel();
		// Totals appear only when the period has a total model and the totals feature flag is on.
		if (total != null && FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Totals.Collection")) {
			Vector totalNames = total.payCodeName;
			Vector totalValues = total.payCodeValue;
			// Each pass consumes two entries, one from the loop and one from the x++ inside it.
			// For five names the rows are (0,1), (2,3) and (4, empty). Values are read at the same
			// index as names, so payCodeValue must be at least as long as payCodeName.
			for (int x=0; x<totalNames.size(); x++) {
				String n1 = totalNames.elementAt(x).toString();
				String v1 = totalValues.elementAt(x).toString();
				String n2 = null, v2 = null;
				x++;
				if (x<totalNames.size()) {
					n2 = totalNames.elementAt(x).toString();
					v2 = totalValues.elementAt(x).toString();
				}
				
				populatePaycodes(punchTotalContainer, n1, v1, n2, v2);
			}
		}

        // -----------
        // Daily List
        // for each day in list, add to view
        LinearLayout dailyStatsContainer = (LinearLayout) timeCardView.findViewById(R.id.dailyStatsContainer);
        
        tcpm.getNumExceptions();
        tcpm.getOvertimeHours();
        tcpm.getTotalHour();
        
        Vector timeDayList = tcpm.getTimeCardDayList();
        
        // Sorts the period's own vector in place, earliest date first, so the model's list order
        // changes as well.
        Collections.sort(timeDayList, new Comparator<TimeCardDayModel>() {
			public int compare(TimeCardDayModel object1, TimeCardDayModel object2) {
				return ((object1).date.before(object2.date)) ? -1 : 1;
			}
		});
        
        for (int h=0; h < timeDayList.size(); h++) {
            TimeCardDayModel dayModel = (TimeCardDayModel) timeDayList.get(h);
        	// The index h is passed on only to shade alternate rows.
        	populateDailyStats(dayModel, dailyStatsContainer, h);
        }
        
        // ---------
        // Employee Options
        CustomFlowLayout timecardButtonContainer = (CustomFlowLayout) timeCardView.findViewById(R.id.timecardButtonContainer);
        populateButtonsContainer(timecardButtonContainer, tcpm);
        
	}
    
    private void populateDailyStats(final TimeCardDayModel dayModel, LinearLayout dailyStatsContainer, final int h) {
    	
    	final LinearLayout dailyItem = (LinearLayout) inflater.inflate(R.layout.time_daily_stats_item, null);
        TextView dateName = (TextView) dailyItem.findViewById(R.id.dateName);
        
        // day-of-week and date label
        String dateStr = DateFormatSetting.DAYOFWEEK_MONTH_DAY.format(dayModel.date);
       
        // The first letter of the formatted date sets a negative left margin: -2 for 'M' or 'F',
        // -1 for 'S', 'T' or 'W'. Any other letter keeps the inflated layout params.
        char firstChar = dateStr.charAt(0);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (firstChar == 'M' || firstChar == 'F') {
			layoutParam.setMargins(-2,0,0,0);
			dailyItem.setLayoutParams(layoutParam);
		} else if (firstChar == 'S' || firstChar == 'T' || firstChar == 'W') {
			layoutParam.setMargins(-1,0,0,0);
			dailyItem.setLayoutParams(layoutParam);
		}

        dateName.setText(dateStr);
        dateName.setClickable(false);

        int numExceptions = dayModel.getNumberExceptionsInDay();
        
        // The count is shown only when it is non-zero and the exceptions feature is on; otherwise
        // the icon is made INVISIBLE, which keeps its space in the row.
        if (numExceptions != 0 && FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Exceptions")) {
            TextView exception = (TextView) dailyItem.findViewById(R.id.exceptionAmount);
	        exception.setText("" + numExceptions);
	        exception.setClickable(false);
        }
        else {
        	dailyItem.findViewById(R.id.exceptionIcon).setVisibility(View.INVISIBLE);
        }
        
        // Odd indexes (1, 3, 5, ...) get the gray background, so rows alternate starting with the
        // second day.
        if ( (h % 2) == 1 ) dailyItem.setBackgroundResource(R.drawable.custom_button_rounded_background_gradient_lightgray);
        
        // The click handler reads the day back from the tag rather than from the captured
        // parameter.
        dailyItem.setTag(dayModel);
        dailyItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				TimeCardDayModel dayModel = (TimeCardDayModel) v.getTag();
				// The day model is handed over through a field on the messenger singleton, not
				// through the intent.
				AndroidApplicationMessenger.getInstance().relayObject = dayModel;
				
				Intent intent = new Intent(TimeCardActivity.this, TimeDetailsActivity.class);
				// signoffPeriodId takes precedence, so at most one of the two ids is put in the
				// intent.
				if(signoffPeriodId != null) {
					intent.putExtra("peroidId", signoffPeriodId);
				} else if(approvalId != null) {
					intent.putExtra("approvalId", approvalId);
				}
				Log.d(TAG, "TimeCardActivity.employeeId = " + employeeId);
				intent.putExtra("employeeId", employeeId);
				intent.putExtra("contextData", model.getContextData());
				// Started for a result, which comes back through onActivityResult and may refresh
				// this screen.
				TimeCardActivity.this.startActivityForResult(intent, 1);
			}
		});
        
        dailyStatsContainer.addView(dailyItem);
        
        // The details icon is made visible only for days that isDayModelNotEmpty accepts.
        if (isDayModelNotEmpty(dayModel)) dailyItem.findViewById(R.id.timecardDetailsAvailableIcon).setVisibility(View.VISIBLE);
        
    }

    private boolean isDayModelNotEmpty(TimeCardDayModel dayModel) {
        // days with exceptions are not flagged here
        if (dayModel.getNumberExceptionsInDay() <= 0
        	&& ((dayModel.timeEntryModel != null && (dayModel.timeEntryModel.payCodeEditableValue.size() > 0 || dayModel.timeEntryModel.payCodeNonEditableValue.size() > 0))
        	|| dayModel.punchInOutPairs.size() > 0
        	|| dayModel.totalModel.getNumTotals() > 0)) {
        		// True only for a day with no exceptions that has at least one of: pay code values
        		// in its time entry, punch pairs, or totals. timeEntryModel may be null, but
        		// punchInOutPairs and totalModel must not be.
        		return true;
        }
        return false;
    }
    
    /**
     * Builds one row with two name/value slots; a slot whose name or value is null is hidden.
     */
    private void populatePaycodes(LinearLayout container, String name1, String value1, String name2, String value2) {
    	
    	LinearLayout payCodeItem = (LinearLayout) inflater.inflate(R.layout.time_pay_code_item, null);
		TextView codeName1 = (TextView) payCodeItem.findViewById(R.id.codeName1);
		TextView codeValue1 = (TextView) payCodeItem.findViewById(R.id.codeValue1);
		TextView codeName2 = (TextView) payCodeItem.findViewById(R.id.codeName2);
		TextView codeValue2 = (TextView) payCodeItem.findViewById(R.id.codeValue2);
		
		if (name1 != null && value1 != null) {
			// Names longer than 12 characters are cut to 9 plus "...", which is 12 in all. For
			// example, "OvertimeHours" (13 characters) becomes "OvertimeH...".
			name1 = name1.length() > 12 ? name1.substring(0, 9) + "..." : name1;
			codeName1.setText(name1 + ": ");
			codeValue1.setText(value1);
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's width, so the other slot stays in
			// its column.
			codeName1.setVisibility(View.INVISIBLE);
			codeValue1.setVisibility(View.INVISIBLE);
		}
		if (name2 != null && value2 != null) {
			name2 = name2.length() > 12 ? name2.substring(0, 9) + "..." : name2;
			codeName2.setText(name2 + ": ");
			codeValue2.setText(value2);
		} else {
			codeName2.setVisibility(View.INVISIBLE);
			codeValue2.setVisibility(View.INVISIBLE);
		}
		
		container.addView(payCodeItem);
    }

    @Override
    protected void submitUnsubmitTimecard(boolean isSubmit) {
    	// The period id string must parse as an int, or Integer.parseInt throws
    	// NumberFormatException before any request is built.
    	int periodId = Integer.parseInt(curTimeCard.getId());
    	JsonWebServiceInfo timecardInfo;
    	ManagerConnectListener l;
    	if (isSubmit) {
    		timecardInfo = new SubmitTimecardInfo(periodId);
    		l = new SubmitTimecardListener(this) {
				protected void networkRequestSuccess(Object pResult) {
					// The status changes only in the success callback, and the toast is posted to
					// the UI thread.
					curTimeCard.setStatus(getString(R.string.submitted));	
					runOnUiThread(new Runnable() {
						public void run() {
							String toastText = getString(R.string.timeSubmitSuccessful);
	    					Toast.makeText(TimeCardActivity.this, toastText, Toast.LENGTH_LONG).show();
						}
					});
				}
    		};
    	} else {
    		timecardInfo = new UnSubmitTimecardInfo(periodId);
    		l = new UnSubmitTimecardListener(this) {
				protected void networkRequestSuccess(Object pResult) {
					curTimeCard.setStatus(getString(R.string.unsubmitted));
					runOnUiThread(new Runnable() {
						public void run() {
							String toastText = getString(R.string.timeUnsubmitSuccessful);
	    					Toast.makeText(TimeCardActivity.this, toastText, Toast.LENGTH_LONG).show();
						}
					});
				}
    		};
    	}
    	HttpNetworkRequest rxl = new HttpNetworkRequest(timecardInfo, l);
    	// The listener's progress message is shown before the request is submitted.
    	l.showSendMessage();
    	rxl.submitRequest();
    	// refresh() runs as soon as submitRequest returns, not from the success callback.
    	refresh();
    }

	protected void populateButtonsContainer(CustomFlowLayout timecardButtonContainer, TimeCardPeriodModel timeCard) {
		
		// Cleared first, because the same container is filled again on each reload.
		timecardButtonContainer.removeAllViews();
		
		// submit/unsubmit is offered only for the logged-in user's own time card
		if (FeatureConfig.featureEnabled("Harmony.Employee.Submit") &&
				model.getId().equals(DataFacade.getInstance().getUserId())) {
			// Status is compared without regard to case; any status other than the two below
			// offers neither button.
			String status = curTimeCard.getStatus();
			if (status.equalsIgnoreCase("Submitted")) {
				timecardButtonContainer.addView(getButton(getString(R.string.unsubmit), 20004));
			} else if (status.equalsIgnoreCase("UnSubmitted")) {
				timecardButtonContainer.addView(getButton(getString(R.string.submit), 20003));
			}
		}
        
        
		// The inherited buttons are added after the submit or unsubmit button.
		super.populateButtonsContainer(timecardButtonContainer);
	}

	/**
	 * Swipe handler for the header and day list: a swipe to the right asks for curViewPeriod + 1,
	 * a swipe to the left for curViewPeriod - 1.
	 */
	private class NavigateTimeCardOnSwipe extends CustomOnTouchListener {
		
		private TimeCardActivity act;
		
		public NavigateTimeCardOnSwipe(TimeCardActivity act) {
			this.act = act;
		}
		
		public void onSwipe(MotionEvent event, boolean toRight) {

			int viewPeriod;
			if(toRight) {
				viewPeriod = act.curViewPeriod+1;
			} else {
				viewPeriod = act.curViewPeriod-1;
			}
			// curViewPeriod is not changed here; only the target period is passed to
			// getInitTimeCardData.
			act.getInitTimeCardData(viewPeriod);
		}
	}
}
