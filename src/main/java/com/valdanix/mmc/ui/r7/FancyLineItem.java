/*
 * Wraps a RelativeLayout row with three text levels, an icon beside the first text and a click
 * caret. The row is either passed in or inflated from line_item_3_r7 with no parent. The setters
 * write into child views found by id. getLayout is the point where the row is handed over: if the
 * third text is empty, it hides that view and sets the second text to normal weight.
 * FancyLineItemContainer.addLineItem calls getLayout, so text should be set before the item is
 * added.
 */
package com.valdanix.mmc.ui.r7;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdanix.mmc.core.R;

/**
 * This class should be used to represent a line item in FancyLineItemContainer
 * 
 *
 */

public class FancyLineItem {
	private RelativeLayout item;
	public FancyLineItem(RelativeLayout item){
		this.item=item;
	}
	public FancyLineItem(LayoutInflater inflator){
		// Inflated with no parent, so the row is attached only when a caller adds it, for example
		// FancyLineItemContainer.
		item = (RelativeLayout) inflator.inflate(R.layout.line_item_3_r7, null);
	}
	public void setFirstLevelItem(String text){
		((TextView)this.item.findViewById(R.id.listItem1)).setText(text);
	}
	public void setSecondLevelItem(String text){
		((TextView)this.item.findViewById(R.id.listItem2)).setText(text);
	}
	public void setThirdLevelItem(String text){
		((TextView)this.item.findViewById(R.id.listItem3)).setText(text);
	}
	/**
	 * The drawable is placed left of the first-level text, and the other three sides are cleared.
	 */
	public void setIcon(int resourceId){
		((TextView)this.item.findViewById(R.id.listItem1)).
		setCompoundDrawablesWithIntrinsicBounds(item.getResources().getDrawable(resourceId), null, null, null);
	}
	public void setOnClickListener(View.OnClickListener listener){
		//add a caret
		this.item.setOnClickListener(listener);
		// Setting a listener also shows the caret; enableClickIcon(false) can hide it again.
		item.findViewById(R.id.clickIcon).setVisibility(View.VISIBLE);
		
	}
	
	public void enableClickIcon(boolean enabled) {
		if(enabled == true){
			this.item.findViewById(R.id.clickIcon).setVisibility(View.VISIBLE);
		}else{
			this.item.findViewById(R.id.clickIcon).setVisibility(View.GONE);
		}
		
	}
	/*
	 * This is used internally should not be called by clients 
	 */
	public RelativeLayout getLayout(){
		String thirdItemText= ((TextView)this.item.findViewById(R.id.listItem3)).getText().toString();
		// Hiding is one-way: a later non-empty third text with another getLayout call does not
		// make the view visible again.
		if(thirdItemText.equals(null)|| thirdItemText.length()==0){
			item.findViewById(R.id.listItem3).setVisibility(ViewGroup.GONE);
			((TextView)this.item.findViewById(R.id.listItem2)).setTypeface(null, Typeface.NORMAL);
		}
		return item;
	}
	
}
