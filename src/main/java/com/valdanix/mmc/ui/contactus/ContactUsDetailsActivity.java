/*
 * Shows the details of the contact held in the shared model's selectedContact: its name, phone and
 * fax, each replaced by a "not available" string when empty, and its hours in a single row. The
 * message button opens the message screen for a result. When that screen returns RESULT_OK, a
 * toast names the contact. The master screen must set selectedContact before starting this
 * activity, because it is read once in onCreate.
 */
package com.valdanix.mmc.ui.contactus;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.Contact;
import com.valdanix.mmc.ui.GenericActivity;

public class ContactUsDetailsActivity extends GenericActivity implements OnClickListener {

	@Inject
	ContactUsModel model;
	private String notAvailableStr; 	
	private Contact contact;
	private String hours;
	private LinearLayout businessHoursLayout;
	private TextView faxNumberTextView;
	private TextView phoneTextView;
	private String phone;
	private String fax;
	private String name;
	private Button messageBtn;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addRefreshOption = false;
        
        setContentView(R.layout.contact_us_details);
       
        notAvailableStr = getString(R.string.not_available);
        
        // The contact comes from the singleton model rather than from the intent, so this screen
        // always shows whichever contact was selected last.
        contact = model.selectedContact; 
        
    	name = validateField(contact.name);
    	phone = validateField(contact.phone);
    	fax = validateField(contact.fax);
    	// Empty hours become two not-available strings joined by a comma, matching the
    	// comma-separated format that addBusinessHoursSimple splits.
    	hours = (contact.hours != null && contact.hours.length() > 0) ? 
    			contact.hours :	notAvailableStr + "," + notAvailableStr;   
        
    	TextView tv = (TextView) findViewById(R.id.titleName);
    	tv.setText(name);
    	
    	phoneTextView = (TextView)findViewById(R.id.phoneNumberTextView);
    	phoneTextView.setText(phone);
    	
    	faxNumberTextView = (TextView)findViewById(R.id.faxNumberTextView);
    	faxNumberTextView.setText(fax);
    	
    	businessHoursLayout =(LinearLayout) findViewById(R.id.businessHoursLayout); 
    	
    	addBusinessHoursSimple();
    	
    	messageBtn = (Button)findViewById(R.id.messageBtn);
    	messageBtn.setOnClickListener(this);
    	
    	
	}
	/**
	 * Returns the not-available string only for null or zero-length input; for example "" gives
	 * the placeholder, while " " is kept as is.
	 */
	private String validateField(String str) {
		String s = notAvailableStr;
		if (str != null && str.length() != 0) {
			s = str;
		}
		return s;
	}
	/**
	 * Inflates a single row and puts the whole hours string in it, commas included, instead of one
	 * row per day.
	 */
	private void addBusinessHoursSimple() {
		LayoutInflater layoutInflater = getLayoutInflater();
		View v = layoutInflater.inflate(R.layout.business_hour_for_day, null);
		String[] days = hours.split(",");
		TextView tv = (TextView)v.findViewById(R.id.dayTextView);
		tv.setText(hours);
		businessHoursLayout.addView(v);
	}
	
	/**
	 * Adds seven rows that all show the same day string; the hours are not used here.
	 */
	private void addBusinessHours() {
		LayoutInflater layoutInflater = getLayoutInflater();
		for(int i=0; i<7; i++) {
			View v = layoutInflater.inflate(R.layout.business_hour_for_day, null);
			String day = getString(R.string.day);
			TextView tv = (TextView)v.findViewById(R.id.dayTextView);
			tv.setText(day);
			businessHoursLayout.addView(v);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent in = new Intent(this, ContactUsMessageActivity.class);
		// Request code 1 is passed, but onActivityResult looks only at the result code.
		startActivityForResult(in, 1);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is set only when the message screen's send succeeded, so the toast confirms a
		// sent message.
		if(resultCode == RESULT_OK) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					String string = getString(R.string.messages_successfully_sent_to);
					Toast.makeText(ContactUsDetailsActivity.this, 
							string + " " + name, Toast.LENGTH_LONG).show();
				}
			});
			
		}
	}
}
