/*
 * An Android screen that lists approval items grouped by employee for one pay period, which can be
 * a timecard or another request type, and lets a manager approve or unapprove them in bulk.
 * getRequestsData sends a GetApprovalsInfo request, and its listener stores each returned
 * EmployeeApprovalModel in the DataFacade cache. refreshRequestList then rebuilds the adapter's
 * list from that cache for the selected Approved/not-approved tab and sorts the approvals into the
 * sets that the three bulk buttons act on. RequestAdapter draws one FancyLineItem per approval,
 * and tapping an item opens a detail screen. The inProgress flag keeps fetches from overlapping.
 * currentClickedApproveButton must be set before the approve dialog is shown.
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
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.IInfoFilter;
import com.valdanix.mmc.java.model.InfoFilterFactory;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.EmployeeApprovalModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetTimecardInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApprovalActionInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApproveApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.GetApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.RemoveApprovalsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetTimecardInfoListener;
import com.valdanix.mmc.java.webservices.listener.manager.ApprovalActionListener;
import com.valdanix.mmc.java.webservices.listener.manager.GetApprovalsListener;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.ui.timecard.ITimeCardImpl;
import com.valdanix.mmc.ui.timecard.ParseTimeCardRunnable;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

/**
 * The approvals list screen, which also acts as its own click listener for the three bulk-action
 * buttons and its own check listener for the Approved radio button.
 */
