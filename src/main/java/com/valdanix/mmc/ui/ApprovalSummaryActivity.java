/*
 * Shows one approval item taken from the application messenger and lets the manager act on it.
 * onCreate takes the shared ApprovalModal and sets the buttons from its status. loadSummary then
 * either fetches request details first or goes straight to populateSummary, which fills the
 * status, dates and extra property rows. A button click records the pressed view and opens a
 * confirmation dialog. Confirming runs doApprovalAction, which sends an approve, remove or reject
 * request and, on success, updates the model's status and the buttons on the UI thread.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.settings.DateFormatSetting;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetRequestDetailInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApprovalActionInfo;
import com.valdanix.mmc.java.webservices.info.manager.ApproveApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.RejectApprovalsInfo;
import com.valdanix.mmc.java.webservices.info.manager.RemoveApprovalsInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetRequestDetailListener;
import com.valdanix.mmc.java.webservices.listener.manager.ApprovalActionListener;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.text.SimpleDateFormat;

/**
 * An Activity showing the summary of a single approval and letting the
 * manager approve, unapprove or reject it.
 * 
 */
public class ApprovalSummaryActivity extends GenericActivity implements
        View.OnClickListener {

    /**
     * Dialog id passed to showDialog by onClick and matched in onCreateDialog; it has to differ
     * from any id left to super.onCreateDialog.
     */
    private static final int DIALOG_APPROVE_CONFIRM = 5;
    Button approvalButton, rejectButton;
    // The model object
    ApprovalModal approvalModel = null;
    /**
     * Assigned in onCreate before loadSummary, then rewritten by populateSummary and by the
     * approve and reject success callbacks.
     */
    private TextView status;
    /**
     * Last button the user clicked. onCreateDialog reads its text for the prompt, and
     * doApprovalAction reads its id and text to choose the request, so it must be set before
     * showDialog runs.
     */
    private View currentClickedApproveButton = null;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_summary);
        // The model comes from the messenger singleton, not from the intent, so it must be placed
        // there before this activity starts; updateButtonStatus and loadSummary below both
        // dereference it.
        approvalModel = AndroidApplicationMessenger.getInstance()
                .getApprovalRelay();

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TextView view = (TextView) findViewById(R.id.titleName);
        view.setText(R.string.approval_summary);

        // The employee name is optional; without this extra the layout's own text stays.
        String name = this.getIntent().getStringExtra("employee_name");
        if (name != null) {
            TextView textviewName = (TextView) findViewById(R.id.name);
            textviewName.setText(name);
        }

        approvalButton = (Button) this.findViewById(R.id.approveButton);
        approvalButton.setOnClickListener(this);
        rejectButton = (Button) this.findViewById(R.id.rejectButton);
        rejectButton.setOnClickListener(this);
        // The buttons are looked up before this call because it sets their visibility and text
        // from the model's status.
        updateButtonStatus();

        // status is assigned before loadSummary because populateSummary writes to it, right away
        // when no fetch is needed.
        status = (TextView) findViewById(R.id.status);
        loadSummary();
    }

    public void onClick(View v) {
        // Both the approve and reject buttons route here; keeping the view tells the dialog and
        // the later action which one was pressed.
        currentClickedApproveButton = v;
        showDialog(DIALOG_APPROVE_CONFIRM);
    }

    private void loadSummary() {

        // Details are fetched only while the model's properties are unloaded, only for time-off
        // requests (type compared in lower case) and only on the WFS build; every other case shows
        // what the model already holds.
        if (!approvalModel.isPropertiesLoaded
                && approvalModel.getType().toLowerCase().equals("timeoffrequest")
                  && FeatureConfig.getFeatureConfig().isWFSBuild()) {
            // Fetch detail information from server and call populateSummary()
            GetRequestDetailInfo info = new GetRequestDetailInfo(approvalModel.getId());
            GetRequestDetailListener listener = new GetRequestDetailListener(approvalModel, this){
                @Override
                protected void networkRequestSuccess(Object result) {
                    // Posting to the UI thread keeps the flag change and populateSummary's view
                    // updates on the thread that owns the views.
                    runOnUiThread(new Runnable(){
                        public void run()
                        {
                            // Setting the flag on the shared model makes a later loadSummary on
                            // this same model skip the fetch.
                            approvalModel.isPropertiesLoaded = true;
              populateSummary();
                        }
                    });
                }
            };
            HttpNetworkRequest request = new HttpNetworkRequest(info,listener);
               // The progress message is shown before the request is submitted, so it is already
               // up when any response arrives.
               listener.showSendMessage(getString(R.string.fetching_approval_details_));
            request.submitRequest();
           
        } else
        {
            populateSummary();
        }
    }

    private void populateSummary() {

    // Show the current status
        String displayStatus = approvalModel.getDisplayStatus();
        // Only a raw "rejected" status, in any letter case, is swapped for the localized
        // alternative wording; other statuses show as the model gives them.
        if (displayStatus.equalsIgnoreCase("rejected")) {
            displayStatus = getString(R.string.rejectedAlternative);
        }

        status.setText(displayStatus);
        // Default date-only pattern: abbreviated month, day, four-digit year. Infor builds swap in
        // the shared date-and-time format.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d yyyy");

        if (FeatureConfig.getFeatureConfig().isInforBuild()) {
            sdf = DateFormatSetting.DATE_AND_TIME_FORMAT;
        }

        TextView Startdate = (TextView) this.findViewById(R.id.startdate);
        Startdate.setText(sdf.format(approvalModel.getStartDate()));
        TextView Enddate = (TextView) this.findViewById(R.id.enddate);

        // Hour-based time off has a single point in time, so the start is shown with its time, and
        // the end date, its label and its divider are hidden.
        if (approvalModel.getType().equals(MobileConnectConstants.TIME_OFF_HOUR_REQUEST)) {
            Startdate.setText(DateFormatSetting.DATE_AND_TIME_FORMAT
                    .format(approvalModel.getStartDate()));
            Enddate.setVisibility(View.GONE);
            findViewById(R.id.endDateLabel).setVisibility(View.GONE);
            findViewById(R.id.endDateDivider).setVisibility(View.GONE);
        } else {
            Startdate.setText(sdf.format(approvalModel.getStartDate()));
            Enddate.setText(sdf.format(approvalModel.getEndDate()));
        }
        // populateExtras appends to the layout without clearing it, so this should run once per
        // activity instance.
        populateExtras();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        // This guard returns null when either the model or the clicked button is null. The
        // case below casts currentClickedApproveButton to Button.
        if (approvalModel == null || currentClickedApproveButton ==null) {
            return dialog;
        }
        switch (id) {
        case DIALOG_APPROVE_CONFIRM:
            // Let's confirm approval/rejection before submitting
            String button_text = ((Button) currentClickedApproveButton)
                    .getText().toString();
            // The prompt follows the pressed button's current label: with "Unapprove" the message
            // is the are-you-sure text, then "unapprove", then the this-item text.
            String message = getString(R.string.are_you_sure_you_want_to) + " "
                    + button_text.toLowerCase() + " " + getString(R.string.this_item_);
            String confirm = getString(R.string.confirm);
            dialog = new AlertDialog.Builder(this)
                    .setTitle(button_text + " " + confirm)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    doApprovalAction();
                                    // showDialog caches dialogs by id, so the dialog is removed
                                    // rather than dismissed; otherwise the next click would reuse
                                    // this title and message even if a different button was
                                    // pressed.
                                    removeDialog(id);

                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int whichButton) {
                                    removeDialog(id);
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                public void onCancel(DialogInterface dialog) {
                                    // A back-button cancel also removes the dialog, for the same
                                    // reason.
                                    removeDialog(id);
                                }
                            }).create();
            break;
        default:
            // Any other id is left to the parent activity.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    /**
     * Rejected or retracted hides both buttons. Any status other than approved shows approve, and
     * shows reject only if canReject. Approved hides reject and turns approve into Unapprove only
     * if canUnApprove. Raw server words and localized strings are both compared because
     * doApprovalAction stores localized strings.
     */
    private void updateButtonStatus() {
        String strStatus = approvalModel.getStatus();
        if (strStatus.equalsIgnoreCase("rejected") || strStatus.equals(getString(R.string.rejectedAlternative))
                || strStatus.equalsIgnoreCase("retracted")) {
            rejectButton.setVisibility(View.GONE);
            approvalButton.setVisibility(View.GONE);
        } else if (!strStatus
                .equalsIgnoreCase("approved") && !strStatus.equals(getString(R.string.approved))) {
            rejectButton
                    .setVisibility(approvalModel.canReject() ? View.VISIBLE
                            : View.GONE);
            approvalButton.setVisibility(View.VISIBLE);
            // Timecards use the text from StringConstants.getApproveText(true); doApprovalAction
            // also treats that text as an approve.
            if (approvalModel.getType().equals(
                    "Timecard")) {
                approvalButton.setText(StringConstants.getApproveText(true));
            } else {
                approvalButton.setText(R.string.approve);
            }
        } else {
            rejectButton.setVisibility(View.GONE);
            if (approvalModel.canUnApprove()) {
                approvalButton.setVisibility(View.VISIBLE);
                approvalButton.setText(R.string.unapprove);
            } else {
                approvalButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The clicked view picks the request kind. The reject button always rejects, while the approve
     * button's label picks approve or remove, so the label set by updateButtonStatus drives the
     * action.
     */
    private void doApprovalAction() {
        ApprovalActionInfo info = null;
        ApprovalActionListener listener = null;

        if (currentClickedApproveButton.getId() == R.id.approveButton) {
            Button b = (Button) currentClickedApproveButton;
            String bt = b.getText().toString();
            // R.string.approve ("Approve") and the timecard approve text send an approve;
            // R.string.unapprove ("Unapprove") sends a remove (unapprove).
            if (bt.equalsIgnoreCase(getString(R.string.approve))
                    || bt.equalsIgnoreCase(StringConstants.getApproveText(true))) {
                // Approve the request
                info = new ApproveApprovalsInfo(approvalModel.getId());
                listener = new ApprovalActionListener(this) {
                    @Override
                    protected void networkRequestSuccess(Object result) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The model keeps the localized approved string, which
                                // updateButtonStatus recognises through its getString comparison
                                // and then shows Unapprove or hides the button.
                                approvalModel
                                        .setStatus(
                                        getString( R.string.approved));
                                status.setText(approvalModel
                                        .getDisplayStatus());
                                Toast
                                    .makeText(
                                        ApprovalSummaryActivity.this,
                                    		R.string.approve_successful_,
                                                    Toast.LENGTH_SHORT).show();
                                updateButtonStatus();
                            }
                        });
                    }
                };

            } else {
                // Unapprove action. Consider this as remove.
                info = new RemoveApprovalsInfo(approvalModel.getId());
                listener = new ApprovalActionListener(this) {
                    @Override
                    protected void networkRequestSuccess(Object result) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // The localized unapproved text matches neither the rejected
                                // checks nor the approved checks, so updateButtonStatus puts the
                                // buttons back into the approve state.
                                approvalModel
                                        .setStatus(
                                        getString( R.string.unapproved));
                                updateButtonStatus();
                            }
                        });
                    }
                };
            }
        } else if (currentClickedApproveButton.getId() == R.id.rejectButton) {
            // Reject the approval
            info = new RejectApprovalsInfo(approvalModel.getId());
            listener = new ApprovalActionListener(this) {
                @Override
                protected void networkRequestSuccess(Object result) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The rejectedAlternative string is matched exactly by
                            // updateButtonStatus, which then hides both buttons.
                            approvalModel
                                .setStatus(
                                  getString( R.string.rejectedAlternative));
                            status.setText(approvalModel.getDisplayStatus());
                            String notApproved = getString (R.string.successfully_not_approved);
                            Toast
                                    .makeText(
                                            ApprovalSummaryActivity.this,
                                            notApproved,
                                            Toast.LENGTH_SHORT).show();

                            updateButtonStatus();
                        }
                    });
                }
            };
        }

        // The progress message goes up before submitting, as in loadSummary.
        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
     listener.showSendMessage(getString(R.string.submitting_));
        request.submitRequest();

    }

    /**
     * Each property becomes plain views added straight to mainlayout, not table rows.
     */
    private void populateExtras() {
        ViewGroup main = (ViewGroup) findViewById(R.id.mainlayout);

        // Keys and values are parallel vectors read by the same index, so the value vector must be
        // at least as long as the key vector; an empty key vector adds nothing.
        for (int i = 0; i < approvalModel.getPropertyKey().size(); i++) {
            String name = approvalModel.getPropertyKey().elementAt(i)
                    .toString();
            String value = approvalModel.getPropertyValue().elementAt(i)
                    .toString();

            // create and add a separator
            View divider = this.getLayoutInflater().inflate(
                    R.layout.style_r7_list_divider, null);
            // Each property adds three views in order: this divider, the value in the large style,
            // then the name in the small style, so each name sits beneath its value.
            main.addView(divider);
            // create and add value
            View valueView = new TextView(this);
            ((TextView)valueView).setTextAppearance(this, R.style.DataGroupLineItemLarge);
            ((TextView) valueView).setText(value);
            main.addView(valueView);

            // create and add name
            View nameView = new TextView(this);
            ((TextView)nameView).setTextAppearance(this, R.style.DataGroupLineItemSmall);
            ((TextView) nameView).setText(name);
            main.addView(nameView);
        }
    }

    /**
     * Builds the same row as the three-argument form, passing -1 as the width.
     */
    private TableRow getTableRow(String label, String value) {
        /** get the name table row. */
        return getTableRow(label, value, -1);
    }

    private TableRow getTableRow(String label, String value, int width) {
        /** get the name table row. */
        TableRow tr = new TableRow(this);
        // With a weight sum of 3, the label (weight 1) takes a third of the row and the value
        // (weight 2) two thirds; both use width 0 so the weights alone size them.
        tr.setWeightSum(3f);
        TextView codeName = new TextView(this);
        codeName.setGravity(Gravity.RIGHT);
        int padding_in_dp = 5; // 5 dps
        final float scale = this.getResources().getDisplayMetrics().density;
        // Converts 5 dp to pixels with rounding. At density 2.0, 5 × 2.0 + 0.5 = 10.5, truncated
        // to 10 px; at density 1.5 it gives 8 px.
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        codeName.setPadding(padding_in_px, padding_in_px, padding_in_px,
                padding_in_px);

        codeName.setTextColor(Color.BLACK);
        codeName.setGravity(Gravity.RIGHT);
        codeName.setText(label);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                0, TableRow.LayoutParams.WRAP_CONTENT, 1f);
        // The label gets a left margin of twice the padding, for example 20 px at density 2.0.
        lp.setMargins(2 * padding_in_px, 0, 0, 0);

        codeName.setLayoutParams(lp);
        tr.addView(codeName);

        TextView codeValue = new TextView(this);
        codeValue.setPadding(padding_in_px, padding_in_px, padding_in_px,
                padding_in_px);
        Resources.Theme theme = this.getTheme();
        TypedValue styleID = new TypedValue();
        // The theme's large text appearance is applied when the attribute resolves, otherwise the
        // default look stays. The color is set afterwards because a text appearance can carry its
        // own color.
        if (theme.resolveAttribute(android.R.attr.textAppearanceLarge, styleID,
                true)) {
            codeValue.setTextAppearance(this, styleID.data);
        }
        codeValue.setTextColor(Color.BLACK);

        codeValue.setText(value);
        codeValue.setLayoutParams(new TableRow.LayoutParams(
                0, TableRow.LayoutParams.WRAP_CONTENT, 2f));
        tr.addView(codeValue);

        return tr;
    }

}
