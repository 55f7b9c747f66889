package com.valdanix.mmc.ui.r7;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;

/**
 * This class should be used to create a section wrapping all the items in
 * FancyLineItem. This is used just as line items are used in a list view.
 * Example:
 * FancyLineItemContainer container = new FancyLineItemContainer(getLayoutInflater());
 * container.addLineItem(new FancyLineItem(getLayoutInflater())); //and setup the item
 * container.getLayout();
 *
 */

public class FancyLineItemContainer {
	/**
	 * Wraps a section whose rows go into its inner lineItemContainer, not the outer layout.
	 */
	private LinearLayout container;
	public FancyLineItemContainer(LinearLayout container){
		this.container=container;
	}
	public FancyLineItemContainer(LayoutInflater inflator){
		container = (LinearLayout) inflator.inflate(R.layout.line_item_container_r7, null);
	}
	
	public void setHeader(String text){
		((TextView)this.container.findViewById(R.id.sectionHeader)).setText(text);
	}

	public void addLineItem(RelativeLayout lineItem){
		((LinearLayout)this.container.findViewById(R.id.lineItemContainer)).addView(lineItem);
	}
	
	public void addLineItem(FancyLineItem item){
		// getLayout() is called here, so the item's third-line check runs when it is added.
		addLineItem(item.getLayout());
	}
	
	public LinearLayout getLayout(){
		LinearLayout layoutContainer = (LinearLayout)this.container.findViewById(R.id.lineItemContainer);
		// With no rows the header divider is hidden; it is not shown again if rows are added
		// later.
		if(layoutContainer.getChildCount()==0){
			this.container.findViewById(R.id.headerDivider).setVisibility(ViewGroup.GONE);
		}
		return container;
	}
	
	public void removeAllLineItems() {
		ViewGroup lineItems = (ViewGroup)this.container.findViewById(R.id.lineItemContainer);
		lineItems.removeAllViews();
	}
	
	public CheckBox getCheckBox() {
		// Returns the section's check box view by id.
		return (CheckBox) this.container.findViewById(R.id.check);
	}
	
	
}
