/*
 * Lists contacts grouped by category under pinned section headers, using the model's categorized
 * map. The adapter is given the map once, and the model later clears and refills that same map.
 * The activity listens to the model and starts a network refresh. When REFRESH_COMPLETE arrives,
 * it tells the adapter to redraw and shows a toast if there are no contacts. Tapping a row finds
 * the contact by name, stores it as the model's selectedContact, and opens the details screen.
 */
package com.valdanix.mmc.ui.contactus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.foound.widget.AmazingAdapter;
import com.foound.widget.AmazingListView;
import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.employee.Contact;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.ui.GenericActivity;

import java.util.List;

public class ContactUsMasterActivity extends GenericActivity implements OnChangeListener<ContactUsModel>,
 OnItemClickListener {

	@Inject 
	ContactUsModel model;

	private Object getContacts;
	
	private AmazingAdapter sAdapter;

	private AmazingListView lv;

	private AutoCompleteTextView aTxtView;

	private EditText txtEdit;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addDashOption = true;
        
        setContentView(R.layout.contact_us_master);

        // The listener is registered before refresh() starts the request, so the completion
        // notification reaches this screen; onDestroy unregisters it.
        model.addListener(this);
        
        TextView tv = (TextView) findViewById(R.id.titleName);
    	String contactUsText = getString(R.string.contact_us);
		tv.setText(contactUsText);
        
		lv = (AmazingListView) findViewById(R.id.list_contacts);
        lv.setPinnedHeaderView(getLayoutInflater().inflate(R.layout.contact_us_category_header_view,lv, false));

    	// The adapter keeps a reference to the model's map instance, and refreshes refill that
    	// instance, so notifyDataSetChanged alone is enough to show new data.
    	sAdapter = new ContactUsMasterAdapter(getLayoutInflater(), model.getContactsAsCategorizedMap());
        lv.setAdapter(sAdapter);
        
        lv.setOnItemClickListener(this);
        
        refresh();
    }
    
    /**
     * Searches by exact name and takes the first match, so duplicate names always open the first
     * such contact; if no name matches, nothing happens.
     */
    protected void launchDetailsByname(String string) {
    	//search contact with name and show contact details
    	List<Contact> list = model.contacts;
		for (Contact contact : list) {
			if(contact.name.equals(string)) {
				// selectedContact must be set before the details activity starts, because that
				// activity reads it in onCreate.
				model.selectedContact = contact;
				Intent in = new Intent(this, ContactUsDetailsActivity.class);
				startActivity(in);
				break;
			}
		}
		
	}

	@Override
	public void onChange(ContactUsModel model, int changeCode) {
		if (changeCode == ContactUsModel.REFRESH_COMPLETE)
        {
			sAdapter.notifyDataSetChanged();
			if(model.contacts.size() == 0) {
				Toast.makeText(this, R.string.you_have_no_contacts_to_display, Toast.LENGTH_LONG).show();
			}
        }
		
	}
	
	@Override
	protected void onDestroy() {
        model.removeListener(this);
        super.onDestroy();
	}
	
	@Override
    protected void refresh()
	{
		super.refresh();
		
        // The activity is passed so the model can show its progress dialog and post the change
        // notification to this activity's UI thread.
        model.refresh(this);
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are the adapter's (name, description) pairs, so the first element is the contact
		// name used for the lookup.
		launchDetailsByname(((Pair<String, String>) parent.getItemAtPosition(position)).first);
	}
}
