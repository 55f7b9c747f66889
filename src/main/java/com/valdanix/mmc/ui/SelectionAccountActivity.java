/*
 * Lists the accounts held by DataFacade and lets the user pick one. A tap sends a select-account
 * request for that account's value while a progress dialog is shown. On success the messages
 * screen opens if there are messages to read, otherwise the main tabs open; on failure an error
 * dialog is shown. Both callbacks are moved to the UI thread because they touch views or start
 * activities.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.Account;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.SelectAccountInfo;
import com.valdanix.mmc.java.webservices.listener.employee.SelectAccountListener;
import com.valdanix.mmc.ui.messages.MessagesActivity;

/**
 * Activity for choosing an account. Selecting an account logs into it and
 * opens either the messages screen or the main tabs.
 * 
 */
public class SelectionAccountActivity extends GenericActivity implements AdapterView.OnItemClickListener {

    private ListAdapter adapter;

    ListView lv;

    /**
     * Serves both as the adapter's data and as the lookup for the tapped account in onItemClick.
     */
    Account[] accounts;
    
    /**
     * Holds the one error dialog, so repeated failures can check whether it is already open.
     */
    protected AlertDialog errorDialog;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_selection);
        lv = (ListView) findViewById(R.id.list_account_selection);

        addRefreshOption = false;
        addDashOption = false;
        TextView tv = (TextView) findViewById(R.id.titleName);
        String selectAcctText = getString(R.string.select_account);
        tv.setText(selectAcctText);
        accounts = DataFacade.getInstance().getAccounts();

        // ArrayAdapter shows each Account's toString in the listItemValue text view of every row.
        adapter = new ArrayAdapter<Account>(SelectionAccountActivity.this,
                R.layout.line_item_single_r7, R.id.listItemValue, accounts);

        lv.setAdapter(adapter);

        // Register item click listener
        lv.setOnItemClickListener(this);

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ArrayAdapter returns the position as the item id, so id indexes accounts in the same
        // order as the list.
        int pos = (int)id;
        Account acct = accounts[pos];

        SelectAccountInfo info = new SelectAccountInfo(acct.getValue());
        SelectAccountListener listener = new SelectAccountListener(this) {
            @Override
            protected void networkRequestSuccess(Object result) {
                SelectionAccountActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        SelectionAccountActivity.this.loadNextActivity();
                    }
                });
            }

            @Override
            protected void networkRequestFail(final Exception fault) {
                SelectionAccountActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // While errorDialog is showing, later failures show no new dialog. Once it
                        // is closed, the next failure is reported again.
                        if (SelectionAccountActivity.this.errorDialog == null
                                || !SelectionAccountActivity.this.errorDialog.isShowing()) {
                            final AlertDialog.Builder builder =
                                    new AlertDialog.Builder(SelectionAccountActivity.this);

                            // The fault message is added in parentheses; a null message appears as
                            // the text "null".
                            String msg = SelectionAccountActivity.this.getString(R.string.cannot_login_into_account)
                                    + " (" + fault.getMessage() + ")";

                            String okText = SelectionAccountActivity.this.getString(R.string.ok);
                            String errorTitle = SelectionAccountActivity.this.getString(R.string.error);

                            // The positive button has no listener, so pressing it only closes the
                            // dialog.
                            SelectionAccountActivity.this.errorDialog =
                                    builder.setTitle(errorTitle).setMessage(msg).setPositiveButton(
                                            okText, null).create();

                            SelectionAccountActivity.this.errorDialog.show();
                        }
                    }
                });
            }

        };
        HttpNetworkRequest request = new HttpNetworkRequest(info, listener);

        // The progress dialog is set up and shown before submitRequest, so it is visible while the
        // request runs.
        listener.statusDlg = new ProgressDialog(this);
        listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
        listener.showSendMessage();
        request.submitRequest();
    }

    /**
     * Checks for unread messages at the moment of success; this activity is not finished, so going
     * back returns to the account list.
     */
    protected void loadNextActivity() {
        Intent intent;
        if (DataFacade.getInstance().hasMessagesToRead()) {
            intent = new Intent(this, MessagesActivity.class);
        } else {
            intent = new Intent(this, MainTabActivity.class);
        }
        startActivity(intent);
    }

}
