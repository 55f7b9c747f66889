/*
 * Lets the user change their password. onClick checks the three fields locally and, only when they
 * pass, sends the old and new passwords through a ChangePasswordListener. A server-side error
 * comes back as a String result and is shown in a dialog; any other result closes the activity
 * with PASSWORD_CHANGE_SUCCESSFUL. Network failures are shown in an error dialog posted to the UI
 * thread.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.ChangePasswordInfo;
import com.valdanix.mmc.java.webservices.listener.employee.ChangePasswordListener;

public class ChangePasswordActivity extends GenericActivity implements
        View.OnClickListener {
    /**
     * Result code passed to setResult on success, so the launching activity can check it in its
     * result callback.
     */
    public static final int PASSWORD_CHANGE_SUCCESSFUL = 2;

    private Button btn;
    private EditText oldPwd, newPwd, newPwd2;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);

        TextView view = (TextView) findViewById(R.id.titleName);
        view.setText(R.string.change_password);

        btn = (Button) this.findViewById(R.id.submitBtn);
        btn.setOnClickListener(this);

        oldPwd = (EditText) this.findViewById(R.id.oldPassword);
        newPwd = (EditText) this.findViewById(R.id.npassword);
        newPwd2 = (EditText) this.findViewById(R.id.npassword2);
    }

    public void onClick(View v) {
        // One builder is prepared up front with the validation title and OK button; only its
        // message changes with each failed check.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.validation_error);
        builder.setPositiveButton(R.string.ok, null);

        String oldPwdText = oldPwd.getText().toString();
        String newPwdText = newPwd.getText().toString();
        String newPwd2Text = newPwd2.getText().toString();
        // The checks run in order and stop at the first failure: an empty field, then new equal to
        // old, then a confirmation mismatch.
        if (oldPwdText.length() == 0 || newPwdText.length() == 0
                || newPwd2Text.length() == 0) {
            builder
                    .setMessage(R.string.one_or_more_textfields_are_empty_please_populate_empty_fields);
            builder.show();
        } else if (oldPwdText.equalsIgnoreCase(newPwdText)) {
            builder.setMessage(R.string.the_new_password_cannot_match_your_old_password);
            builder.show();
        } else if (!newPwdText.equals(newPwd2Text)) {
            builder
                    .setMessage(R.string.the_new_password_you_re_entered_does_not_match_);
            builder.show();
        } else {
            // submit change request to server
            ChangePasswordInfo info = new ChangePasswordInfo(oldPwd.getText()
                    .toString(), newPwd.getText().toString());
            ChangePasswordListener listener = new ChangePasswordListener(this) {
                @Override
                protected void networkRequestSuccess(Object result) {
                    // The progress dialog is dismissed before either outcome is handled.
                    statusDlg.dismiss();
                    // A String result carries the server's error text; null or any other type
                    // counts as success.
                    if (result != null && result instanceof String) {
                        // done with an error
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                ChangePasswordActivity.this);
                        builder.setTitle(R.string.submission_error);
                        builder.setMessage((String) result);
                        builder.setPositiveButton(R.string.ok, null);
                        builder.show();
                    } else {
                        // password changed successfully
                        ChangePasswordActivity.this
                                .setResult(PASSWORD_CHANGE_SUCCESSFUL);
                        ChangePasswordActivity.this.finish();
                    }
                }

                protected void networkRequestFail(final Exception fault) {
                    // A refused request arrives on the request's worker thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            statusDlg.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    ChangePasswordActivity.this);
                            builder.setTitle("Error");
                            builder.setMessage(fault.getMessage());
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                        }
                    });
                }
            };
            HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
            // statusDlg is set before showSendMessage and before submitting, because both
            // callbacks dismiss it.
            listener.statusDlg = new ProgressDialog(this);
            listener.statusDlg
                    .setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
            listener.showSendMessage();
            request.submitRequest();
        }
    }
}
