/*
 * Shows one message, taken from the shared MessagesModel's selectedMessage, with its subject, HTML
 * body and optional Skip and Confirm buttons, and reports the user's choice to the caller as a
 * result code. The caller must set selectedMessage before starting this screen. Skip is hidden
 * when no skips remain or when the screen was launched from the dashboard, and Confirm is shown
 * only for messages that require confirmation.
 */
package com.valdanix.mmc.ui.messages;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.Message;
import com.valdanix.mmc.ui.GenericActivity;

public class MessageDetailsActivity extends GenericActivity implements View.OnClickListener {
	/**
	 * MessagesActivity checks for these two codes; leaving with Back gives neither, so no read
	 * notice is sent.
	 */
	public static final int RESULT_SKIPPED = 1000;
	public static final int RESULT_CONFIRMED = 2000;

	private Button confirmBtn;
	private Button skipBtn;
	private TextView msgSkipCount;
	private WebView msgBody;
	TextView msgSubject;
    
    @Inject
    MessagesModel model;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details);
		String msgTxt = getString(R.string.messages);
		((TextView) findViewById(R.id.titleName)).setText(msgTxt);
		
		
		msgSubject = (TextView) findViewById(R.id.messageSubject);
		msgBody = (WebView) findViewById(R.id.messageBody);
		msgSkipCount = (TextView) findViewById(R.id.skipsAllowedMsgTextView);
		skipBtn = (Button) findViewById(R.id.skipBtn);
		skipBtn.setOnClickListener(this);
		
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		if (model.selectedMessage.doesRequireConfirmation()) {
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setOnClickListener(this);
		}
		else {
			confirmBtn.setVisibility(View.GONE);
		}
		
		Message selectedMsg = model.selectedMessage;
		msgSubject.setText(selectedMsg.getSubject());
		String htmlStr = selectedMsg.getBody();
		// The body is rendered as HTML, with no base URL and the ISO-8859-1 encoding.
		msgBody.loadDataWithBaseURL(null, htmlStr, "text/html", "iso-8859-1", null);
	
		// The plural wording is used only above one: 2 gives "more times" and 1 gives "more time".
		// The zero case is hidden just below.
		String timesText = (selectedMsg.getRemainingSkips() > 1)? getString(R.string.more_times): getString(R.string.more_time);
		String strMsgSkipCount = getString(R.string.you_can_skip_this_message) + " " + selectedMsg.getRemainingSkips() + " " + timesText;
		msgSkipCount.setText(strMsgSkipCount);
		
		if(selectedMsg.getRemainingSkips() == 0){
			hideSkipBtn();
		}
		
		if(getIntent().getBooleanExtra("islaunchedFromDashboard",false) ){
			//hide skip button
			hideSkipBtn();
				
		}
	}
	private void hideSkipBtn(){
		msgSkipCount.setVisibility(View.INVISIBLE);
		skipBtn.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.skipBtn) {
			setResult(RESULT_SKIPPED);
		}
		else if (v.getId() == R.id.confirmBtn) {
			setResult(RESULT_CONFIRMED);
		}
		// Every click ends the screen, whether or not a result code was set.
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
