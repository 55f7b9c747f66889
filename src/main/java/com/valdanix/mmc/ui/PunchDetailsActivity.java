/*
 * Shows one clock-in or clock-out punch of an employee in one of three modes, chosen by an intent
 * extra: new, edit, or view (MODE_ADD_PUNCH). Views for date and time, comment type, labour, job
 * and work rule are set up in onCreate. Setup has to read the mode first, because every config
 * method branches on it. A new punch is sent as an AddPunchInfo through an HttpRequestCommand,
 * while edit mode updates or deletes the punch through the injected PunchModel. View mode
 * relaunches this same activity in edit mode and reacts to its result. The date wrapper and the
 * PunchModel fields selectedType and punchCommentText are the state the send paths share;
 * setComments fills those fields before each send.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.location.Coordinate;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.AddPunchInfo;
import com.valdanix.mmc.java.webservices.listener.employee.AddPunchListener;
import com.valdanix.mmc.models.PunchModel;
import com.valdanix.mmc.ui.calendar.DateTimeButtonWrapper;
import com.valdanix.mmc.ui.r7.OnFakeSpinnerItemSelected;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.ui.widgets.JobComponent;
import com.valdanix.mmc.ui.widgets.MultiLabourComponent;
import com.valdanix.mmc.ui.widgets.WorkRuleComponent;

import java.util.Date;

/**
 * Listens to clicks on the send button (onClick leads to doAddPunch) and to date and time picks
 * made through the date wrapper (onDateTimeChange).
 */
public class PunchDetailsActivity extends GenericActivity implements View.OnClickListener , DateTimeButtonWrapper.DateTimeChangeListener {
	/**
	 * Intent extra keys; the edit relaunch writes new values for MODE and DATE into the same
	 * intent.
	 */
	private static final String DATE                          = "date";
	private static final String EMPLOYEE_ID                   = "employeeId";
	private static final String TAG                           = "AddEditPunchActivity";
	private static final String MODE                          = "mode";
	
	TextView titleName;
	
    View   punchCommentArea;
	
    ViewGroup addPunchDateSelector;
    
    ViewGroup        commentTypeSpinner;
    
    View             commentTypeSpinnerDivider;
    
    EditText         punchCommentAreaEditTxt;
    
    View             addPunchDateSelectorDivider;
    
    Button           sendBtn;
    
    Button           updateBtn;
    
    Button           deleteBtn;
    
    Button           editBtn;
    
    
    private DateTimeButtonWrapper wrapper;
    
    private JobComponent          jobComponent;
    
    private WorkRuleComponent     workRuleComponent;
    
    private TextView  bigTxtView_date;
    private TextView  bigTxtView_punchComment;
    
    /**
     * A value of -1 means no comment type is chosen; setComments copies a comment into punchModel
     * only when the index is above -1.
     */
    private int       punchCommentTypeSelectedIndex = -1;
    private String[]  punchCommentTypes;
    private boolean   isPunchInClicked;
    private boolean   isReadOnly;
    private boolean   isDeleteAllowed;
    private String    punchDeleteButtonText;
    private String    suffix;
    
    private MultiLabourComponent labourComponent;
    /**
     * Labour options of the punch on show, taken from its in side or its out side.
     */
    private MultiLabourOption[]  existingLabours;
    
    /**
     * existingDate comes from the DATE extra and is null when that extra is missing; workDate is a
     * separate clone of it, sent as the work date of a new punch.
     */
    private Date      existingDate;
    private Date      workDate;
    
    private String    orginalTitle;
    private boolean   isHideMultiLabour;
    
    @Inject
    PunchModel        punchModel;
    
