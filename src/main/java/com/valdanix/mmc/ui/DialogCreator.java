/*
 * Builds the request-summary AlertDialog from a layout the caller supplies and an ApprovalModal.
 * CreateRequestSummaryDialog fills the status and date views, then calls populateExtras to add a
 * table row per property, with any comment moved to its own table. It then sets the layout as the
 * dialog's view and the display type as its title. The class holds only static helpers.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.settings.DateFormatSetting;

import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.utils.MobileConnectConstants;

import java.text.SimpleDateFormat;

public final class DialogCreator {

	private DialogCreator() {
		// Throwing here stops instantiation even through reflection.
		throw new AssertionError();
	}

	public static Dialog CreateRequestSummaryDialog(Context c, LinearLayout requestsummaryDialogLayout, ApprovalModal request) {
		AlertDialog.Builder builder = new AlertDialog.Builder(c);
		String okText = c.getString(R.string.ok);
  	  // The empty listener leaves the OK button to the builder's default behaviour of closing the
  	  // dialog.
  	  builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
      
              }
          });

  	 
  	  TextView status = (TextView) requestsummaryDialogLayout.findViewById(R.id.status);
  	  String statusData = request.getStatus();
  	  // Only a raw "rejected", in any letter case, is replaced with the localized wording; other
  	  // statuses show as stored.
  	  if (statusData.equalsIgnoreCase("rejected")) {
  		    Resources res = c.getResources();
  		statusData = res.getString(R.string.rejectedAlternative);
      }
  	  
  	status.setText(statusData);  
  	SimpleDateFormat sdf = new SimpleDateFormat("MMM d yyyy");
      TextView Startdate =(TextView) requestsummaryDialogLayout.findViewById(R.id.startdate);
      TextView Enddate = (TextView) requestsummaryDialogLayout.findViewById(R.id.enddate);
      // Open-shift requests show both ends with date and time; all other types use the date-only
      // pattern.
      if (request.getType().equals("OpenShiftRequest")) {
      	Startdate.setText(  DateFormatSetting.DATE_AND_TIME_FORMAT.format(request.getStartDate()));
          Enddate.setText(DateFormatSetting.DATE_AND_TIME_FORMAT.format(request.getEndDate()));         
      } else {
          Startdate.setText(sdf.format(request.getStartDate()));  
          Enddate.setText(sdf.format(request.getEndDate()));
      }
    
  	
  	  populateExtras(requestsummaryDialogLayout, request,c);
  	  
  	 builder.setView(requestsummaryDialogLayout);

  	builder.setTitle(request.getDisplayType());
      
       
       return builder.create();
     
	}

	private static void populateExtras(LinearLayout requestsummaryDialogLayout, ApprovalModal dialogApproval,Context c) {
	
		// Rows are added to whatever summeryTable already holds, so each dialog needs a fresh
		// layout or earlier rows show again.
		TableLayout tableView = (TableLayout) requestsummaryDialogLayout.findViewById(R.id.summeryTable);
		String commentName = null;
		String commentValue = null;
		System.out.println(" dialogApproval.getPropertyKey().size(): "+dialogApproval.getPropertyKey().size());
		for(int i=0; i<dialogApproval.getPropertyKey().size(); i++){
			String name = dialogApproval.getPropertyKey().elementAt(i).toString();
			String value = dialogApproval.getPropertyValue().elementAt(i).toString();
			 System.out.println(i + " name value: "+name+" value:"+value);
			 // The comment entry goes to its own table instead of the summary table; if several
			 // keys match, the last one wins.
			 if (name.equals(MobileConnectConstants.COMMENTS))
			    {
				 commentName = name;;
			   	 commentValue = value;
			    	
			     }
				 else{
			       	 TableRow row = getTableRow(name, value,c);
			    	 tableView.addView(row);
					 }			
		}
		TextView commentTitle = (TextView) requestsummaryDialogLayout.findViewById(R.id.commentTitle);  
		commentTitle.setText(StringConstants.APPROVAL_COMMENTS+":");
		TableLayout commentTable = (TableLayout) requestsummaryDialogLayout.findViewById(R.id.commentTable);
	    // With no comment entry, both the comment title and the comment table are hidden.
	    if (commentValue ==null)
	    {
	    	commentTable.setVisibility(View.GONE);
	    	commentTitle.setVisibility(View.GONE);
	    	}
	    else
	    {	
		   	 TableRow commentRow = getTableRow(commentName, commentValue,c);
		   	commentTable.addView(commentRow);  
	    }
	}
	
	
	private static TableRow getTableRow(String label, String value,Context c) {

		TableRow tr = new TableRow(c);
		TextView codeName = new TextView(c);
		TextView codeValue = new TextView(c);
		
		// setWidth takes pixels, so the value column is 200 px at any screen density; the label
		// gets ":  " appended.
		codeValue.setWidth(200);
		codeName.setText(label+":  ");
		codeValue.setText(value);
		codeName.setTextColor(Color.GRAY);
		codeValue.setTextColor(Color.rgb(108, 157, 207));

	
		tr.addView(codeName);
		tr.addView(codeValue);
		

		return tr;

	}
	

	
}
