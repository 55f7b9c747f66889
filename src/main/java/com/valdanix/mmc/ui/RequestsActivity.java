/*
 * Shows an employee's time-off requests grouped by status, with an optional accruals header, for
 * either the signed-in user or another employee named in the intent. onCreate picks the model from
 * the "employeeId" extra and sets up the add button. It then starts up to two network requests:
 * the accruals callback attaches the adapter, with or without a header, once it answers, and the
 * requests callback refills the shared _requests list through populateRequestList and notifies the
 * adapter. Tapping a request line stores it in _selectedRequest and opens the summary dialog built
 * in onCreateDialog. An OK result from the new-request screen calls refresh, which reloads the
 * list.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.adapters.KeyValuePair;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.AccrualsModel;
import com.valdanix.mmc.java.model.employee.RequestTypeListModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.model.manager.RequestModalList;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetAccuralByEmployeeInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetRequestsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetAccuralByEmployeeListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetRequestsListener;
import com.valdanix.mmc.ui.r7.FancyLineItem;
import com.valdanix.mmc.ui.r7.FancyLineItemContainer;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class RequestsActivity extends GenericActivity implements View.OnClickListener {

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog; any other id goes to the
     * superclass.
     */
    private static final int DIALOG_REQUEST_SUMMARY = 4;

    /**
     * Request code given to startActivityForResult in onClick and checked again in
     * onActivityResult.
     */
    private static final int CREATE_NEW_REQUEST = 10;

    /**
     * Employee whose data is shown; its getId keys the lookups in the request table and in the
     * accrual table.
     */
    private EmployeesModel model;

    /**
     * Request whose line was last tapped; onCreateDialog reads it, so it must be set before
     * showDialog is called.
     */
    private ApprovalModal _selectedRequest;

    private RequestAdapter elvAdapter;

    /**
     * Set true only when the intent carries "employeeId"; the three can* checks use it to choose
     * between employee flags and impersonation flags.
     */
    private boolean _isImpersonating = false;

    /**
     * The adapter holds this same list instance, so populateRequestList must change it in place
     * with clear and add rather than assign a new list. Each entry pairs a status group label with
     * the requests in that group.
     */
    private ArrayList<KeyValuePair<String, ArrayList<ApprovalModal>>> _requests =
        new ArrayList<KeyValuePair<String, ArrayList<ApprovalModal>>>();

    /**
     * Called when Activity first created.
     * 
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requests);

        // The title falls back to requests when neither feature is on, so accruals appear in the
        // title only when requests are off and accruals are on.
        if (FeatureConfig.featureEnabled("Harmony.Employee.Requests"))
            setScreenTitle(R.string.requests);
        else if (FeatureConfig.featureEnabled("Harmony.Employee.Accurals"))
            setScreenTitle(R.string.accruals);
        else
            setScreenTitle(R.string.requests);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Intent intent = getIntent();
        String employeeId = intent.getStringExtra("employeeId");
        String contextData = intent.getStringExtra("contextData");
        // With no "employeeId" extra the signed-in user is shown; otherwise the id and contextData
        // look up that employee, and both values are forwarded again when a new request is
        // created.
        if (employeeId == null) {
            model = DataFacade.getInstance().getUserEmployeeModel();
        } else {
            this._isImpersonating = true;
            model = DataFacade.getInstance().getEmployee(employeeId, contextData);
        }

        // The title button serves as the add-request button and is hidden when creation is not
        // allowed.
        ImageButton searchBtn = (ImageButton) findViewById(R.id.titleBtn);
        if (canCreateNewRequest()) {
            searchBtn.setVisibility(View.VISIBLE);
            searchBtn.setImageResource(R.drawable.ico_plus);
            searchBtn.setOnClickListener(this);
        } else {
            searchBtn.setVisibility(View.GONE);
        }

        // The adapter is created before setupAccruals because its callbacks attach elvAdapter; the
        // layout id argument is accepted but not stored by RequestAdapter.
        this.elvAdapter = new RequestAdapter(this, R.layout.requests, _requests);
        ListView list = (ListView) findViewById(android.R.id.list);
        setupAccruals(list);

        // Runs alongside the accruals request, so the two responses can arrive in either order;
        // because the adapter shares _requests, groups loaded first appear once the adapter is
        // attached.
        getRequestsData();
    }

    /**
     * When impersonating, both the MakeNewRequest flag and the general impersonation request flag
     * are needed; for one's own requests, the employee requests flag alone is enough.
     */
    private boolean canCreateNewRequest() {
        return (this._isImpersonating && FeatureConfig.featureEnabled("Harmony.Impersonation.Request.MakeNewRequest") && FeatureConfig
            .featureEnabled("Harmony.Impersonation.Request")) || (!this._isImpersonating && FeatureConfig.featureEnabled("Harmony.Employee.Requests"));
    }

    /**
     * getRequestsData fetches requests only when this holds; otherwise the list stays empty.
     */
    private boolean canViewRequests() {
        return (!this._isImpersonating && FeatureConfig.featureEnabled("Harmony.Employee.Requests"))
            || (this._isImpersonating && FeatureConfig.featureEnabled("Harmony.Impersonation.Request"));
    }

    /**
     * Decides in setupAccruals whether the accrual header is fetched at all.
     */
    private boolean canViewAccruals() {
        return (!this._isImpersonating && FeatureConfig.featureEnabled("Harmony.Employee.Accurals"))
            || (this._isImpersonating && FeatureConfig.featureEnabled("Harmony.Impersonation.Accurals"));
    }

    /**
     * When accruals are shown, the adapter is attached only after the accrual response arrives, so
     * the header view is added before setAdapter is called. If the accrual request fails, the
     * adapter is attached without the header.
     */
    private void setupAccruals(final ListView listView) {
        // Without accruals the adapter is attached at once, since no header is waiting.
        if (canViewAccruals()) {
            // getAccuralBYEmployeeDataFromServer
            GetAccuralByEmployeeInfo info = new GetAccuralByEmployeeInfo(this.model);
            GetAccuralByEmployeeListener listener = new GetAccuralByEmployeeListener(this.model) {
                @Override
                protected void networkRequestSuccess(Object result) {
                    // The runnable below reads the accrual table keyed by the model id rather than
                    // the result argument, so it relies on that table entry being present by then.
                    super.networkRequestSuccess(result);
                    // ListView changes must happen on the UI thread, so the header and the adapter
                    // are applied inside runOnUiThread.
                    RequestsActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            AccrualsModel accrualModel =
                                (AccrualsModel) DataFacade.getInstance().getAccuralTable().get(RequestsActivity.this.model.getId());
                            // With no accrual entry for this employee, no header is added but the
                            // adapter is still attached.
                            if (accrualModel != null) {
                                Vector keys = accrualModel.keys;
                                Vector values = accrualModel.values;
                                LayoutInflater li =
                                    (LayoutInflater) RequestsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                FancyLineItemContainer fancyContainer = new FancyLineItemContainer(li);
                                fancyContainer.setHeader(RequestsActivity.this.getString(R.string.accruals));

                                // keys and values are used as parallel vectors: index i gives the
                                // label and the value of one accrual line.
                                for (int i = 0; i < keys.size(); i++) {
                                    FancyLineItem item = new FancyLineItem(li);
                                    item.setFirstLevelItem(keys.elementAt(i).toString());
                                    item.setSecondLevelItem(values.elementAt(i).toString());
                                    fancyContainer.addLineItem(item);
                                }
                                listView.addHeaderView(fancyContainer.getLayout());
                            }
                            listView.setAdapter(RequestsActivity.this.elvAdapter);
                        }
                    });
                }

                @Override
                protected void networkRequestFail(Exception fault) {
                    super.networkRequestFail(fault);
                    RequestsActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            listView.setAdapter(RequestsActivity.this.elvAdapter);
                        }
                    });
                }
            };

            HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
            request.submitRequest();
        } else {
            listView.setAdapter(elvAdapter);
        }
    }

    /**
     * Only the title button is handled; the current model's id and contextData go along so the new
     * request is made for the same employee, even when impersonating.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.titleBtn) {
            // create new request!!!
            Intent intent = new Intent(this, NewRequestActivity.class);
            intent.putExtra("employeeId", model.getId());
            intent.putExtra("contextData", model.getContextData());
            startActivityForResult(intent, CREATE_NEW_REQUEST);
        }

    }

    /**
     * Fetches the requests for the model id while a progress dialog is shown. On success, a Vector
     * result is stored and regrouped; a result of any other type leaves the list and adapter as
     * they were.
     */
    public void getRequestsData() {

        if (canViewRequests()) {
            GetRequestsInfo requestInfo = new GetRequestsInfo(this.model.getId());
            GetRequestsListener listener = new GetRequestsListener(this) {
                @Override
                protected void networkRequestSuccess(Object result) {
                    if (result instanceof Vector) {
                        // A fresh table replaces the old one, so entries stored for other
                        // employees are dropped.
                        RequestModalList.getInstance().requestTable = new Hashtable();
                        RequestModalList.getInstance().requestTable.put(
                            String.valueOf(RequestsActivity.this.model.getId()), result);
                        RequestsActivity.this.populateRequestList();
                        // On an empty result the adapter is notified and a toast is shown, so rows
                        // from an earlier load are cleared.
                        if (RequestsActivity.this._requests.isEmpty()) {
                            RequestsActivity.this.elvAdapter.notifyDataSetChanged();
                            Toast.makeText(RequestsActivity.this,
                                R.string.you_don_t_have_any_requests, Toast.LENGTH_LONG).show();
                        } else {
                            RequestsActivity.this.elvAdapter.notifyDataSetChanged();
                        }
                    }
                }
            };
            // The progress dialog and its message must be set on the listener before
            // showSendMessage displays it.
            listener.statusDlg = new ProgressDialog(this);
            listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
            listener.showSendMessage();

            HttpNetworkRequest request = new HttpNetworkRequest(requestInfo, listener);
            request.submitRequest();
        }
    }

    /**
     * Rebuilds _requests from the stored vector in a fixed order of Pending, Approved, rejected
     * and Retracted groups, each added only when non-empty, so the list holds zero to four
     * entries. The status strings passed are localized resources, and pending and submitted are
     * passed together so both feed the single "Pending" group.
     */
    private void populateRequestList() {
        Vector requestList =
            (Vector) (RequestModalList.getInstance().requestTable.get(String.valueOf(model.getId())));

        // Cleared even when no vector is stored, so a missing table entry leaves an empty list.
        _requests.clear();

        if (requestList != null) {

            // Each status query gets its own ArrayList copy of the vector.
            ArrayList<ApprovalModal> submitted =
                UtilsR7.getRequestsByStatus(new ArrayList<ApprovalModal>(requestList), new String[] {
                    getString(R.string.pending), getString(R.string.submitted) });
            if (submitted.size() > 0) {
                _requests.add(new KeyValuePair<String, ArrayList<ApprovalModal>>("Pending", submitted));
            }

            ArrayList<ApprovalModal> approved =
                UtilsR7.getRequestsByStatus(new ArrayList<ApprovalModal>(requestList), new String[] {
                    getString(R.string.approved)
                });
            if (approved.size() > 0) {
                _requests.add(new KeyValuePair<String, ArrayList<ApprovalModal>>("Approved", approved));
            }

            ArrayList<ApprovalModal> declined =
                UtilsR7.getRequestsByStatus(new ArrayList<ApprovalModal>(requestList), new String[] {
                    getString(R.string.rejected)
                });
            if (declined.size() > 0) {
                // This group's key is the localized alternative rejected label while the others
                // use fixed English keys; getView puts the key in front of the requests label in
                // the header.
                _requests.add(new KeyValuePair<String, ArrayList<ApprovalModal>>(
                    getString(R.string.rejectedAlternative), declined));
            }

            ArrayList<ApprovalModal> retracted =
                UtilsR7.getRequestsByStatus(new ArrayList<ApprovalModal>(requestList), new String[] {
                    getString(R.string.retracted)
                });
            if (retracted.size() > 0) {
                _requests.add(new KeyValuePair<String, ArrayList<ApprovalModal>>("Retracted", retracted));
            }
        }
    }

    /**
     * Renders one list row per status group rather than per request, so getCount is the number of
     * groups. items is the same list as _requests.
     */
    private class RequestAdapter extends BaseAdapter {

        private Resources res;

        private ArrayList<KeyValuePair<String, ArrayList<ApprovalModal>>> items;

        public RequestAdapter(Context context, int textViewResourceId,
            ArrayList<KeyValuePair<String, ArrayList<ApprovalModal>>> items) {
            this.res = context.getResources();
            this.items = items;
        }

        public Object getItem(int index) {
            return items.get(index);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return items.size();
        }

        /**
         * Builds a new container on every call and does not reuse convertView. Each request's
         * first line is its SUB_TYPE_NAME property, else its COMMENTS property, else its type
         * split by camel case; the second line holds its dates and the third its status. Any
         * exception is logged and null is returned.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            String name = items.get(position).getKey();
            ArrayList<ApprovalModal> requests = items.get(position).getValue();
            LinearLayout layout;
            try {
                LayoutInflater inflater =
                    (LayoutInflater) RequestsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                FancyLineItemContainer container = new FancyLineItemContainer(inflater);

                String requestsLabel = res.getString(R.string.requests);

                container.setHeader(name + " " + requestsLabel);

                for (final ApprovalModal request : requests) {
                    FancyLineItem item = new FancyLineItem(inflater);
                    String subType = null;
                    String paycode = null;

                    // Property keys and values are read as parallel lists; if a key appears twice,
                    // the later value wins.
                    for (int i = 0; i < request.getPropertyKey().size(); i++) {

                        if (request.getPropertyKey().get(i).equals(MobileConnectConstants.SUB_TYPE_NAME)) {
                            subType = (String) request.getPropertyValue().get(i);
                        } else if (request.getPropertyKey().get(i).equals(MobileConnectConstants.COMMENTS)) {
                            paycode = (String) request.getPropertyValue().get(i);
                        }
                    }

                    String typeLabel = UtilsR7.splitCamelCase(request.getType());
                    if (subType == null) {
                        if (paycode != null) {
                            subType = paycode;
                        } else {
                            subType = typeLabel;
                        }
                    }

                    item.setFirstLevelItem(subType);
                    // Hour requests show only the start day; interval requests show start and end
                    // with date and time; every other type shows a day range. The pattern gives an
                    // abbreviated month, an unpadded day and a four-digit year.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM d yyyy");
                    if (request.getType().equals(MobileConnectConstants.TIME_OFF_HOUR_REQUEST)) {
                        item.setSecondLevelItem(sdf.format(request.getStartDate()));
                    } else if (request.getType().equals("TimeOffIntervalRequest")) {
                        item.setSecondLevelItem(DateFormatSetting.DATE_AND_TIME_FORMAT.format(request
                            .getStartDate())
                            + " - " + DateFormatSetting.DATE_AND_TIME_FORMAT.format(request.getEndDate()));
                    } else {
                        item.setSecondLevelItem(sdf.format(request.getStartDate()) + " - "
                            + sdf.format(request.getEndDate()));
                    }

                    // Passing the status through getStatus makes "rejected", in any letter case,
                    // show the alternative label.
                    item.setThirdLevelItem(RequestsActivity.this.getStatus(request.getStatus()));
                    item.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Each listener captures its own final loop variable, so a tap stores
                            // the request of the line that was tapped.
                            RequestsActivity.this._selectedRequest = request;
                            RequestsActivity.this.showDialog(DIALOG_REQUEST_SUMMARY);
                        }
                    });

                    container.addLineItem(item);
                }

                layout = container.getLayout();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("requestsAdapter", "this should not happen");
                return null;
            }
            return layout;
        }
    }

    /**
     * Builds the summary for _selectedRequest. Both the OK button and cancel call removeDialog,
     * which discards the managed dialog so the next showDialog builds it again for the newly
     * tapped request; otherwise the first summary built would be shown again.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_REQUEST_SUMMARY: {
                AlertDialog.Builder builder = new AlertDialog.Builder(RequestsActivity.this);

                String okText = getString(R.string.ok);
                builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        removeDialog(DIALOG_REQUEST_SUMMARY);
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        removeDialog(DIALOG_REQUEST_SUMMARY);
                    }
                });

                LayoutInflater inflater =
                    (LayoutInflater) RequestsActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

                LinearLayout requestsummaryDialogLayout =
                    (LinearLayout) inflater.inflate(R.layout.request_summary, null);

                TextView status = (TextView) requestsummaryDialogLayout.findViewById(R.id.status);
                status.setText(getStatus(_selectedRequest.getStatus()));

                SimpleDateFormat sdf = new SimpleDateFormat("MMM d yyyy");
                TextView Startdate = (TextView) requestsummaryDialogLayout.findViewById(R.id.startdate);
                TextView Enddate = (TextView) requestsummaryDialogLayout.findViewById(R.id.enddate);
                // Hour requests show the start with date and time and hide the end date and its
                // label, whereas the list shows their date only; interval requests show both ends
                // with time; other types show both dates without time.
                if (_selectedRequest.getType().equals(MobileConnectConstants.TIME_OFF_HOUR_REQUEST)) {
                    Startdate.setText(DateFormatSetting.DATE_AND_TIME_FORMAT
                            .format(_selectedRequest.getStartDate()));
                    Enddate.setVisibility(View.GONE);

                    requestsummaryDialogLayout.findViewById(R.id.enddateLabel).setVisibility(View.GONE);

                }
                else
                if (_selectedRequest.getType().equals("TimeOffIntervalRequest")) {
                    Startdate.setText(DateFormatSetting.DATE_AND_TIME_FORMAT
                            .format(_selectedRequest.getStartDate()));
                    Enddate.setText(DateFormatSetting.DATE_AND_TIME_FORMAT
                            .format(_selectedRequest.getEndDate()));
                } else {
                    Startdate.setText(sdf.format(_selectedRequest.getStartDate()));
                    Enddate.setText(sdf.format(_selectedRequest.getEndDate()));
                }

                populateExtras(requestsummaryDialogLayout, _selectedRequest);

                builder.setView(requestsummaryDialogLayout);
                // The title comes from getDisplayType, not from the split type name used in the
                // list.
                builder.setTitle(_selectedRequest.getDisplayType());

                dialog = builder.create();
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Maps "rejected", compared without regard to case, to the alternative label and returns any
     * other status unchanged; status must not be null, since equalsIgnoreCase is called on it.
     */
    private String getStatus(String status) {
        if (status.equalsIgnoreCase("rejected")) {
            return getString(R.string.rejectedAlternative);
        } else {
            return status;
        }
    }

    /**
     * Adds one row to the summary table for each property, in order, except COMMENTS, which goes
     * to a separate comment table; if COMMENTS appears more than once, the last value is kept.
     * With no comment, both the comment title and the comment table are hidden. Each value is
     * turned into text with toString.
     */
    private void populateExtras(LinearLayout requestsummaryDialogLayout, ApprovalModal dialogApproval) {
        TableLayout tableView = (TableLayout) requestsummaryDialogLayout.findViewById(R.id.summeryTable);

        String commentName = null;
        String commentValue = null;

        TableRow tr;
        System.out.println(" dialogApproval.getPropertyKey().size(): "
            + dialogApproval.getPropertyKey().size());
        for (int i = 0; i < dialogApproval.getPropertyKey().size(); i++) {
            String name = dialogApproval.getPropertyKey().elementAt(i).toString();
            String value = dialogApproval.getPropertyValue().elementAt(i).toString();
            System.out.println(i + " name value: " + name + " value:" + value);
            if (name.equals(MobileConnectConstants.COMMENTS)) {
                commentName = name;
                commentValue = value;
            } else {
                tr = getTableRow(name, value);
                tableView.addView(tr);
            }

        }

        TextView commentTitle = (TextView) requestsummaryDialogLayout.findViewById(R.id.commentTitle);
        commentTitle.setText(StringConstants.APPROVAL_COMMENTS + ":");
        TableLayout commentTable = (TableLayout) requestsummaryDialogLayout.findViewById(R.id.commentTable);
        if (commentValue == null) {
            commentTable.setVisibility(View.GONE);
            commentTitle.setVisibility(View.GONE);
        } else {
            commentTable.addView(getTableRow(commentName, commentValue));
        }
    }

    /**
     * Builds a two-cell row: the label with a colon and two spaces in gray, then the value in blue
     * at a fixed width of 200 pixels.
     */
    private TableRow getTableRow(String label, String value) {
        TableRow tr;
        TextView codeName;
        TextView codeValue;
        tr = new TableRow(RequestsActivity.this);
        codeName = new TextView(RequestsActivity.this);
        codeValue = new TextView(RequestsActivity.this);
        codeName.setText(label + ":  ");
        codeValue.setText(value);
        codeValue.setWidth(200);
        codeName.setTextColor(Color.GRAY);
        codeValue.setTextColor(Color.rgb(108, 157, 207));

        tr.addView(codeName);
        tr.addView(codeValue);
        return tr;
    }

    /**
     * Clears the cached request-type list and its loaded flag so they are fetched again when next
     * needed, then reloads the requests; the accrual header is not reloaded.
     */
    @Override
    protected void refresh() {
        RequestTypeListModel.getInstance().setLoaded(false);
        RequestTypeListModel.getInstance().getRequestTypeList().clear();
        getRequestsData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the new-request screen reloads the list and shows the
        // confirmation toast.
        if (requestCode == CREATE_NEW_REQUEST && resultCode == RESULT_OK) {
            refresh();
            Toast.makeText(RequestsActivity.this, R.string.your_request_was_submitted_successfully,
                Toast.LENGTH_LONG).show();
        }
    }
}