    /**
     * Holds -1 until onCreate reads the MODE extra.
     */
    public int        mode         = -1;
    public static final int MODE_NEW_PUNCH = 200;
    public static final int MODE_EDIT_PUNCH = 300;
    public static final int MODE_ADD_PUNCH = 400;
    /**
     * Request code for the edit relaunch; onActivityResult checks it together with the result
     * codes below.
     */
    private static final int REQUEST_CODE_PUNCH_DETAIL = 300;
	/**
	 * Result this screen reports to its caller after a successful add, or after the relaunched
	 * edit screen reports 301 or 302.
	 */
	private static final int RESULTCODE_PUNCH_DETAIL_SYNCED_ALL_EMPS = 111112;
	private static final int RESULTCODE_PUNCH_DETAIL_SYNCED_MINULS_EMPS = 301;
	private static final int RESULTCODE_PUNCH_DETAIL_SYNCED_PLUS_EMPS = 302;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// A change in the relaunched edit screen closes this one; any other return from it
    	// refreshes the date and the stored labour options.
    	if(resultCode==RESULTCODE_PUNCH_DETAIL_SYNCED_MINULS_EMPS 
    			|| resultCode == RESULTCODE_PUNCH_DETAIL_SYNCED_PLUS_EMPS){
    		
    		// Sends the full-sync result on to this screen's caller, as a successful add does.
    		setResult(RESULTCODE_PUNCH_DETAIL_SYNCED_ALL_EMPS);
    		finish();    		
    	}
    	else if (requestCode==REQUEST_CODE_PUNCH_DETAIL) {
    		Log.d(TAG, "Updated date = " + punchModel.targetDate);
    		// A null targetDate makes the date section fall back to existingDate, and then to the
    		// current time.
    		configAddPunchDateSection(punchModel.targetDate);
    		
            // Only existingLabours is refreshed here, from the same in or out side shown; the
            // labour component is not reinitialised.
            PunchInOutPairModel punchPair = punchModel.getPunchPair();
            if (isPunchInClicked)
                existingLabours = punchPair.getPunchInLabours();
            else
                existingLabours = punchPair.getPunchOutLabours();
            
		}
    	
    }
    
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.punch_details);
		Intent intent = getIntent();
		
		// A missing MODE extra means view mode.
		mode = intent.getIntExtra(MODE, MODE_ADD_PUNCH);
		// New and edit modes hide multi-labour data when their own feature flag is off; view mode
		// never hides it.
		if (mode == MODE_NEW_PUNCH)
	        isHideMultiLabour = !FeatureConfig.featureEnabled("Harmony.Employee.AddPunch.Show.LaborLevel");
		else if (mode == MODE_EDIT_PUNCH)
			isHideMultiLabour = !FeatureConfig.featureEnabled("Harmony.Employee.EditPunch.Show.LaborLevel");
		else
			isHideMultiLabour = false;

		 // All views are looked up before any config method touches them.
		 titleName = (TextView) findViewById(R.id.titleName);
		
		punchCommentArea = findViewById(R.id.punchCommentArea);
		addPunchDateSelector = (ViewGroup) findViewById(R.id.addPunchDateSelector);
		commentTypeSpinner = (ViewGroup) findViewById(R.id.commentTypeSpinner); 
		commentTypeSpinnerDivider = findViewById(R.id.commentTypeSpinnerDivider);
		punchCommentAreaEditTxt = (EditText) findViewById(R.id.punchCommentAreaEditTxt); 
		addPunchDateSelectorDivider = findViewById(R.id.addPunchDateSelectorDivider);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		updateBtn = (Button) findViewById(R.id.updateBtn); 
		deleteBtn = (Button) findViewById(R.id.deleteBtn);
		editBtn = (Button) findViewById(R.id.editBtn);
		
        // suffix is used only in the title built by forcePunchDetailMode.
        suffix = intent.getStringExtra("suffix");
        
        String employeeId = intent.getStringExtra(EMPLOYEE_ID);
        String contextData = intent.getStringExtra("contextData");
        // The employee is bound to punchModel before anything calls getEmployeeModel or
        // getPunchPair.
        punchModel.setEmployeeModel(employeeId, contextData);
        
        orginalTitle = intent.getStringExtra("title");
        titleName.setText(orginalTitle);
        
        isPunchInClicked = intent.getBooleanExtra("isPunchInClicked",false);
        
        // A missing date extra leaves existingDate and workDate null, so the date section shows
        // the current time.
        existingDate = (Date) intent.getSerializableExtra(DATE);
        if (existingDate!=null)
        	workDate = (Date) existingDate.clone();
        
        // This also creates the wrapper that enableEdit, the footer buttons and the send paths
        // use, so it must come before them.
        configAddPunchDateSection(null);
        
        // Comment types must be loaded before configPunchCommentArea, which hides all comment
        // inputs when the list is null or empty.
        punchCommentTypes=DataFacade.getInstance().getPunchCommentTypes();
        configPunchCommentArea();
        
        sendBtn.setOnClickListener(this);     
        
        // isReadOnly only controls whether view mode offers the edit button.
        isReadOnly = intent.getBooleanExtra("isReadOnly",false);
        
        boolean isMapCoordAvaialble = intent.getBooleanExtra("isMapCoordAvaialble",false);
        // The map button stays in its layout state unless the intent marks coordinates as
        // available.
        if (isMapCoordAvaialble) configMapCoord();
        
        punchDeleteButtonText = intent.getStringExtra("punchDeleteButtonText");
        isDeleteAllowed = intent.getBooleanExtra("isDeleteAllowed",false);
        // Runs after configPunchCommentArea and overrides the button visibility set there. For
        // example, the delete button is hidden in edit mode when deleting is not allowed, and the
        // send button is hidden in every mode but new.
        configFooterButtons();
        
        displayComments();
        
        // enableEdit(false) in view mode hides the send and update buttons again; any other mode
        // value skips both branches.
        if (mode == MODE_EDIT_PUNCH || mode == MODE_NEW_PUNCH) {
        	enableEdit(true);
        }
        else if( mode == MODE_ADD_PUNCH){
        	enableEdit(false);
        }
        labourComponent = (MultiLabourComponent) findViewById(R.id.labourComponent);
        // The component is shown if either labour flag is on, whatever the mode. Example: in new
        // mode with only the EditPunch flag on, isHideMultiLabour is true, yet the component is
        // visible, so doAddPunch still copies its options.
        if (FeatureConfig.featureEnabled("Harmony.Employee.AddPunch.Show.LaborLevel")
        		|| FeatureConfig.featureEnabled("Harmony.Employee.EditPunch.Show.LaborLevel")) {
        	labourComponent.setVisibility(View.VISIBLE);
        	if (mode == MODE_EDIT_PUNCH) {
        		displayExistingLabors();
			}
        	else if(mode == MODE_ADD_PUNCH) {
        		displayExistingLabors();
        		// View mode fills the component with the stored labours first, then locks it.
        		labourComponent.setReadOnly();
        		
        	}
        	else if( mode == MODE_NEW_PUNCH){
        		// New mode starts from the employee's options, with nothing preselected.
        		labourComponent.Initialize(punchModel.getEmployeeModel());
        	}
		}
        
        jobComponent = (JobComponent) findViewById(R.id.jobComponent);
        if (FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.JobTransfer")) {
        	jobComponent.setVisibility(View.VISIBLE);
        	// Initialised with the employee before any stored job is selected into it.
        	jobComponent.initialize(employeeId);
        	if (mode == MODE_EDIT_PUNCH ) {
        		displayExistingJob();
			}
        	else if( mode == MODE_ADD_PUNCH){
        		displayExistingJob();
        		jobComponent.setReadOnly();
        	}
        	else if( mode == MODE_NEW_PUNCH){
        		jobComponent.initialize(employeeId);
        	}
		}
        
        workRuleComponent = (WorkRuleComponent) findViewById(R.id.workRuleComponent);
        if (FeatureConfig.featureEnabled("Harmony.Employee.Punch.Show.WorkRule")) {
        	workRuleComponent.setVisibility(View.VISIBLE);
        	// In new mode the work rule component keeps its initial selection.
        	if (mode == MODE_EDIT_PUNCH ) {
        		displayExistingWorkRule();
			}
        	else if( mode == MODE_ADD_PUNCH){
        		displayExistingWorkRule();
        		workRuleComponent.setReadOnly();
        	}
        	else if( mode == MODE_NEW_PUNCH){
        		
        	}
		}
    }

	/**
	 * Uses the punch-in job when present, otherwise the punch-out job (which may be null),
	 * whichever side isPunchInClicked names.
	 */
	private void displayExistingJob() {
		PunchInOutPairModel punchPair = punchModel.getPunchPair();
		if (punchPair.getPunchInJob()!=null) {
			jobComponent.setSelectedItem(punchPair.getPunchInJob());
		}
		else {
			jobComponent.setSelectedItem(punchPair.getPunchOutJob());
		}
	}

	
	/**
	 * Same preference as displayExistingJob: the punch-in work rule first, then the punch-out one.
	 */
	private void displayExistingWorkRule() {
		PunchInOutPairModel punchPair = punchModel.getPunchPair();
		
		if (punchPair.getPunchInWorkRule()!=null) {
			workRuleComponent.setSelectedItem(punchPair.getPunchInWorkRule());
		}
		else {
			workRuleComponent.setSelectedItem(punchPair.getPunchOutWorkRule());
		}
	}
    
    /**
     * Turns the screen into a read-only detail view: the date picker is disabled, comment inputs
     * and the update button are hidden, and the title becomes the punch label, the suffix and the
     * details label.
     */
    private void forcePunchDetailMode(){
    	
    	wrapper.enabled(false);
    	View dropDownIndicator = addPunchDateSelector.findViewById(R.id.drop_down_indicator);
    	
        commentTypeSpinner.setVisibility(View.GONE);
        punchCommentAreaEditTxt.setVisibility(View.GONE);
        addPunchDateSelectorDivider.setVisibility(View.GONE);
        commentTypeSpinnerDivider.setVisibility(View.GONE);
        dropDownIndicator.setVisibility(View.GONE);
        updateBtn.setVisibility(View.GONE);
        String detailsLabel = getString(R.string.details);
        titleName.setText(getString(R.string.punch)+ " "+ suffix + " " + detailsLabel);
        
        displayExistingLabors();
        
        // The edit button shows when deleting is allowed or in edit mode; view mode also shows it
        // for punches that are not read-only.
        if (isDeleteAllowed || mode == MODE_EDIT_PUNCH)
        	editBtn.setVisibility(View.VISIBLE);
        else
        	editBtn.setVisibility(View.GONE);
        
        if (mode == MODE_ADD_PUNCH && (isDeleteAllowed || !isReadOnly))
        	editBtn.setVisibility(View.VISIBLE); 
    }
    
    
    /**
     * Only view mode shows a stored comment. It takes the comment of the side named by
     * isPunchInClicked; a null or empty comment hides the row and its divider.
     */
    private void displayComments() {
    	if (mode == MODE_ADD_PUNCH) {
    		findViewById(R.id.punchComments).setVisibility(View.VISIBLE);
    		findViewById(R.id.commentSpinnerDivider).setVisibility(View.VISIBLE);
    		// The drop-down indicator is hidden because this row only displays text.
    		findViewById(R.id.punchComments).findViewById(R.id.drop_down_indicator).setVisibility(View.GONE);
    		
    		TextView name;
    		TextView value;
    		
    		
    		   name = (TextView) findViewById(R.id.punchComments).findViewById(R.id.listItemName);
               value = (TextView) findViewById(R.id.punchComments).findViewById(R.id.listItemValue);
    		
    		name.setText(R.string.comments);
    		
    		PunchInOutPairModel punchPair = punchModel.getPunchPair();
            if (isPunchInClicked && punchPair.getPunchInComment() != null && punchPair.getPunchInComment().length() > 0) {
            	value.setText(punchPair.getPunchInComment());
                punchPair.getPunchInCommentType();
            }
            else if (!isPunchInClicked && punchPair.getPunchOutComment() != null && punchPair.getPunchOutComment().length() > 0) {
            	value.setText(punchPair.getPunchOutComment());
               punchPair.getPunchOutCommentType();
            }
            else {
            	findViewById(R.id.punchComments).setVisibility(View.GONE);
        		findViewById(R.id.commentSpinnerDivider).setVisibility(View.GONE);
    		}
		}
    	else {
    		findViewById(R.id.punchComments).setVisibility(View.GONE);
    		findViewById(R.id.commentSpinnerDivider).setVisibility(View.GONE);
    	}
    	
    }
    
	/**
	 * Does nothing when there is no punch pair or when multi-labour is hidden. Punch-in labours
	 * are preferred over punch-out ones whichever side is shown; when both are null or empty, a
	 * toast appears and the component is hidden.
	 */
	private void displayExistingLabors() {
		MultiLabourOption[] punchInLabours;
        MultiLabourOption[] punchOutLabours;
        PunchInOutPairModel punchPair = punchModel.getPunchPair();
        if(punchPair!=null ) {
        	punchInLabours= punchPair.getPunchInLabours();
        	punchOutLabours=punchPair.getPunchOutLabours();
        	// Stores the same pair back into punchModel.
        	punchModel.setPunchPair(punchPair);
        	
    	    	if (!isHideMultiLabour) {
    	    		if (punchInLabours != null && punchInLabours.length > 0) {
    	    			existingLabours = punchInLabours;
    	    			showMLP();
    	    		}
    	    		else if (punchOutLabours != null && punchOutLabours.length > 0) {
    	    			existingLabours = punchOutLabours;
    	    			showMLP();
    	    		}
    	    		else {
    	    			Log.e(TAG, "This punch has no multi-labor data");
    	    			Toast.makeText(this, R.string.this_punch_has_no_multi_labor_data, Toast.LENGTH_LONG).show();
    	    			labourComponent.setVisibility(View.GONE);
    	    		}
    	    	}
    	    
        	
        }
		
	}

	private void showMLP() {
		// Fills the component with the employee's options and preselects existingLabours, so
		// existingLabours must be set first.
		labourComponent.Initialize(punchModel.getEmployeeModel(), existingLabours);
	}
    
    /**
     * The button opens the map only when the maps shared library is installed; otherwise a click
     * does nothing.
     */
    private void configMapCoord() {
        Button mapButton = (Button)findViewById(R.id.mapBtn);
        mapButton.setVisibility(View.VISIBLE);
        mapButton.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v) {
            	
            	if (UtilsR7.hasSystemSharedLibraryInstalled(AndroidApplicationMessenger.getInstance().activity, "com.google.android.maps")) {
            		Coordinate punchInCoords;
                	if (PunchDetailsActivity.this.isPunchInClicked) {
                		// Coordinates come from the side named by isPunchInClicked.
                		punchInCoords = punchModel.getPunchPair().getPunchInCoords();
                	}                	
                	else {
                		punchInCoords = punchModel.getPunchPair().getPunchOutCoords();
                	}
                	
                	Intent intent = new Intent(PunchDetailsActivity.this, MapViewActivity.class);
                	// Latitude and longitude are held as strings and parsed here; a non-numeric
                	// value throws NumberFormatException.
                	intent.putExtra("com.valdanix.mmc.ui.lat", Double.parseDouble(punchInCoords.Latitude));
                	intent.putExtra("com.valdanix.mmc.ui.lon", Double.parseDouble(punchInCoords.Longitude));
                	startActivity(intent);
				}
            	
            }
        });
    }
    
    /**
     * true only enables the date picker and shows its indicator, leaving the buttons as they are;
     * false also hides the send and update buttons.
     */
    private void enableEdit(boolean flag){
    	wrapper.enabled(flag);
    	View dateSelectorEditIndicator = addPunchDateSelector.findViewById(R.id.drop_down_indicator);
        if (flag) {
        	dateSelectorEditIndicator.setVisibility(View.VISIBLE);  
        }
        else {
        	 dateSelectorEditIndicator.setVisibility(View.GONE);
        	 sendBtn.setVisibility(View.GONE);
        	 updateBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Deleting is offered only in edit mode with isDeleteAllowed. After a yes in the confirm
     * dialog, the delete goes to punchModel, with existingDate as the punch time to remove.
     */
    private void configFooterButtons() {
        if (mode == MODE_EDIT_PUNCH) {
            if (isDeleteAllowed) {
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	String message = getString(R.string.are_you_sure_you_want_to_delete_this_punch_);
                    	String deleteConfirmTitle = getString(R.string.delete_confirm);
                    	new AlertDialog.Builder(PunchDetailsActivity.this)
                    	.setTitle(deleteConfirmTitle)
                    	.setMessage(message)
                    	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        	public void onClick(DialogInterface dialog, int whichButton) {
                        		punchModel.doDeletePunch(isPunchInClicked, existingDate, punchModel.getEmployeeModel(), PunchDetailsActivity.this);
                        	}
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                /* ignore, just dismiss */
                            }
                        })
                        .show();
                    }
                });

                // A label passed in the intent replaces the layout's delete text.
                if (punchDeleteButtonText != null) {
                    deleteBtn.setText(punchDeleteButtonText);
                }
            }
            else {
            	deleteBtn.setVisibility(View.GONE);
            }
        }
        
        if (mode == MODE_EDIT_PUNCH) {
	        updateBtn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	String updatePrompt = getString(R.string.are_you_sure_you_want_to_update_punch_time_to);
	            	// The prompt shows the time currently picked in the wrapper, formatted by the
	            	// device locale.
	            	String message = updatePrompt + ":\n\n" + wrapper.getTime().toLocaleString() + "?";
	            	String updateConfirmTitle = getString(R.string.update_confirm);
	            	new AlertDialog.Builder(PunchDetailsActivity.this).setTitle(updateConfirmTitle)
	            		.setMessage(message)
	            		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
		    					// Runs only after the user confirms with yes; no just closes the
		    					// dialog.
		    					updatePunch();
		    				}
		    			})
		    			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
		    				public void onClick(DialogInterface dialog, int whichButton) {
	                        /* ignore, just dismiss */
		    				}
		    			})
		    			.show();
	            }
	        });
	        updateBtn.setVisibility(View.VISIBLE);
        }
        else {
        	updateBtn.setVisibility(View.GONE);
        }
        if (mode == MODE_ADD_PUNCH) {
        	 // Editing relaunches this same activity with MODE_EDIT_PUNCH instead of switching
        	 // modes in place; a read-only punch that may not be deleted offers no edit.
        	 editBtn.setOnClickListener(new OnClickListenerRelaunchActivity());
             editBtn.setVisibility(isDeleteAllowed || !isReadOnly ? View.VISIBLE : View.GONE); 
		}
        else{
        	editBtn.setVisibility(View.GONE);
        }
        // Only a new punch can be sent.
        if (mode != MODE_NEW_PUNCH) {
			sendBtn.setVisibility(View.GONE);
		}
    }
    
    /**
     * Reuses this activity's own intent, so the employee, title and flags carry over. Only the
     * mode and the date change, and the date becomes the time currently shown; the answer arrives
     * in onActivityResult.
     */
    private final class OnClickListenerRelaunchActivity implements View.OnClickListener {
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra(MODE, MODE_EDIT_PUNCH);
			intent.putExtra(DATE, wrapper.getTime());
			startActivityForResult(intent, REQUEST_CODE_PUNCH_DETAIL);
		}
	}
    

    private void updatePunch() {
    	// Stores the chosen comment in punchModel before the update call.
    	setComments();
    	
		// Passes the wrapper itself, with the selected labours, job and work rule, to punchModel.
		punchModel.doUpdatePunchDate(this, wrapper, isPunchInClicked, labourComponent.getSelectedOptions(),jobComponent.getSelectedItem(),workRuleComponent.getSelectedItem());
	}
    
	private void configPunchCommentArea() {
    	// Sets first button states by mode; configFooterButtons, which runs later, refines them.
    	if (mode == MODE_EDIT_PUNCH) {
			sendBtn.setVisibility(View.GONE);
            updateBtn.setVisibility(View.VISIBLE); 
            deleteBtn.setVisibility(View.VISIBLE); 
		}
		else {
			sendBtn.setVisibility(View.VISIBLE);
            updateBtn.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE); 
		}
    	
    	// With no comment types, every comment input and its dividers are hidden.
    	if (punchCommentTypes==null || punchCommentTypes.length==0 ) {
    		addPunchDateSelectorDivider.setVisibility(View.GONE);
    		commentTypeSpinner.setVisibility(View.GONE);
    		commentTypeSpinnerDivider.setVisibility(View.GONE);
    		punchCommentAreaEditTxt.setVisibility(View.GONE);
		}
    	else {
    		// The comment type picker appears only in edit mode with the comment feature on;
    		// otherwise only the picker row and dividers are hidden, and the comment box keeps its
    		// current visibility.
    		if(FeatureConfig.featureEnabled("Harmony.Punch.Edit.Comment") && mode == MODE_EDIT_PUNCH){
    			
    			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, punchCommentTypes);
    			
    			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    			
    			bigTxtView_punchComment = (TextView)commentTypeSpinner.findViewById(R.id.listItemValue);
                TextView smallTxtView = (TextView)commentTypeSpinner.findViewById(R.id.listItemName);
                // The first type is shown and preselected, so displayCommentArea always gets a
                // valid index.
                bigTxtView_punchComment .setText(punchCommentTypes[0]);
                smallTxtView.setText(R.string.comment_types);
                
                // Select first element
                punchCommentTypeSelectedIndex = 0;
                displayCommentArea();
                
                // Picking a type updates the index and the label, then shows or hides the comment
                // box; getSelectedIndex reports the current index back to the picker list.
                UtilsR7.setOnClickFakeSpinnerListener(commentTypeSpinner, punchCommentTypes, null, new OnFakeSpinnerItemSelected() {
    				public void onFakeSpinnerItemSelected(int selectedIndex, String key) {
    					punchCommentTypeSelectedIndex = selectedIndex;
    					bigTxtView_punchComment.setText(punchCommentTypes[punchCommentTypeSelectedIndex]);
                        displayCommentArea();
    				}

    				public int getSelectedIndex(String key) {
    					return punchCommentTypeSelectedIndex;
    				}
    			});
			}
    		else {
    			Log.d(TAG, "punchModel.selectedType = " + punchModel.selectedType);
    	    	Log.d(TAG, "punchCommentTypeSelectedIndex = " + punchCommentTypeSelectedIndex);
    	    	Log.d(TAG, "punchModel.punchCommentText = " + punchModel.punchCommentText);
    			
    	    	addPunchDateSelectorDivider.setVisibility(View.GONE);
        		commentTypeSpinner.setVisibility(View.GONE);
        		commentTypeSpinnerDivider.setVisibility(View.GONE);
			}
    		
		}
    }
    
    private void displayCommentArea() {
        // The comment box shows only while the picker is visible and the chosen type is not
        // "(None)". Example: if index 0 holds "(None)", the box stays hidden until another type is
        // picked.
        boolean show = (commentTypeSpinner.getVisibility() == View.VISIBLE)
            && !(punchCommentTypes[punchCommentTypeSelectedIndex]).equals("(None)");

        if (show) {
            commentTypeSpinnerDivider.setVisibility(View.VISIBLE);
            punchCommentAreaEditTxt.setVisibility(View.VISIBLE);
            punchCommentAreaEditTxt.setFocusable(true);
            punchCommentAreaEditTxt.setHint(R.string.enter_comment);
        }
        else {
            punchCommentAreaEditTxt.setVisibility(View.GONE); 
        }
    }
    
    private void configAddPunchDateSection(Date targetDate) {
        // Each call builds a new wrapper over the same views and registers this activity as its
        // listener again.
        wrapper = new DateTimeButtonWrapper(addPunchDateSelector);
        
        // Priority for the first time shown: targetDate, then existingDate, then the current time;
        // the reset date always matches it.
        if (targetDate != null) {
    		wrapper.setTime(targetDate);
    		wrapper.setResetDate(targetDate);
        }
        else atNonNullExistingDate();
            
        bigTxtView_date = (TextView)addPunchDateSelector.findViewById(R.id.listItemValue);
        TextView smallTxtView = (TextView)addPunchDateSelector.findViewById(R.id.listItemName);
    
        bigTxtView_date.setText(wrapper.getTimeFormatted());
        smallTxtView.setText(R.string.date);
        
        wrapper.setDateTimeChangeListener(this);
    }
    
	/**
	 * Shows existingDate when set, otherwise the current time, and uses the same value as the
	 * reset date.
	 */
	private void atNonNullExistingDate() {
		if (existingDate != null) {
            wrapper.setTime(existingDate);
            wrapper.setResetDate(existingDate);
        }
        else {
            Date now = new Date();
            wrapper.setTime(now);
            wrapper.setResetDate(now);
        }
	}
    
    /**
     * Only the send button registers this listener.
     */
    public void onClick(View view) {
        doAddPunch();
    }
    
    private void setComments() {
    	// Copies the type and text only when a real type is chosen and the picker is visible.
    	// Otherwise punchModel's fields are left as they are, so any values already there remain.
    	if (punchCommentTypeSelectedIndex > -1
                && (commentTypeSpinner.getVisibility() == View.VISIBLE)
                && !(punchCommentTypes[punchCommentTypeSelectedIndex]).equals("(None)"))
            {
                punchModel.selectedType = punchCommentTypes[punchCommentTypeSelectedIndex];
                punchModel.punchCommentText = punchCommentAreaEditTxt.getText().toString();
            
        }
    }
    
    private void doAddPunch() {
    	setComments();
        
        AddPunchInfo punchInfo;
        
        // The multi-labour builder is used only when multi-labour is not hidden and punchModel
        // reports the feature available; otherwise the basic builder is used.
        if (isHideMultiLabour)
        	punchInfo = getNormalAddPunchInfo();
        else
        	if (punchModel.isMLPFeatureAvailable())
        		punchInfo = getMultiLabourAddPunchInfo();
        	else
        		punchInfo = getNormalAddPunchInfo();
        
        // Options from a visible labour component always replace the labours the builder set, even
        // after the basic builder.
        if (labourComponent.getVisibility() == View.VISIBLE)
        	punchInfo.setMultiLabours(labourComponent.getSelectedOptions());
        // The job and work rule are added only when their component is visible and something is
        // selected.
        if (jobComponent.getVisibility() == View.VISIBLE && jobComponent.getSelectedItem()!=null) {
        	punchInfo.setJobId(jobComponent.getSelectedItem().id);
		}
        if (workRuleComponent.getVisibility() == View.VISIBLE && workRuleComponent.getSelectedItem()!=null) {
        	punchInfo.setWorkRule(workRuleComponent.getSelectedItem());
		}
        
        HttpRequestCommand command = new HttpRequestCommand(punchInfo, new AddPunchListener(this){

			@Override
			protected void networkRequestSuccess(Object result) {
				// On success the user sees a toast, the caller gets the full-sync result, and this
				// screen closes.
				Toast.makeText(PunchDetailsActivity.this, getString(R.string.punch_was_added_successfully),Toast.LENGTH_LONG).show();
				setResult(RESULTCODE_PUNCH_DETAIL_SYNCED_ALL_EMPS);
	    		finish();
			}
        	
        },StringConstants.TIME_ENTRY_ADDTIME_MSG);
        command.execute();
    }
    
    private AddPunchInfo getMultiLabourAddPunchInfo() {
		AddPunchInfo punchInfo;
		// With both comment fields set, the comment goes into the constructor together with the
		// labours; otherwise the basic constructor is used and labours are added only when
		// non-null.
		if (punchModel.selectedType != null && punchModel.punchCommentText != null) {
            punchInfo = new AddPunchInfo(punchModel.getEmployeeModel(), wrapper.getTime(),
                    workDate, labourComponent.getSelectedOptions(), punchModel.selectedType,
                    punchModel.punchCommentText);
		}
		else {
			punchInfo = new AddPunchInfo(punchModel.getEmployeeModel(), wrapper.getTime(), workDate);
			if (labourComponent.getSelectedOptions() != null) {
				punchInfo.setMultiLabours(labourComponent.getSelectedOptions());
			}
		}
		
		return punchInfo;
	}

	private AddPunchInfo getNormalAddPunchInfo() {
		AddPunchInfo punchInfo;
		if (punchModel.selectedType != null && punchModel.punchCommentText != null) {
			// Same as the multi-labour builder, but passes null labours.
			punchInfo = new AddPunchInfo(punchModel.getEmployeeModel(), wrapper.getTime(), workDate, null, punchModel.selectedType, punchModel.punchCommentText);
		}
		else {
			punchInfo = new AddPunchInfo(punchModel.getEmployeeModel(), wrapper.getTime(), workDate);
		}
		return punchInfo;
	}

    
	public void onDateTimeChange(DateTimeButtonWrapper dtb) {
		// Copies the picked time into the wrapper and refreshes the shown date text.
		wrapper.setTime(dtb.getTime());
        bigTxtView_date.setText(wrapper.getTimeFormatted());
		
	}

	
}