public class ApprovalsActivity extends GenericActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    protected static final String TAG = "ApprovalsActivity"; //$NON-NLS-1$
    private static final String APPROVED_ITEMS = "approvedItems"; //$NON-NLS-1$
    private static final String EMPLOYEE_ID = "employeeId"; //$NON-NLS-1$
    private static final String HOUR = "hour"; //$NON-NLS-1$
    private static final String PARTIAL = "partial"; //$NON-NLS-1$
    /**
     * Ids passed to showDialog and switched on in onCreateDialog; each dialog removes itself on
     * close so it is rebuilt with current counts next time.
     */
    private static final int DIALOG_REQUEST_SUMMARY = 4;
    private static final int DIALOG_APPROVE_CONFIRM = 5;
    private static final int DIALOG_UNAPPROVE_CONFIRM = 6;

    /**
     * The adapter is built over the requests list itself, so m_adapter.clear() also empties
     * requests, and notifyDataSetChanged redraws whatever refreshRequestList or doMySearch put
     * there.
     */
    private RequestAdapter m_adapter;
    private ListView list;
    private ProgressDialog pdialog;
    /**
     * True from the moment a GetApprovalsInfo request is submitted until its success or failure
     * callback finishes, so a second getRequestsData call in between only re-shows the progress
     * dialog.
     */
    private boolean inProgress;
    /**
     * Period offset handed to GetApprovalsInfo: 0 at start, and each swipe adds or subtracts one,
     * so two swipes with dir true give 2; refresh re-fetches this same offset.
     */
    private int curPeriod = 0;
    private View filter;
    public static final String IS_FROM_WORKFEED = "isFromWorkfeed";
    // to know if we come from the workfeed
    private boolean isFromWorkfeed;
    /**
     * Static, so the lowest and highest offsets visited survive across instances of the activity;
     * onCreate resets both to 0 only when no employee id came with the intent.
     */
    private static int periodMin = 0;
    private static int periodMax = 0;
    String employeeId;
    String workfeedEmployeeId;
    /**
     * Approval last tapped in the list; the request summary dialog reads its status, dates, type
     * and properties, so it must be set before that dialog is built.
     */
    private ApprovalModal dialogApproval = null;
    private boolean periodSwipeEnabled = true;
    /**
     * Employees shown in the list, each a copy holding only the approvals that match the selected
     * tab; shared with the adapter.
     */
    private ArrayList<EmployeeApprovalModel> requests = new ArrayList<EmployeeApprovalModel>();

    /**
     * Every pending approval (status neither approved nor rejected) of the employees in view,
     * regardless of the selected tab; Approve All sends these ids and its dialog shows their
     * count.
     */
    private Vector<ApprovalModal> displayingApprovalAlls = new Vector<ApprovalModal>();
    /**
     * Subset of displayingApprovalAlls whose approvals have no exception; Approve Clean sends
     * these ids.
     */
    private Vector<ApprovalModal> displayingApprovalCleans = new Vector<ApprovalModal>();
    /**
     * Approved or rejected approvals whose canUnApprove is true; Unapprove All sends these ids.
     */
    private Vector<ApprovalModal> unApprovable = new Vector<ApprovalModal>();
    /**
     * Bulk button that opened the approve dialog; its id chooses between Approve All and Approve
     * Clean both in the dialog text and in doApprovalAllAction.
     */
    View currentClickedApproveButton = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One progress dialog for the whole activity, shown while approvals load and dismissed by
        // the fetch callbacks.
        pdialog = new ProgressDialog(this);
        pdialog.setMessage(getString(R.string.loading));
        setContentView(R.layout.approvals);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((TextView) findViewById(R.id.titleName)).setText(R.string.approvals);
        filter = findViewById(R.id.filter);
        Intent intent = getIntent();
        // A bundle is present here only when the activity is started by the search that
        // onSearchRequested opened, and that bundle carries the tab choice in use at that moment.
        Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);

        // Check to see if we are being launched from a search
        if (appData != null) {
            // On a search launch the earlier tab is restored, and the title filter and search
            // buttons stay hidden, so the results cannot be searched again from this instance.
            boolean approved = appData.getBoolean(APPROVED_ITEMS);
            ((RadioButton) findViewById(R.id.approved)).setChecked(approved);
        } else {
            this.InitializeFilterButtons();
            this.initSearchButton();
        }
        // In the Infor build period swiping is off, and updatePeriodAndTitle hides the period
        // label.
        periodSwipeEnabled = !FeatureConfig.getFeatureConfig().isInforBuild();
        findViewById(R.id.approveAll).setOnClickListener(this);
        findViewById(R.id.approveClean).setOnClickListener(this);
        findViewById(R.id.unApproveAll).setOnClickListener(this);
        // A workfeed launch stores the id in workfeedEmployeeId and leaves employeeId null, so
        // isValidEmployee limits the list to that one employee while the fetch below still runs as
        // the unfiltered one.
        isFromWorkfeed = intent.getBooleanExtra(IS_FROM_WORKFEED, false);
        if (isFromWorkfeed) {
            workfeedEmployeeId = intent.getStringExtra(EMPLOYEE_ID);
        } else {
            employeeId = intent.getStringExtra(EMPLOYEE_ID);
        }
        m_adapter = new RequestAdapter(this, R.layout.request, requests);
        list = (ListView) findViewById(android.R.id.list);
        list.setAdapter(m_adapter);
        // With no employee id the period range is reset and period 0 is fetched at once; with an
        // id the cached approvals are shown first, and the fetch runs only when the cache gives
        // nothing for that employee.
        if (employeeId == null) {
            periodMin = 0;
            periodMax = 0;
            getRequestsData(0, 0, true);
        } else {
            refreshRequestList();
            if (requests.size() == 0) {
                getRequestsData(0, 0, true);
            }
        }

        // Swipe through payperiods
        LinearLayout rootView = (LinearLayout) findViewById(R.id.rootView);
        // A swipe moves one period forward when dir is true and one back otherwise, then clears
        // the list and fetches that offset.
        if (periodSwipeEnabled) {
            rootView.setOnTouchListener(new CustomOnTouchListener() {
                @Override
                public void onSwipe(MotionEvent event, boolean dir) {
                    if (dir) {
                        curPeriod++;
                    } else {
                        curPeriod--;
                    }
                    retrieveApprovalsForPeriod(curPeriod);
                }
            });
        }
    }

    /**
     * Shows the title-bar button that toggles the filter panel and attaches the Approved radio
     * button to onCheckedChanged, which re-filters the cached data.
     */
    private void InitializeFilterButtons() {
        ImageButton filterButton = (ImageButton) findViewById(R.id.titleBtn);
        filterButton.setVisibility(View.VISIBLE);
        filterButton.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (filter.getVisibility() == View.GONE) {
                    filter.setVisibility(View.VISIBLE);
                } else {
                    filter.setVisibility(View.GONE);
                }
            }
        });

        RadioButton button = (RadioButton) findViewById(R.id.approved);
        button.setOnCheckedChangeListener(this);
    }

    /**
     * Shows the search button, which opens the system search UI through onSearchRequested.
     */
    private void initSearchButton() {
        ImageButton searchBtn = (ImageButton) findViewById(R.id.searchButton);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSearchRequested();
            }
        });
    }

    @Override
    public boolean onSearchRequested() {
        Bundle appData = new Bundle();
        appData.putBoolean(APPROVED_ITEMS, ((RadioButton) findViewById(R.id.approved)).isChecked());
        startSearch(null, false, appData, false);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored as well, because refreshRequestList calls
        // handleIntent(getIntent()) again after every reload and so reapplies the query.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Only ACTION_SEARCH intents filter the list; a normal launch intent leaves it unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            doMySearch(query);
        }
    }

    private void doMySearch(String query) {
        // A null or empty query leaves the list as it is; otherwise names are matched by a
        // case-insensitive substring, so the query "ann" keeps both "Anna" and "Joanne".
        if (query != null && query.length() > 0) {
            ArrayList<EmployeeApprovalModel> temp = new ArrayList<EmployeeApprovalModel>();

            for (EmployeeApprovalModel e : requests) {
                String name = e.getName();
                if (name.toLowerCase().contains(query.toLowerCase())) {
                    temp.add(e);
                }
            }
            // no name matches the typed query. Finish this activity since this is unwanted
            if (temp.size() == 0) {
                String noMatchText = getString(R.string.no_employees_match_this_name);
                Toast.makeText(this, noMatchText + ": " + query, Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Matches replace the contents of the shared list in place, so the adapter shows
                // only them until the next refreshRequestList rebuilds it.
                requests.clear();
                requests.addAll(temp);
                m_adapter.notifyDataSetChanged();
            }
        }
    }

    private class ContainerViewHolder {
        TextView status;
        TextView time;
    }

    /**
     * Renders each EmployeeApprovalModel as a FancyLineItemContainer whose header is the employee
     * name, with one line item per approval.
     */
    private class RequestAdapter extends ArrayAdapter<EmployeeApprovalModel> {
        private ArrayList<EmployeeApprovalModel> items;

        @Override
        public boolean isEnabled(int position) {
            // Every row reports itself enabled; taps are handled by each line item's own click
            // listener, not by the list.
            return true;
        }

        public RequestAdapter(Context context, int textViewResourceId, ArrayList<EmployeeApprovalModel> items) {
            super(context, textViewResourceId, items);
            // Holds the same list object given to the superclass, so getView reads exactly what
            // the adapter counts.
            this.items = items;
        }

        private class ViewHolder {
            LinearLayout approvalContainer;
            TextView name;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater vi = (LayoutInflater) MMCApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup v = null;

            // A new container layout is inflated only when there is no view to recycle; a recycled
            // row first loses its old header and line items so none of the previous employee's
            // approvals remain.
            if (convertView == null) {
                FancyLineItemContainer cont = new FancyLineItemContainer(vi);
                v = cont.getLayout();
            } else {
                v = (ViewGroup) convertView;
                clearOldApprovalDataFromView(v);
            }
            // The employee model at this position fills the row; an employee with three approvals
            // gets three line items.
            EmployeeApprovalModel o = items.get(position);
            applyApprovalData(v, o, vi);

            return v;
        }
    }

    private void clearOldApprovalDataFromView(ViewGroup fancyContainer) {
        FancyLineItemContainer cont = new FancyLineItemContainer((LinearLayout) fancyContainer);
        cont.setHeader(null);
        cont.removeAllLineItems();
    }

    // add items to the container ViewGroup for each approval
    // the ViewGroup should be a LinearLayout
    private void applyApprovalData(ViewGroup fancyContainer, EmployeeApprovalModel em, LayoutInflater vi) {
        // Wraps the recycled or new LinearLayout and rebuilds it: header set to the employee name,
        // then one FancyLineItem per approval, each carrying its models as tags and sharing
        // approvalItemListener.
        FancyLineItemContainer cont = new FancyLineItemContainer((LinearLayout) fancyContainer);
        cont.setHeader(em.getName());
        ApprovalModal[] list = em.getApprovals();
        // One formatter is shared by every line of this employee; "MMM d" turns a start date in
        // March on the fifth into "Mar 5", following the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d");

        for (ApprovalModal am : list) {

            // -- get the labels for each item line
            // the label we get from parsing the approval type
            String typeLabel = UtilsR7.splitCamelCase(am.getType());

            FancyLineItem item = new FancyLineItem(vi);
            // item for each approval
            this.setFirstLevelItem(item, am, typeLabel);
            // The second level must be set before the third, because setThirdLevelItem may
            // overwrite the date range with the start date alone.
            this.setSecondLevelItem(item, am, sdf);
            this.setThirdLevelItem(item, am, typeLabel, sdf);
            this.setException(item, am);
            this.setModelTags(item, am, em);
            // The item is added before the listener is attached; the listener reads the tags that
            // setModelTags has just put on the same layout.
            cont.addLineItem(item.getLayout());

            item.setOnClickListener(approvalItemListener);
        }

    }

    // title
    private void setFirstLevelItem(FancyLineItem item, ApprovalModal am, String typeLabel) {
        // Pending timecards are shown as the unauthorized string and rejected items as the
        // alternative rejected string; any other status is shown as the server sent it.
        String status = am.getStatus();
        // The timecard test is made on the label produced by splitCamelCase, not on the raw type.
        if (status.equalsIgnoreCase("pending") && typeLabel.equalsIgnoreCase("timecard")) {
            status = getString(R.string.unauthorized);
        } else if (status.equalsIgnoreCase("rejected")) {
            status = getString(R.string.rejectedAlternative);
        }
        item.setFirstLevelItem(status);

    }

    // dates
    private void setSecondLevelItem(FancyLineItem item, ApprovalModal am, SimpleDateFormat sdf) {
        // Shows the range as start - end in the shared format, for example "Mar 5 - Mar 11".
        String startDateStr = sdf.format(am.getStartDate());
        item.setSecondLevelItem(startDateStr + " - " + sdf.format(am.getEndDate()));
    }

    // bottom line text
    private void setThirdLevelItem(FancyLineItem item, ApprovalModal am, String typeLabel, SimpleDateFormat sdf) {
        // subType, paycode or type
        String subType = null;
        String paycode = null;

        // Property keys and values are parallel vectors, so index j pairs each key with its value;
        // if a key appears twice, the later value wins.
        for (int j = 0; j < am.getPropertyKey().size(); j++) {
            if (am.getPropertyKey().get(j).equals(MobileConnectConstants.SUB_TYPE_NAME)) {
                subType = (String) am.getPropertyValue().get(j);
            } else if (am.getPropertyKey().get(j).equals(MobileConnectConstants.PAYCODE)) {
                paycode = (String) am.getPropertyValue().get(j);
            }
        }

        String thirdLabel;
        // Order of choice: sub type, then paycode, then the timecard label for timecards, then the
        // split type label; an approval that has both a sub type and a paycode shows the sub type.
        if (subType != null) {
            thirdLabel = subType;
        } else if (paycode != null) {
            thirdLabel = paycode;
        } else if (typeLabel.equalsIgnoreCase("timecard")) {
            thirdLabel = getString(R.string.unapprovedTimecard);
        } else {
            thirdLabel = typeLabel;
        }

        item.setThirdLevelItem(thirdLabel);

        // some items, typically approved ones, have second line as date
        if (thirdLabel.toLowerCase().contains(PARTIAL) || thirdLabel.toLowerCase().contains(HOUR)) {
            // When the chosen label contains "partial" or "hour" in any case, for example
            // "Vacation Hours", the second line is reduced to the start date, e.g. "Mar 5", in
            // place of the range.
            String startDateStr = sdf.format(am.getStartDate());
            item.setSecondLevelItem(startDateStr);
        }
    }

    private void setException(FancyLineItem item, ApprovalModal am) {
        // setup exceptions and their icon
        if (am.hasException() && FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Exceptions")) {
            // The exception icon appears only when the approval has an exception and the
            // Harmony.Show.TimeCard.Exceptions feature is on; otherwise the line has no icon.
            item.setIcon(R.drawable.icon_exceptions_off);
        }

    }

    private void setModelTags(FancyLineItem item, ApprovalModal am, EmployeeApprovalModel em) {
        ViewGroup vg = item.getLayout();
        // Resource ids are used as tag keys so the layout can carry both models at once;
        // approvalItemListener reads the approval and its employee back from these two keys.
        vg.setTag(R.layout.approval, am);
        vg.setTag(R.id.approvalContainer, em);

    }

    /**
     * Routes a tapped approval: timecards covering one day open time details after a timecard
     * fetch, longer timecards open TimeCardActivity, and any other type opens
     * ApprovalSummaryActivity, which is given only the employee name plus the approval placed in
     * the messenger relay.
     */
    private View.OnClickListener approvalItemListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object o = v.getTag(R.layout.approval);
            // Views that carry no approval tag are ignored, so only line items built by
            // applyApprovalData react.
            if (o instanceof ApprovalModal) {
                dialogApproval = (ApprovalModal) o;
                AndroidApplicationMessenger.getInstance().setApprovalRelay(dialogApproval);
                if (dialogApproval.getType().equalsIgnoreCase("timecard")) {
                    // One day means start and end fall on the same month and day of month, as
                    // isSameDay checks.
                    if (isApprovalOneDayOnly(dialogApproval)) {
                        launchTimeDetails(dialogApproval, (EmployeeApprovalModel) v.getTag(R.id.approvalContainer));
                    } else {
                        EmployeeApprovalModel em = (EmployeeApprovalModel) v.getTag(R.id.approvalContainer);
                        Intent intent = new Intent(ApprovalsActivity.this, TimeCardActivity.class);
                        intent.putExtra("approvalId", dialogApproval.getId());
                        intent.putExtra(EMPLOYEE_ID, em.getId());
                        intent.putExtra("contextData", em.getContextId());
                        // Started with request code 1; onResume clears the relay and refreshes the
                        // list when this screen returns.
                        startActivityForResult(intent, 1);
                    }
                } else {
                    EmployeeApprovalModel em = (EmployeeApprovalModel) v.getTag(R.id.approvalContainer);
                    Intent intent = new Intent(ApprovalsActivity.this, ApprovalSummaryActivity.class);
                    intent.putExtra("employee_name", em.getName());
                    startActivity(intent);
                }
            }
        }

        private void launchTimeDetails(final ApprovalModal approvalModel, final EmployeeApprovalModel employeeApprovalModel) {
            // Builds an employee model with the same id and context data that the cache lookup in
            // notifyDataChanged uses later.
            final EmployeesModel empModel = new EmployeesModel(employeeApprovalModel.getId(), employeeApprovalModel.getName());
            empModel.setContextData(employeeApprovalModel.getContextId());
            GetTimecardInfo info = new GetTimecardInfo(employeeApprovalModel.getId(), employeeApprovalModel.getContextId(), approvalModel
                    .getStartDate(), approvalModel.getEndDate());

            // On success the timecard response vector is parsed at once on the calling thread
            // (run, not a new thread), and the parser reports back through the ITimeCardImpl
            // callbacks below.
            GetTimecardInfoListener getTimeCardInfoListener = new GetTimecardInfoListener(ApprovalsActivity.this) {
                @Override
                protected void networkRequestSuccess(Object object) {
                    new ParseTimeCardRunnable((Vector) object, new ITimeCardImpl() {

                        public void showTimeCardEmpty() {
                            Toast.makeText(ApprovalsActivity.this, "Could not find Time Details for Timecard", Toast.LENGTH_LONG).show();
                        }

                        public void notifyDataChanged(int timeType) {
                            EmployeesModel cachedModel = DataFacade.getInstance().getEmployee(empModel.getId(), empModel.getContextData());
                            TimeCardPeriodModel timeCardForDate = cachedModel.getTimeCardForDate(approvalModel.getStartDate());
                            TimeCardDayModel dayModel = null;
                            // Searches the cached period containing the approval's start date for
                            // the day that matches that start date.
                            for (Object objDayModel : timeCardForDate.getTimeCardDayList()) {
                                dayModel = (TimeCardDayModel) objDayModel;
                                if (isSameDay(dayModel.date, approvalModel.getStartDate())) {
                                    break;
                                }
                                // Resetting on each miss means dayModel is non-null after the loop
                                // only when a day matched and the loop broke out.
                                dayModel = null;
                            }
                            // No matching day ends with the same toast as an empty timecard, and
                            // no new screen opens.
                            if (dayModel == null) {
                                showTimeCardEmpty();
                            } else {
                                // The day model is passed to TimeDetailsActivity through the
                                // messenger's relay field, while the ids travel as intent extras.
                                AndroidApplicationMessenger.getInstance().relayObject = dayModel;
                                Intent intent = new Intent(ApprovalsActivity.this, TimeDetailsActivity.class);
                                intent.putExtra("approvalId", approvalModel.getId());
                                intent.putExtra(EMPLOYEE_ID, employeeApprovalModel.getId());
                                intent.putExtra("contextData", employeeApprovalModel.getContextId());
                                ApprovalsActivity.this.startActivity(intent);
                            }
                        }

                        public void sort(TimeCardPeriodModel[] timeCards) {

                        }

                        public void fillMissingDates(TimeCardPeriodModel[] timeCards) {

                        }

                    }, empModel, approvalModel.getId(), 0).run();
                }
            };
            // The loading message is set and the dialog shown before the request is submitted, so
            // it is already visible when a callback dismisses it.
            HttpNetworkRequest request = new HttpNetworkRequest(info, getTimeCardInfoListener);
            getTimeCardInfoListener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
            getTimeCardInfoListener.showSendMessage();
            request.submitRequest();
        }

        private boolean isApprovalOneDayOnly(ApprovalModal approvalModel) {
            return isSameDay(approvalModel.getStartDate(), approvalModel.getEndDate());
        }

        private boolean isSameDay(Date firstDate, Date secondDate) {
            // Compares only month and day of month from the Date getters, in the default time
            // zone; two dates on the fifth of March count as the same day whatever their times or
            // years.
            int startMonth = firstDate.getMonth();
            int startDay = firstDate.getDate();

            int endMonth = secondDate.getMonth();
            int endDay = secondDate.getDate();

            return (startMonth == endMonth && startDay == endDay);
        }

    };

    public void onClick(View v) {
        // Unapprove All goes straight to its own dialog; any other button registered here (Approve
        // All or Approve Clean) is remembered first, because the approve dialog and
        // doApprovalAllAction both read it.
        if (v.getId() == R.id.unApproveAll) {
            showDialog(DIALOG_UNAPPROVE_CONFIRM);
        } else {
            currentClickedApproveButton = v;
            showDialog(DIALOG_APPROVE_CONFIRM);
        }
    }

    /**
     * Collects the ids in the order of the given set; an empty set gives an empty vector, which is
     * still sent.
     */
    private Vector getDisplayedApprovalIds(Vector<ApprovalModal> displayingApprovals) {
        Vector result = new Vector();
        for (ApprovalModal singleApp : displayingApprovals) {
            result.add(singleApp.getId());
        }
        return result;
    }

    private void unapproveAll() {
        // Sends the ids of every unapprovable item; on success the current period is fetched
        // again, so statuses and button counts reflect the server.
        Vector approvalIds = getDisplayedApprovalIds(unApprovable);
        ApprovalActionInfo info = new RemoveApprovalsInfo(approvalIds);
        ApprovalActionListener listener = new ApprovalActionListener(ApprovalsActivity.this) {
            @Override
            protected void networkRequestSuccess(final Object object) {
                // The refresh is posted to the UI thread because it clears the adapter and shows
                // the progress dialog.
                ApprovalsActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        ApprovalsActivity.this.refresh();
                    }
                });

            }

        };
        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
        listener.showSendMessage(getString(R.string.submitting_));
        request.submitRequest();
    }

    private void doApprovalAllAction() {
        ApprovalActionListener listener = null;
        ApprovalActionInfo info = null;
        // Assumes onClick has already stored the button; the approve dialog exists only after that
        // assignment.
        int clickedButtonId = currentClickedApproveButton.getId();
        // Approve All sends every pending id and Approve Clean only those without exceptions; for
        // any other button id, info and listener stay null and nothing is sent.
        if (clickedButtonId == R.id.approveAll || clickedButtonId == R.id.approveClean) {
            Vector approvalIds = getDisplayedApprovalIds(clickedButtonId == R.id.approveAll ? displayingApprovalAlls : displayingApprovalCleans);
            info = new ApproveApprovalsInfo(approvalIds);
            listener = new ApprovalActionListener(ApprovalsActivity.this) {

                @Override
                protected void networkRequestSuccess(Object object) {
                    ApprovalsActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            ApprovalsActivity.this.refresh();
                        }
                    });
                }
            };
        }
        if (info != null && listener != null) {
            HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
            listener.showSendMessage(getString(R.string.submitting_));
            request.submitRequest();
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            // Builds the detail dialog for dialogApproval: status, start and end dates, one table
            // row per property, and a separate comment block.
            case DIALOG_REQUEST_SUMMARY:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String okText = getString(R.string.ok);
                builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Removing rather than dismissing discards the cached dialog, so the next
                        // approval's summary is built fresh.
                        removeDialog(DIALOG_REQUEST_SUMMARY);
                    }
                });
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout requestsummaryDialogLayout = (LinearLayout) inflater.inflate(R.layout.request_summary, null);
                TextView status = (TextView) requestsummaryDialogLayout.findViewById(R.id.status);
                status.setText(dialogApproval.getDisplayStatus());
                // Dates appear as "MMM d yyyy", for example "Mar 5 2024", unless the Infor build
                // swaps in the shared date-and-time format.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM d yyyy");

                if (FeatureConfig.getFeatureConfig().isInforBuild()) {
                    sdf = DateFormatSetting.DATE_AND_TIME_FORMAT;
                }

                TextView Startdate = (TextView) requestsummaryDialogLayout.findViewById(R.id.startdate);
                Startdate.setText(sdf.format(dialogApproval.getStartDate()));

                TextView Enddate = (TextView) requestsummaryDialogLayout.findViewById(R.id.enddate);
                Enddate.setText(sdf.format(dialogApproval.getEndDate()));

                populateExtras(requestsummaryDialogLayout);
                builder.setView(requestsummaryDialogLayout);

                builder.setTitle(dialogApproval.getDisplayType());
                dialog = builder.create();
                break;

            case DIALOG_APPROVE_CONFIRM: {
                // The title comes from the clicked button's own text, so the same dialog code
                // serves both approve buttons.
                String title = ((Button) currentClickedApproveButton).getText().toString();
                String sureText = getString(R.string.are_you_sure_you_want_to);
                String itemText = getString(R.string.this_item_);
                String message = sureText + " " + title.toLowerCase() + " " + itemText;
                // The generic "this item" message is replaced by one with a count; with 7 pending
                // approvals, Approve All asks about 7 items.
                if (currentClickedApproveButton.getId() == R.id.approveAll) {
                    message = getString(R.string.are_you_sure_you_want_to_approve_all_the) + " " + displayingApprovalAlls.size() + " "
                            + getString(R.string.items_);
                } else if (currentClickedApproveButton.getId() == R.id.approveClean) {
                    message = getString(R.string.are_you_sure_you_want_to_approve_all_the) + " " + displayingApprovalCleans.size() + " "
                            + getString(R.string.items_without_exceptions_);
                }

                String confirmText = getString(R.string.confirm);
                dialog = new AlertDialog.Builder(this).setTitle(title + " " + confirmText) //$NON-NLS-1$
                        .setMessage(message).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                doApprovalAllAction();
                                // The request is sent first, then the dialog is removed so a later
                                // click rebuilds it with the new button and count.
                                removeDialog(id);
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked Cancel */
                                removeDialog(id);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                removeDialog(id);
                            }
                        }).create();
            }
                break;
            case DIALOG_UNAPPROVE_CONFIRM: {

                String unapproveAllConfirmations = getString(R.string.unapprove_all_confirmation);
                String sureText = getString(R.string.are_you_sure_you_want_to_unapprove_all);
                String itemsText = getString(R.string.items_);
                // Shows how many items unApprovable holds at the time the dialog is built; Yes
                // sends them, and every way of closing removes the dialog.
                dialog = new AlertDialog.Builder(this).setTitle(unapproveAllConfirmations).setMessage(
                        sureText + " " + unApprovable.size() + " " + itemsText).setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                unapproveAll();
                                removeDialog(id);
                            }
                        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        /* User clicked Cancel */
                        removeDialog(id);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        removeDialog(id);
                    }
                }).create();
            }
                break;
            default:
                // Any other id is left to the superclass.
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    private void populateExtras(LinearLayout requestsummaryDialogLayout) {
        TableLayout tableView = (TableLayout) requestsummaryDialogLayout.findViewById(R.id.summeryTable);
        String commentName = null, commentValue = null;
        System.out.println(" dialogApproval.getPropertyKey().size(): " + dialogApproval.getPropertyKey().size());
        // Every property except the comment becomes a label: value row; if several comment keys
        // are present, only the last is kept.
        for (int i = 0; i < dialogApproval.getPropertyKey().size(); i++) {
            String name = dialogApproval.getPropertyKey().elementAt(i).toString();
            String value = dialogApproval.getPropertyValue().elementAt(i).toString();
            System.out.println(i + " name value: " + name + " value:" + value);
            // The comment is held back and shown under its own title rather than among the other
            // properties.
            if (name.equals(MobileConnectConstants.COMMENTS)) {
                commentName = name;
                commentValue = value;
            } else {
                TableRow row = getTableRow(name, value);
                tableView.addView(row);
            }
        }

        // COMMENTS
        TextView commentTitle = (TextView) requestsummaryDialogLayout.findViewById(R.id.commentTitle);
        commentTitle.setText(StringConstants.APPROVAL_COMMENTS + ":");
        TableLayout commentTable = (TableLayout) requestsummaryDialogLayout.findViewById(R.id.commentTable);
        // With no comment property, both the comment title and its table are hidden.
        if (commentValue == null) {
            commentTable.setVisibility(View.GONE);
            commentTitle.setVisibility(View.GONE);
        } else {
            commentTable.addView(getTableRow(commentName, commentValue));
        }
    }

    private TableRow getTableRow(String label, String value) {
        // A width of -1 means no maximum width is set on the value.
        return getTableRow(label, value, -1);
    }

    private TableRow getTableRow(String label, String value, int width) {
        TableRow tr = new TableRow(this);

        TextView codeName = new TextView(this);
        TextView codeValue = new TextView(this);

        codeName.setText(label + ":  ");
        codeValue.setText(value);
        // A positive width is treated as dips and converted with dipsToPx before limiting the
        // value column.
        if (width > 0) {
            codeValue.setMaxWidth(dipsToPx(width));
        }

        codeName.setTextColor(Color.GRAY);
        codeValue.setTextColor(Color.rgb(108, 157, 207));

        tr.addView(codeName);
        tr.addView(codeValue);

        return tr;
    }

    private void updatePeriodAndTitle(Date fromDate, Date toDate) {
        TextView period = (TextView) findViewById(R.id.period);
        if (periodSwipeEnabled) {
            // Shows the fetched period as two month-day dates joined by " - "; without period
            // swiping the label is hidden and the dates go unused.
            String p = DateFormatSetting.MONTH_DAY_FORMAT.format(fromDate) + " - " + DateFormatSetting.MONTH_DAY_FORMAT.format(toDate);
            period.setText(p);
        } else {
            period.setVisibility(View.GONE);
        }
    }

    private void refreshRequestList() {
        RadioButton approvedButton = (RadioButton) findViewById(R.id.approved);
        // Read once here to choose which approvals enter the list; the button check further down
        // reads the same state again.
        boolean approved = approvedButton.isChecked();
        // reset the collection that will hold all the pending approvals for which
        // it does not make sense to have an approveClean button active if there is nothing to clean
        displayingApprovalAlls.clear();
        displayingApprovalCleans.clear();
        unApprovable.clear();

        // Rebuilds everything from the DataFacade cache, not the network, so tab changes and
        // search results need no new request.
        EmployeeApprovalModel[] emps = DataFacade.getInstance().getEmployeeApprovals();
        if (emps != null && emps.length > 0) {
            requests.clear();
            for (int i = 0; i < emps.length; i++) {
                Log.d(TAG, "emps = " + i);
                EmployeeApprovalModel em = emps[i];
                // Each matching employee is copied with only the approvals for the current tab, so
                // the cached model stays whole for the other tab.
                if (isValidEmployee(em)) {
                    EmployeeApprovalModel temp = new EmployeeApprovalModel(em.getId(), em.getName());
                    temp.setContextId(em.getContextId());
                    ApprovalModal[] list = em.getApprovals();
                    for (int j = 0; j < list.length; j++) {
                        ApprovalModal o = list[j];
                        // && binds tighter than ||: the Approved tab takes items whose status is
                        // "approved", and the other tab takes everything else, rejected items
                        // included.
                        if (approved && o.getStatus().equalsIgnoreCase("approved") || !approved && !o.getStatus().equalsIgnoreCase("approved")) {
                            temp.addApprovalNoCheck(o);
                        }

                        // prepare the collection that will hold all the pending approvals for which
                        // it does not make sense to have an approveClean button active if there is nothing to clean
                        if (!o.getStatus().equalsIgnoreCase("rejected") && !(o.getStatus().equalsIgnoreCase("approved"))) {
                            // Pending items feed both approve sets, and only those without
                            // exceptions go into the clean set; approved or rejected items can
                            // only enter the unapprove set.
                            displayingApprovalAlls.add(o);
                            if (!o.hasException()) {
                                displayingApprovalCleans.add(o);
                            }
                        } else {
                            // Approved or rejected items count for Unapprove All only when the
                            // model allows it.
                            if (o.canUnApprove()) {
                                unApprovable.add(o);
                            }
                        }
                    }
                    Log.d(TAG, temp.getApprovalCount() + " for " + temp.getName());
                    // Employees with no approval on the current tab are left out, so no row shows
                    // just a header.
                    if (temp.getApprovalCount() > 0) {
                        requests.add(temp);
                    }
                }
            }
        }
        View unApproveAll = findViewById(R.id.unApproveAll);
        View approveCleanBtn = findViewById(R.id.approveClean);
        View approveAllBtn = findViewById(R.id.approveAll);
        // On the Approved tab both approve buttons are hidden, and Unapprove All is shown only
        // when the harmony.undo_approval.is_visible setting equals the TRUE constant.
        if (approvedButton.isChecked()) {
            if (FeatureConfig.getFeatureConfig().getSetting("harmony.undo_approval.is_visible").equals(MobileConnectConstants.TRUE)) {
                unApproveAll.setVisibility(View.VISIBLE);
            }
            approveCleanBtn.setVisibility(View.GONE);
            approveAllBtn.setVisibility(View.GONE);
        } else {
            unApproveAll.setVisibility(View.GONE);
            approveAllBtn.setVisibility(displayingApprovalAlls.size() > 0 ? View.VISIBLE : View.GONE);
            // Approve Clean appears only when it would do something different from Approve All:
            // with 5 pending and 2 with exceptions, 3 clean items show it; with 0 exceptions, 5
            // equals 5 and it stays hidden.
            if (displayingApprovalCleans.size() > 0 && displayingApprovalCleans.size() != displayingApprovalAlls.size()) {
                approveCleanBtn.setVisibility(View.VISIBLE);
            } else {
                approveCleanBtn.setVisibility(View.GONE);
            }

        }
        
        // Reapplies any search query from the current intent, so a search screen still shows only
        // matching names after a reload.
        handleIntent(getIntent());
    }

    private boolean isValidEmployee(EmployeeApprovalModel em) {
        // Workfeed launches keep only the workfeed employee; otherwise a null employeeId keeps
        // everyone, and a set one keeps only that id.
        return isFromWorkfeed ? em.getId().equals(workfeedEmployeeId) : employeeId == null || em.getId().equals(employeeId);
    }

    public void retrieveApprovalsForPeriod(int offset) {
        // Empties the list at once so the old period's rows vanish before the new period loads.
        m_adapter.clear();
        m_adapter.notifyDataSetChanged();
        getRequestsData(offset, 0, true);
        // Widens the range of visited offsets by at most one end per call, since one new offset is
        // either below the minimum or above the maximum.
        if (offset < periodMin) {
            periodMin = offset;
        } else if (offset > periodMax) {
            periodMax = offset;
        }
    }

    public void getRequestsData(int offsetFromCurrentPeriod, int optional1, boolean optional2) {
        // While a fetch runs, a second call makes sure the progress dialog is visible and returns
        // without sending anything; the second offset is not fetched.
        if (inProgress) {
            if (!pdialog.isShowing()) {
                pdialog.show();
            }
            return;
        }
        // Set before submitting; each callback path below clears it again (success with data
        // through refreshListOnUIThead, a null vector directly, failure directly).
        inProgress = true;
        IInfoFilter filter = InfoFilterFactory.getInfoFilter(employeeId);
        GetApprovalsInfo requestInfo = new GetApprovalsInfo(offsetFromCurrentPeriod, optional1, filter);
        GetApprovalsListener listener = new GetApprovalsListener(this) {
            @Override
            protected void networkRequestSuccess(final Object object) {
                Vector v = (Vector) object;
                // The cache is cleared before the new period is stored, so refreshRequestList sees
                // only this response.
                DataFacade.getInstance().clearApprovals();
                ApprovalsActivity.this.updatePeriodAndTitle(EmployeeApprovalModel.startDate, EmployeeApprovalModel.endDate);

                // Only the unfiltered fetch marks the approvals as loaded in the cache.
                if (ApprovalsActivity.this.employeeId == null) {
                    DataFacade.getInstance().setApprovalsLoaded(true);
                }

                // A null response vector (an unreadable answer) ends the fetch with the list
                // left empty.
                if (v != null) {
                    for (int i = 0; i < v.size(); i++) {
                        EmployeeApprovalModel ema = (EmployeeApprovalModel) v.elementAt(i);
                        Log.d(TAG, " adding employee " + ema.getName() + " id: " + ema.getId() + "  size: " + ema.getApprovalCount());
                        DataFacade.getInstance().addApproval(ema);
                    }
                    // employee approvals have been retrieved, refresh the approvals list
                    ApprovalsActivity.this.refreshListOnUIThead();
                } else {
                    inProgress = false;
                    pdialog.dismiss();
                }
            }

            @Override
            protected void networkRequestFail(Exception fault) {
                super.networkRequestFail(fault);
                inProgress = false;
                pdialog.dismiss();
            }
        };
        // The adapter is cleared and the dialog shown after submitting; the callbacks later refill
        // the list and dismiss the dialog.
        HttpNetworkRequest request = new HttpNetworkRequest(requestInfo, listener);
        request.submitRequest();
        m_adapter.clear();
        m_adapter.notifyDataSetChanged();
        pdialog.show();
    }

    /**
     * Rebuilds the list from the cache, shows a toast when the period has no matching approvals,
     * redraws, and then ends the in-progress state.
     */
    private void refreshListOnUIThead() {
        refreshRequestList();
        if (requests.isEmpty()) {
            Toast.makeText(this, R.string.no_new_approvals_at_this_period, Toast.LENGTH_LONG).show();
        }
        m_adapter.notifyDataSetChanged();
        // Clearing the flag here lets the next swipe, refresh or tab-driven fetch go through.
        inProgress = false;
        pdialog.dismiss();
    }

    @Override
    protected void refresh() {
        // Fetches the current period again; the bulk action callbacks call this so the list shows
        // the new statuses.
        m_adapter.clear();
        m_adapter.notifyDataSetChanged();
        getRequestsData(curPeriod, 0, true);
    }

    // Called when a radio button is checked.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.approved) {
            // Switching tabs re-filters the cached data and redraws without a network request.
            refreshRequestList();
            m_adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The approval handed to a summary or timecard is done with here; left in the relay,
        // TimeCardActivity would take it for the user's own card and load nothing.
        AndroidApplicationMessenger.getInstance().setApprovalRelay(null);
        // Runs on each return to this screen, for example from TimeCardActivity or a summary, so
        // decisions made there appear; if the onCreate fetch is still running, inProgress makes
        // this call only show the dialog.
        refresh();
    }
}
