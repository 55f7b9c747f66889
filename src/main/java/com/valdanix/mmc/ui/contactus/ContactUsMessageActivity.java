/*
 * Lets the user type a message to the model's selectedContact and send it. An empty message is
 * refused with a toast. Otherwise the contact's name and the text go into a network request, shown
 * with a progress dialog. Only the success callback sets RESULT_OK and finishes, and the details
 * screen turns that result into a confirmation toast.
 */
package com.valdanix.mmc.ui.contactus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.SendMessageInfo;
import com.valdanix.mmc.java.webservices.listener.employee.SendMessageListener;
import com.valdanix.mmc.ui.GenericActivity;

public class ContactUsMessageActivity extends GenericActivity implements OnClickListener {

	@Inject
	ContactUsModel model;
	
	private Button sendBtn;
	
	private EditText editTxt;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addRefreshOption = false;
        
        setContentView(R.layout.contact_us_message);
       
        editTxt = (EditText) findViewById(R.id.editText);
        
        sendBtn = (Button) findViewById(R.id.sendBtn);
        sendBtn.setOnClickListener(this);
        
        TextView tv = (TextView) findViewById(R.id.titleName);
    	String msgText = getString(R.string.message);
		tv.setText(msgText);
}

	@Override
	public void onClick(View v) {
		//send message
		String msg = editTxt.getText().toString();
		// Only zero-length text is refused; text made only of spaces is sent.
		if(msg.length() == 0) {
			Toast.makeText(this, R.string.you_cannot_send_a_blank_message, Toast.LENGTH_LONG).show();
		} else {
			// The recipient is identified by the selected contact's name string, so
			// selectedContact must still be set when the button is pressed.
			SendMessageInfo info = new SendMessageInfo(model.selectedContact.name, msg);
			SendMessageListener listener = new SendMessageListener(this) {
				@Override
				protected void networkRequestSuccess(Object result) {
					ContactUsMessageActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The result is set before finish so the calling activity receives
							// RESULT_OK in onActivityResult.
							ContactUsMessageActivity.this.setResult(Activity.RESULT_OK);
							ContactUsMessageActivity.this.finish();							
						}
					});
				}
			};
			HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
	        // The dialog is created and given its message before showSendMessage and
	        // submitRequest, so it exists before the request can complete.
	        listener.statusDlg = new ProgressDialog(this);
	        listener.statusDlg.setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
	        listener.showSendMessage();
			request.submitRequest();
		}
	}
}
