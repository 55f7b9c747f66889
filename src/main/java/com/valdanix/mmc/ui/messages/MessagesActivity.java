/*
 * Lists the messages held by the shared MessagesModel and opens a detail screen for the one
 * tapped. onCreate registers for model changes, binds a SimpleAdapter to the model's row list and
 * asks the model to refresh; a REFRESH_COMPLETE change redraws the list. When the detail screen
 * returns skip or confirm, the message is dropped from the local list at once and a read notice
 * goes to the server; if no messages remain when the server replies, the main tab screen is
 * opened. The dashboard launch flag picks the menu options, is passed on to the detail screen and
 * becomes the refresh request's getAllMessages value.
 */
package com.valdanix.mmc.ui.messages;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.ReadMessageInfo;
import com.valdanix.mmc.java.webservices.listener.employee.ReadMessageListener;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.MainTabActivity;


public class MessagesActivity extends GenericActivity implements OnChangeListener<MessagesModel>, AdapterView.OnItemClickListener {

	public static final String IS_LAUNCH_FROM_DASHBOARD = "isLaunchFromDashboard";
	private SimpleAdapter sAdapter;
	
	@Inject MessagesModel model;
	private boolean isLaunchFromDashboard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isLaunchFromDashboard = getIntent().getBooleanExtra(IS_LAUNCH_FROM_DASHBOARD,false);
		if (!isLaunchFromDashboard) {
			addDashOption = false;
			hideHyperfind = true;
			addRefreshOption = false;
		} else {				
			addDashOption = true;
			addRefreshOption = true;
		}
		
		setContentView(R.layout.messages);
		model.addListener(this);
		ListView lv = (ListView) findViewById (R.id.list_messages);
		TextView tv = (TextView) findViewById(R.id.titleName);
		String txtMsgs = getString(R.string.messages);
		tv.setText(txtMsgs);

		String[] from = new String[] {getString(R.string.subject_lower_case), "id"};
		int[] to = new int[] {(R.id.label), (R.id.label2)};
		
		// The adapter wraps the model's list object itself, so the model must refill that same
		// list, not replace it, for notifyDataSetChanged to show new rows.
		sAdapter = new SimpleAdapter(this, model.getMessagesArrayList(), R.layout.line_item_basic_black_text_2, from, to);
		lv.setAdapter(sAdapter);
		lv.setOnItemClickListener(this);

		refresh();
	}

	@Override
	public void onChange(MessagesModel model, int changeCode) {
		switch (changeCode) {
		case MessagesModel.REFRESH_COMPLETE:
			sAdapter.notifyDataSetChanged();
			// An empty result is shown as a toast, since the list itself just stays blank.
			if (model.messages.size() == 0) {
				Toast.makeText(this, R.string.you_have_no_messages, Toast.LENGTH_LONG).show();
			}

		break;
		}
	}

	@Override
	protected void onDestroy() {
		// The model is a singleton that outlives this screen, so the listener must be removed here
		// or the model would keep calling a destroyed activity.
		model.removeListener(this);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d(TAG, "id = " + id);
		// SimpleAdapter's item id equals the row position, so id indexes both messages and the row
		// list, which are built in the same order.
		int iid = (int)id;
		model.selectedMessage = model.messages.get(iid);
		
		//adding isread flag for read messages
		model.getMessagesArrayList().get(iid).put("isRead", "true");
		
		Intent i = new Intent(this, MessageDetailsActivity.class);
		i.putExtra("islaunchedFromDashboard", isLaunchFromDashboard);
		// Only the result code is checked in onActivityResult; request code 1 is not read.
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ReadMessageInfo info = null;
		// Any other result, such as a cancel from Back, leaves info null and sends nothing.
		if (resultCode == MessageDetailsActivity.RESULT_CONFIRMED) {
			// message has been read and confirmed by the user
			info = new ReadMessageInfo(model.selectedMessage.getId(), true);
		}
		else if (resultCode == MessageDetailsActivity.RESULT_SKIPPED) {
			// message has been read and skipped by the user
			info = new ReadMessageInfo(model.selectedMessage.getId(), false);
		}
		if (info != null) {
			discard(info);
		}
	}

	/**
	 * The message is removed and the rows are rebuilt locally before the request is sent, so the
	 * list shrinks at once and does not wait for the server.
	 */
	private void discard(ReadMessageInfo info) {
		if(model.messages.contains(model.selectedMessage) ){
			model.messages.remove(model.selectedMessage);
			model.initMessagesArrayList();
		    sAdapter.notifyDataSetChanged();
		}
			
		ReadMessageListener listener = new ReadMessageListener(this) {
			@Override
			public boolean handleNetworkResult(Object object) {
				// Runs when the server replies. The emptiness check sees the list as it is then,
				// after the removal above.
				if (model.messages.size() == 0) {
					// launch Main Screen programatically
					startActivity(new Intent(MessagesActivity.this, MainTabActivity.class));
				}
				// close loading dialog
				statusDlg.dismiss();
				return super.handleNetworkResult(object);
			}
		};
		HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		listener.statusDlg = new ProgressDialog(this);
		listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		listener.showSendMessage();
		request.submitRequest();
	}

	@Override
	protected void refresh() {
		super.refresh();
		// The dashboard flag is passed as getAllMessages.
		model.refresh(this,isLaunchFromDashboard);
	}

}
