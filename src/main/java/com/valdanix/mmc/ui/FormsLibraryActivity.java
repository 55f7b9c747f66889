/*
 * Shows the available forms as tappable rows and opens the chosen one in LandingPageActivity.
 * onCreate registers this activity as a listener on the injected FormsLibraryModel. Each onResume
 * calls refresh, which asks the model to reload the forms. The model's change callback then
 * redraws the rows from its current array, and a tap reads the form id stored as the row's tag.
 */
package com.valdanix.mmc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.models.FormsLibraryModel;
import com.valdanix.mmc.models.OnChangeListener;
import com.valdanix.mmc.ui.operation.LandingPageActivity;
import com.valdanix.operation.model.Form;

public class FormsLibraryActivity extends GenericActivity implements OnChangeListener
{
	@Inject FormsLibraryModel model;
	ViewGroup displayedListItemsContainer;
	TextView titleName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forms_library);

		displayedListItemsContainer = (ViewGroup) findViewById(R.id.displayedListItemsContainer);
		titleName = (TextView) findViewById(R.id.titleName);
		String formsLibraryTitle = getString(R.string.formsLibrary);
		titleName.setText(formsLibraryTitle);
		model.addListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refresh();
	}
	
	public void onChange(Object model, int changeCode)
	{
		renderLibrary();
	}
	
	private void renderLibrary()
	{
		Form[] formLib = model.getFormsItems();
		// An empty array only shows a toast and leaves the container as it is.
		if (formLib.length == 0)
		{
			Toast.makeText(this, R.string.there_are_no_forms_available, Toast.LENGTH_LONG).show();
		}
		else
		{
			displayedListItemsContainer.setVisibility(View.VISIBLE);
			LayoutInflater li = getLayoutInflater();
			// Clearing first makes each onChange rebuild the rows rather than append to them.
			clear();
			for (int i = 0; i < formLib.length; i++)
			{
				Form targetForm = formLib[i];
				View v = li.inflate(R.layout.list_item_nav_r7, null);
				TextView label = (TextView) v.findViewById(R.id.listItemValue);
				TextView subLabel = (TextView) v.findViewById(R.id.listItemName);

				label.setText(targetForm.title);
				subLabel.setText(targetForm.category);
				// The tag carries the form id to the click listener, which unboxes it as an
				// Integer.
				v.setTag(targetForm.id);
				displayedListItemsContainer.addView(v);
				v.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						int id = (Integer) v.getTag();
						Intent intent = new Intent(FormsLibraryActivity.this, LandingPageActivity.class);
						// The landing page gets the form id, a flag marking it as a form, and the
						// components title.
						intent.putExtra("operationId", id);
						intent.putExtra("isForm", true);
						intent.putExtra("title", getString(R.string.components));
						startActivity(intent);
					}
				});

				// A padded divider follows every row, including the last.
				v = li.inflate(R.layout.style_r7_list_divider, null);
				v.setPadding(0, 10, 0, 10);
				displayedListItemsContainer.addView(v);
			}
		}
	}
	
	private void clear()
	{
		displayedListItemsContainer.removeAllViews();
	}
	
	@Override
	protected void refresh()
	{
		super.refresh();
		model.refreshForms(this);
	}
}
