/*
 * A lazy picker for one employee's jobs. On the first tap, the parent calls loadModels. That
 * method shows a progress dialog and requests the jobs for the stored employee id. It then copies
 * the Vector reply into a JobModel array and passes it to setModels, which opens the choice
 * dialog. initialize(employeeId) must be called before any tap, because it stores the id and wires
 * the click handler.
 */
package com.valdanix.mmc.ui.widgets;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetJobsByEmployeeIdInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetJobsByEmployeeIdListener;

import java.util.Vector;

public class JobComponent extends LazyTransferComponent<JobModel> {

    /**
     * Null until initialize runs, and it is sent unchanged in the jobs request.
     */
    private String employeeId;
    private ProgressDialog progressDialog;

    public JobComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JobComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JobComponent(Context context) {
        super(context);
    }

    /**
     * The id is stored before super.initialize wires the tap, so the first load already has it.
     */
    public void initialize(String employeeId) {
        this.employeeId = employeeId;
        super.initialize();
    }

    @Override
    protected void loadModels() {
        // A new dialog is shown on every load, and it is dismissed when the load ends.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
        progressDialog.show();
        GetJobsByEmployeeIdInfo info = new GetJobsByEmployeeIdInfo(employeeId);
        GetJobsByEmployeeIdListener listener = new GetJobsByEmployeeIdListener(employeeId, this) {
            // The reply is cast to a Vector of JobModel and copied in order; an empty vector gives
            // a dialog with no choices.
            public void networkRequestSuccess(final Object result) {
                progressDialog.dismiss();
                Vector jobs = (Vector) result;
                JobModel[] jobModels = new JobModel[jobs.size()];
                for (int i = 0; i < jobs.size(); i++) {
                    jobModels[i] = (JobModel) jobs.elementAt(i);
                }
                setModels(jobModels);
            }

            // The dialog is dismissed before the listener's own failure handling runs, so it does
            // not stay open on errors.
            protected void networkRequestFail(Exception fault) {
                progressDialog.dismiss();
                super.networkRequestFail(fault);
            }
        };

        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
        request.submitRequest();
    }

    @Override
    protected String getComponentName() {
        // Shown as the row's label; the parent constructor calls this method, so it returns a
        // constant.
        return "Job";
    }
}
