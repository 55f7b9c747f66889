/*
 * Shows one day of an employee's time card: pay code totals, time entries, exceptions and punch
 * in/out pairs, and lets the user view, edit or delete punches and edit or delete time entries.
 * The day model arrives through AndroidApplicationMessenger.relayObject, or is found again by its
 * midnight timestamp when updateList relaunches the screen. Tapping a punch time stores the pair
 * in punchPairEditing and the side in isPunchInClicked. Every later punch step reads those two
 * fields, and server changes go out as HttpRequestCommand objects whose listeners update the
 * in-memory pair or reload the screen. Time entry rows first set _selectedTimeEntryIndex, then
 * open the dialog that reads it.
 */
package com.valdanix.mmc.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.inject.Inject;
import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.location.Coordinate;
import com.valdanix.mmc.app.AndroidApplicationMessenger;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.PaycodeModel;
import com.valdanix.mmc.java.model.employee.ExceptionModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.TimeCardDayModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.model.employee.TimeDayEntryModel;
import com.valdanix.mmc.java.model.employee.TotalDayModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.DeletePunchInfo;
import com.valdanix.mmc.java.webservices.info.employee.DeleteTimeEntryInfo;
import com.valdanix.mmc.java.webservices.info.employee.UpdatePunchInfo;
import com.valdanix.mmc.java.webservices.info.employee.UpdateTimeEntryInfo;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;
import com.valdanix.mmc.java.webservices.listener.employee.AddTimeEntryListener;
import com.valdanix.mmc.java.webservices.listener.employee.DeletePunchListener;
import com.valdanix.mmc.java.webservices.listener.employee.UpdatePunchWSListener;
import com.valdanix.mmc.models.PunchModel;
import com.valdanix.mmc.ui.calendar.DateTimeButton;
import com.valdanix.mmc.ui.r7.UtilsR7;
import com.valdanix.mmc.ui.widgets.CustomFlowLayout;
import com.valdanix.mmc.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

/**
 * Acts as the click listener for punch time views, the map button and the update and delete
 * buttons. As the date-set listener, it writes the chosen day into the inherited entryDate.
 */
public class TimeDetailsActivity extends TimeCardGenericActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener {

	private static final String TAG = "TimeDetailsActivity";
	/**
	 * Intent extra key for the day's midnight timestamp as a long. When it is absent, getLongExtra
	 * returns -1, which onCreate treats as a first launch.
	 */
	private static final String OLD_TIME_CARD_DAY_MODEL = "OLD_TIME_CARD_DAY_MODEL";
	/**
	 * The day on display. It starts as the relayed object and is replaced in onCreate when the
	 * relaunch key matches a day in the loaded time cards.
	 */
	private TimeCardDayModel curTimeDayModel = null;
	
	/**
	 * Static, so it is shared by every instance of this activity, including the relaunched one. It
	 * holds the pair whose time was last tapped. getSelectedPunchDate and the punch methods
	 * dereference it without a check, so a punch time must be tapped first.
	 */
	private static PunchInOutPairModel punchPairEditing;
	/**
	 * Chooses which side of punchPairEditing the punch methods read and write: true for the in
	 * time, false for the out time.
	 */
	private boolean isPunchInClicked = false;

	private static final int DIALOG_VIEW_EXCEPTIONS = 4;
	private static final int DIALOG_CONFIRM_DELETE = 10;
	private static final int DIALOG_EDIT_VIEW_PUNCH = 102;
	private static final int DIALOG_CONFIRM_EDIT_PUNCH = 103;
	private static final int DIALOG_EDIT_ENTRY = 104;
	private static final int DIALOG_DELETE_ENTRY = 105;
	/**
	 * Public result and request codes. PUNCH_DETAILS_MODE is sent both as the "mode" extra and as
	 * the request code for the punch details screen.
	 */
	public static final int PUNCH_DELETED = 301;
	public static final int PUNCH_DETAILS_MODE = 400;
	
	TableLayout totalsTableLayout;
	/**
	 * Index into the parallel vectors of editable pay codes and values; stays -1 until an editable
	 * row or its delete button is tapped.
	 */
	private int _selectedTimeEntryIndex = -1;
	
	@Inject PunchModel punchModel;
	/**
	 * Set only when onCreate found the day again after a relaunch. onBackPressed uses it to pick
	 * the result it returns.
	 */
	boolean toRefreshParentView = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base class sets up model and the other shared fields before they are read below.
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.time);
		
		totalsTableLayout = (TableLayout) findViewById(R.id.totalsList);
		
		TextView title = (TextView) findViewById(R.id.titleName);
		title.setText(R.string.time_details);
		
		// Reads the relayed day first, so a plain launch works without the extra; the lookup below
		// can replace it.
		curTimeDayModel = (TimeCardDayModel) AndroidApplicationMessenger.getInstance().relayObject;
	
		Intent intent = getIntent();
		long longPreviousDate = intent.getLongExtra(OLD_TIME_CARD_DAY_MODEL,-1);
		// A value of 0 or below, including the -1 default, skips the lookup and keeps the relayed
		// day.
		if(longPreviousDate > 0){
			boolean isFound = false;
			for(TimeCardPeriodModel tcpm : model.getTimeCards()){
				Vector vectorTcdm = tcpm.getTimeCardDayList();
				
				for(Iterator<TimeCardDayModel>  iter = vectorTcdm.iterator();iter.hasNext();) {
					TimeCardDayModel tcdm = iter.next();
					// Removes the time of day on the stored side too, so the comparison matches
					// the key that updateList builds with the same removeTime call.
					long targetDate = DateUtils.removeTime(tcdm.date).getTime();
					if (targetDate == longPreviousDate) {
						curTimeDayModel = tcdm;
						// Reloaded after a change, so the card behind has to reload too.
						toRefreshParentView = true;
						// Keeps the relay object pointing at the freshly loaded day model instead
						// of the stale one it held before the relaunch.
						AndroidApplicationMessenger.getInstance().relayObject = curTimeDayModel;
						isFound = true;
						break;
					}
				}
				// The inner break only leaves the day loop, so this check also stops the outer
				// period loop.
				if(isFound)
					break;
			}
		}
		
		// A change reloads the period that holds the day.
		startDate = endDate = curTimeDayModel.date;
		TextView employeeName = (TextView) findViewById(R.id.employeeName);
		employeeName.setText(model.getName());
		
		// Locale.US fixes English weekday and month abbreviations whatever the device language is;
		// the pattern gives the weekday, the month, a two-digit day and a four-digit year.
		String dayStr = new SimpleDateFormat("EE, MMM dd, yyyy", Locale.US).format(curTimeDayModel.date);
		
		TextView dayTitle = (TextView) findViewById(R.id.dayTitle);
		dayTitle.setText(dayStr);
		
		// If the totals feature is off, the whole totals header is hidden instead of leaving an
		// empty table.
		if(FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Totals.Collection")){
			addTotals();
		}else{
			findViewById(R.id.totalsHeader).setVisibility(View.GONE);
		}
		
		addTimeCardUI();
		
		addDayModelExceptions();
		
		CustomFlowLayout timecardButtonContainer = (CustomFlowLayout) findViewById(R.id.timecardButtonContainer);
		populateButtonsContainer(timecardButtonContainer);
		
		// Also called from addTimeCardUI when there are no pairs. It only hides the section when
		// no punch permission applies, so calling it twice does no harm.
		suppressPunchSection();
		
	}

	/**
	 * Adds one row per total, reading name and value from the parallel vectors payCodeName and
	 * payCodeValue at the same index, 0 up to getNumTotals minus 1. A null totalModel adds no rows
	 * and leaves the header visible.
	 */
	private void addTotals() {
		TotalDayModel tdm = curTimeDayModel.totalModel;
		if (null != tdm) {
			for (int i=0; i<tdm.getNumTotals(); i++) {
				String name = (String)tdm.payCodeName.elementAt(i);
				String value = (String)tdm.payCodeValue.elementAt(i);
				TableRow tr = new TableRow(this);
				TextView codeName = new TextView(this);
				TextView codeValue = new TextView(this);
				codeName.setText(name + ":  "); codeValue.setText(value);
				codeName.setTextColor(Color.rgb(108, 157, 207)); // Arial blue: 6C9DCF ,  108, 157, 207
				codeValue.setTextColor(Color.BLACK);
				tr.addView(codeName); tr.addView(codeValue);
				totalsTableLayout.addView(tr);
			}
		}

		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vId = v.getId();
		
		if(vId == R.id.punchMap){
			// The map opens only when the system maps library is installed; otherwise the tap does
			// nothing.
			if(UtilsR7.hasSystemSharedLibraryInstalled(TimeDetailsActivity.this, "com.google.android.maps")){
				Coordinate punchInCoords;
				// Uses the coordinates of whichever side was last tapped, which the same flag
				// selects everywhere else.
				if(isPunchInClicked) {
					punchInCoords = punchPairEditing.getPunchInCoords();
				} else {
					punchInCoords = punchPairEditing.getPunchOutCoords();
				}
				
				Intent intent = new Intent(TimeDetailsActivity.this, MapViewActivity.class);
				
				// The coordinate fields are strings, so they are parsed into doubles before they
				// go into the intent extras.
				intent.putExtra("com.valdanix.mmc.ui.lat", Double.parseDouble(punchInCoords.Latitude));
				intent.putExtra("com.valdanix.mmc.ui.lon", Double.parseDouble(punchInCoords.Longitude));
				 
				startActivity(intent);
			}
		}else if(vId == R.id.punchInTime || vId == R.id.punchOutTime){
			// initClickable stored the pair's index under R.id.punch. A view without that tag is
			// ignored.
			Object positionTag = v.getTag(R.id.punch);
			if(null != positionTag){
				isPunchInClicked = (v.getId() == R.id.punchInTime ? true : false);
				int i = ((Integer)positionTag).intValue();
				// The index is the same j used when the rows were built, so it selects the pair
				// whose time was tapped.
				punchPairEditing = (PunchInOutPairModel) curTimeDayModel.punchInOutPairs.elementAt( i );
				
				showEditViewPunchDialog();
			}
		} else if (vId == R.id.punchUpdte) {
			// Dates are compared with equals, which means equal milliseconds. The confirmation
			// only opens when both picker values differ from the stored time of the selected side;
			// otherwise a toast reports that nothing changed.
			if(!entryDate.getTime().equals(getSelectedPunchDate()) && !dateTimeButton.getTime().equals(getSelectedPunchDate()))
				showDialog(DIALOG_CONFIRM_EDIT_PUNCH);
			else
				Toast.makeText(this, R.string.there_is_no_change_in_punch_time, Toast.LENGTH_LONG).show();
		} else if (vId == R.id.punchDelete) {
			showDialog(DIALOG_CONFIRM_DELETE);
		} else{
			Object tag = v.getTag();
			if(null != tag && tag instanceof String){
				String strTag = (String)tag;
				// Any other view whose String tag starts with "edit:" opens the time entry edit
				// dialog.
				if(strTag.startsWith("edit:")){
					showEditEntryDialog();
				}
			}
		}
	}

	/**
	 * The Activity caches dialogs by id. Removing the entry first makes onCreateDialog run again
	 * on every tap, so the newly tapped pair and side are used.
	 */
	private void showEditViewPunchDialog() {
		removeDialog(DIALOG_EDIT_VIEW_PUNCH);
		showDialog(DIALOG_EDIT_VIEW_PUNCH);
	}
	/**
	 * Clears the cache the same way. Id 152 is not handled in this class's switch, so the default
	 * branch hands it to the superclass.
	 */
	private void showEditEntryDialog() {
		removeDialog(152);
		showDialog(152);
	}
	
	/**
	 * The date of the selected side identifies which punch to delete. On success, the runnable
	 * clears that side of the pair in memory and shows a toast. It does not rebuild the rows.
	 */
	private void doDeletePunch() {
		
		final Date d = getSelectedPunchDate();

		final DeletePunchInfo info = new DeletePunchInfo(model, d, null, null);
		
		DeletePunchListener punchListener = new DeletePunchListener(this) {
			@Override protected void networkRequestSuccess(final Object result) {
				
				// runOnUiThread posts the work to the main thread, where toasts and view-facing
				// state have to be changed.
				TimeDetailsActivity.this.runOnUiThread(new Runnable() {
					public void run() {
						
						if(isPunchInClicked){
							punchPairEditing.setPunchInDate(null);
						} else {
							punchPairEditing.setPunchOutDate(null);
						}
						
						Toast.makeText(TimeDetailsActivity.this, R.string.punch_deleted_successfully_,Toast.LENGTH_LONG).show();
					}
				});
			}
		};
		
		final HttpRequestCommand command = new HttpRequestCommand(info, punchListener, StringConstants.TIMECARD_DELETEING_PUNCH_MSG);
		command.execute();
	}

	/**
	 * Builds a new pair in which the tapped side takes the picker time and the other side keeps
	 * its current value. For example, editing the in time of a pair whose out time is 5:00 PM
	 * sends in = picker time and out = 5:00 PM. The listener receives both the old and the new
	 * pair.
	 */
	private void doUpdatePunchDate() {
		
		if (MMCApplication.getInstance().isDebugMode) {
			System.out.println("updating punch date...0000");
		}
		
		PunchInOutPairModel newTimeCard = new PunchInOutPairModel(punchPairEditing.timeCardDayModel);		
		
		// isInforBuild() chooses the picker: dateTimeButton in that build, entryDate otherwise.
		// The same choice is made again in the success callback and in the confirmation text.
		if(FeatureConfig.getFeatureConfig().isInforBuild()) {
			newTimeCard.setPunchInDate((isPunchInClicked ? dateTimeButton.getTime() : punchPairEditing.getPunchInDate()));
			newTimeCard.setPunchOutDate((!isPunchInClicked ? dateTimeButton.getTime() : punchPairEditing.getPunchOutDate()));
		} else {
			newTimeCard.setPunchInDate((isPunchInClicked ? entryDate.getTime() : punchPairEditing.getPunchInDate()));
			newTimeCard.setPunchOutDate((!isPunchInClicked ? entryDate.getTime() : punchPairEditing.getPunchOutDate()));			
		}
		// Coordinates are copied only for the sides that have them, so the update keeps the
		// existing locations.
		if(punchPairEditing.hasPunchInCoords()) {
			newTimeCard.setPunchInCoords(punchPairEditing.getPunchInLat(), punchPairEditing.getPunchInLong());
		}
		if(punchPairEditing.hasPunchOutCoords()) {
			newTimeCard.setPunchOutCoords(punchPairEditing.getPunchOutLat(), punchPairEditing.getPunchOutLong());
		}
				
		ManagerConnectListener listener = new UpdatePunchWSListener(punchPairEditing, newTimeCard, this) {			
			@Override
			protected void networkRequestSuccess(final Object result) {
				TimeDetailsActivity.this.runOnUiThread(new Runnable() {					
					public void run() {
						// On success, the tapped side is set again from the picker at that moment
						// rather than from newTimeCard, using the same build choice as above.
						if (isPunchInClicked) {
							if(FeatureConfig.getFeatureConfig().isInforBuild())
								punchPairEditing.setPunchInDate(dateTimeButton.getTime());
							else
								punchPairEditing.setPunchInDate(entryDate.getTime());
						} else {
							if(FeatureConfig.getFeatureConfig().isInforBuild())
								punchPairEditing.setPunchOutDate(dateTimeButton.getTime());
							else
								punchPairEditing.setPunchOutDate(entryDate.getTime());
						}
						
						// Removing and showing the dialog again rebuilds the punch view for the
						// updated pair.
						removeDialog(DIALOG_EDIT_VIEW_PUNCH);
						showDialog(DIALOG_EDIT_VIEW_PUNCH);
						
						Toast.makeText(TimeDetailsActivity.this, R.string.punch_time_updated_successfully_, Toast.LENGTH_LONG).show();
					}
				});
			}
		};

		UpdatePunchInfo updatePunchInfo = new UpdatePunchInfo(model, punchPairEditing, newTimeCard);
		final HttpRequestCommand command = new HttpRequestCommand(updatePunchInfo, listener, StringConstants.SOAP_GENERIC_SUBMITTING_MSG);
		command.execute();
	}

	/**
	 * The spinner position indexes payCodeArray directly, which works because the spinner items
	 * are built from that same array in the same order.
	 */
	private void editTimeEntry(double totalMinutes) {
		Spinner timeCodeSpinner = (Spinner )timeEntryDialogLayout.findViewById(R.id.spinner1);
		int selected = timeCodeSpinner.getSelectedItemPosition();
		PaycodeModel payCode = DataFacade.getInstance().payCodeArray()[selected];

		ManagerConnectListener listener = new AddTimeEntryListener(this) {
			
			@Override protected void networkRequestSuccess(final Object result) {
				String tmp="";
				if(FeatureConfig.getFeatureConfig().isInforBuild())
					tmp = DateFormat.getDateInstance().format(dateTimeButton.getTime());
				else
					tmp = DateFormat.getDateInstance().format(entryDate.getTime());
				
				String s1 = getString(R.string.the_time_entry_updated_successfully);
				String s2 = getString(R.string.for_);
				String s3 = getString(R.string.minutes_on);
				Toast.makeText(TimeDetailsActivity.this, s1 + ": " + payCode + " " + s2 + " " + totalMinutes + " " + s3 + " " + tmp ,Toast.LENGTH_LONG).show();
				removeDialog(DIALOG_EDIT_ENTRY);
				refresh(false);
			}
		};
		
		// The new entry date comes from the same picker the dialog showed for this build.
		TimeDayEntryModel newTimeDay;
		
		if(FeatureConfig.getFeatureConfig().isInforBuild())
			newTimeDay = new TimeDayEntryModel(dateTimeButton.getTime());
		else
			newTimeDay = new TimeDayEntryModel(entryDate.getTime());
		
		// Rebuilds every editable entry of the day. The selected index gets the new pay code and
		// amount, and the others are copied unchanged. For example, [A:60, B:30] with index 1,
		// code C and 45 minutes becomes [A:60, C:45.0], since Double.toString adds ".0".
		for(int i = 0; i < curTimeDayModel.timeEntryModel.payCodeEditablePayCode.size(); i++){
			if(i == _selectedTimeEntryIndex){
				newTimeDay.addTimeEntryEdit(payCode.getName(), new Double(totalMinutes).toString());
			}else{			
				String pc = (String )curTimeDayModel.timeEntryModel.payCodeEditablePayCode.elementAt(i);
				String val = (String )curTimeDayModel.timeEntryModel.payCodeEditableValue.elementAt(i);
				
				newTimeDay.addTimeEntryEdit(pc, val);
			}
		}

		// The update sends both the old entry model and the rebuilt one.
		UpdateTimeEntryInfo updateTimeEntryInfo = new UpdateTimeEntryInfo(this.model.getId(), model.getContextData(), curTimeDayModel.timeEntryModel, newTimeDay);
		final HttpRequestCommand command = new HttpRequestCommand(updateTimeEntryInfo, listener, getString(R.string.updating_time_entry_));
		command.execute();
	}

	/**
	 * Returns hours × 60 + minutes. A blank or unparseable field counts as 0, and the minutes are
	 * ignored while that field is hidden. For example, "2" and "15" give 135, and "2" with minutes
	 * hidden gives 120.
	 */
	private int getTotalTimeMinutes() {
		int entryHrs = 0, entryMins = 0;
		TextView hrs = (TextView) timeEntryDialogLayout.findViewById(R.id.hours);
		TextView mns = (TextView) timeEntryDialogLayout.findViewById(R.id.minutes);

		String tHrs = hrs.getText().toString().trim();
		String tMins = mns.getText().toString().trim();
		
		if (tHrs.length() > 0) try { entryHrs = Integer.parseInt(tHrs); } catch (Exception e) { e.printStackTrace(); }
		if (tMins.length() > 0 && mns.getVisibility() == View.VISIBLE) try { entryMins = Integer.parseInt(tMins); } catch (Exception e) { e.printStackTrace(); }
			
		return entryHrs * 60 + entryMins;
	}

	private Button entryDateButton;
	/**
	 * Set from the tapped row's entry date just before the edit dialog opens. The isInforBuild()
	 * branch below seeds entryDate from it.
	 */
	protected Date tmpEntryDate;
	
	/**
	 * Builds the edit dialog. The isInforBuild() branch shows the DateTimeButton seeded with
	 * tmpEntryDate; the other branch shows a plain button labelled with the day's date in "MMM d
	 * yyyy" format. The spinner lists every pay code, starts at the selected entry's code and
	 * refills the amount fields whenever the selection changes.
	 */
	private Dialog createEditEntryDialog(LayoutInflater li) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		       
        // tmpEntryDate has to be set before this point, because toString is called on it here.
        Log.d(TAG, "Entry date = " + tmpEntryDate.toString());
        
        timeEntryDialogLayout = (LinearLayout) li.inflate(R.layout.time_entry_dialog, null);
        
        dateButton = (DateTimeButton)timeEntryDialogLayout.findViewById(R.id.entryDate);
        entryDateButton = (Button) timeEntryDialogLayout.findViewById(R.id.entryDateButton);  
        
        entryDate = Calendar.getInstance();
        if(FeatureConfig.getFeatureConfig().isInforBuild()){
        	dateButton.setVisibility(View.VISIBLE);
        	entryDateButton.setVisibility(View.GONE);
        	entryDate.setTime(tmpEntryDate);
        }
        else{
        	dateButton.setVisibility(View.GONE);
        	entryDateButton.setVisibility(View.VISIBLE);
        	
        	Date dateTmp;
        	if(null != curTimeDayModel)
        		dateTmp = curTimeDayModel.date;
        	else
        		dateTmp = new Date();
        	
        	entryDate.setTimeInMillis(dateTmp.getTime());
        	
        	java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat("MMM d yyyy");
        	
        	String dateButtonTxt = dateFormatter.format(entryDate.getTime());
        	entryDateButton.setText(dateButtonTxt);   
        }

        builder.setView(timeEntryDialogLayout);
        
        String editTimeEntryTitle = getString(R.string.edit_time_entry);
		builder.setTitle(editTimeEntryTitle);

        final Object[] payCodes = DataFacade.getInstance().payCodeArray();
        String codes[] = new String[payCodes.length];

        // If no pay code name matches the entry's code, the spinner starts at position 0.
        int selectedCodeIndex = 0;
        for(int i = 0; i < payCodes.length; i++){
        	codes[i] = ((PaycodeModel)payCodes[i]).getName();
        	String c = (String )curTimeDayModel.timeEntryModel.payCodeEditablePayCode.elementAt(_selectedTimeEntryIndex);
        	if(_selectedTimeEntryIndex >= 0 && codes[i].equals(c))
        		selectedCodeIndex = i;
        }
        
        final Spinner timeCodeSpinner = (Spinner )timeEntryDialogLayout.findViewById(R.id.spinner1);
        timeCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			public void onItemSelected(AdapterView<?> parent, View view,
					int i, long itemId) {
				// Each time the selection changes, the fields are refilled from the selected
				// entry's stored value in minutes. For example, 135 gives hours 2 and minutes 15.
				PaycodeModel paycode = (PaycodeModel )payCodes[i];
		        
				EditText hours = (EditText )timeEntryDialogLayout.findViewById(R.id.hours);
				EditText minutes = (EditText )timeEntryDialogLayout.findViewById(R.id.minutes);
				// The stored value is parsed with Integer.parseInt, so it has to be a whole-number
				// string.
				int amount = Integer.parseInt((String )curTimeDayModel.timeEntryModel.payCodeEditableValue.elementAt(_selectedTimeEntryIndex));
				
				// Type 0 shows hours and minutes. Type 1 shows hours only, so 135 shows as 2 and
				// submits as 120. Any other type shows the free amount field instead.
				if(paycode.getType() == 0){
					hours.setVisibility(View.VISIBLE);
					minutes.setVisibility(View.VISIBLE);
					hours.setText(Integer.toString(amount / 60), TextView.BufferType.EDITABLE);
		        	minutes.setText(Integer.toString(amount % 60), TextView.BufferType.EDITABLE);
		        	timeEntryDialogLayout.findViewById(R.id.minutesLabel).setVisibility(View.VISIBLE);
		        	timeEntryDialogLayout.findViewById(R.id.amount).setVisibility(View.GONE);
		        	timeEntryDialogLayout.findViewById(R.id.amountLabel).setVisibility(View.GONE);
		        }
		        else if(paycode.getType() == 1){
		        	hours.setVisibility(View.VISIBLE);
		        	hours.setText(Integer.toString(amount / 60), TextView.BufferType.EDITABLE);
		        	minutes.setVisibility(View.GONE);
		        	timeEntryDialogLayout.findViewById(R.id.minutesLabel).setVisibility(View.GONE);
		        	timeEntryDialogLayout.findViewById(R.id.amount).setVisibility(View.GONE);
		        	timeEntryDialogLayout.findViewById(R.id.amountLabel).setVisibility(View.GONE);
		        }	
		        else{
		        	hours.setVisibility(View.GONE);
		        	minutes.setVisibility(View.GONE);
		        	timeEntryDialogLayout.findViewById(R.id.minutesLabel).setVisibility(View.GONE);
		        	timeEntryDialogLayout.findViewById(R.id.amount).setVisibility(View.VISIBLE);
		        	timeEntryDialogLayout.findViewById(R.id.amountLabel).setVisibility(View.VISIBLE);
		        }
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}});

        String cancelText = getString(R.string.cancel);
        builder.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
        			@Override public void onClick(final DialogInterface dialog, final int which) {
        				// Reads the pay code type again at submit time because the user may have
        				// changed the selection after the fields were filled.
        				int i = timeCodeSpinner.getSelectedItemPosition();
				        PaycodeModel paycode = (PaycodeModel )payCodes[i];
        				double total;
				        if(paycode.getType() == 0 || paycode.getType() == 1){
				        	total = getTotalTimeMinutes();
				        }
				        else{
				        	// A non-time amount that fails to parse stays 0, and a zero total is
				        	// turned away by the check below.
				        	total = 0;
				        	try{
				        		total = Double.parseDouble(((TextView)timeEntryDialogLayout.findViewById(R.id.amount)).getText().toString());
				        	}catch(Exception e){
				        	}
				        }
			        	// A zero total only shows a toast, so no request is sent and the dialog
			        	// stays open.
			        	if(total == 0){
			        		Toast.makeText(TimeDetailsActivity.this, R.string.you_haven_t_entered_a_value_,Toast.LENGTH_LONG).show();
						}else{
							editTimeEntry(total);
				    	}
					}
					
       });
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
        		@Override public void onClick(final DialogInterface dialog, final int id) {
        			removeDialog(DIALOG_EDIT_ENTRY);	
        	}
        });
        
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, codes);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeCodeSpinner.setAdapter(spinnerArrayAdapter);
        // Setting the selection after the adapter makes the spinner report it, so onItemSelected
        // fills the fields with the entry's current value.
        timeCodeSpinner.setSelection(selectedCodeIndex);
        
		return builder.create();
	}
	
	/**
	 * Sends the delete for the selected entry only. It passes the labor options, job, work rule,
	 * pay code and value from the parallel vectors at that index, together with the day's date. An
	 * index outside the list sends nothing.
	 */
	private void deleteTimeEntry(){
		for(int i = 0; i < this.curTimeDayModel.timeEntryModel.payCodeEditablePayCode.size(); i++){
			if(i == _selectedTimeEntryIndex){
				DeleteTimeEntryInfo deleteTimeEntryInfo = new DeleteTimeEntryInfo(
						(MultiLabourOption[])curTimeDayModel.timeEntryModel.labors.get(_selectedTimeEntryIndex),
						(JobModel)curTimeDayModel.timeEntryModel.jobIds.get(_selectedTimeEntryIndex),
						(String)curTimeDayModel.timeEntryModel.workRules.get(_selectedTimeEntryIndex),
						model,
						(String) curTimeDayModel.timeEntryModel.payCodeEditablePayCode.elementAt(i),
						curTimeDayModel.date,
						(String ) curTimeDayModel.timeEntryModel.payCodeEditableValue.elementAt(i));
				// This listener has no success override; the confirmation handler reloads the
				// screen on a timer instead.
				final HttpRequestCommand command = new HttpRequestCommand(deleteTimeEntryInfo, new AddTimeEntryListener(), getString(R.string.updating_time_entry_));
				command.execute();
				break;
				
				
			}
		}

	}
	@Override
	protected Dialog onCreateDialog(final int id) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Dialog createdDialog = null;
		
		switch (id) {
			
		case DIALOG_EDIT_ENTRY:
			// The inherited showAddEditEntry gets the selected index before the superclass builds
			// the dialog for this id.
			showAddEditEntry(true,_selectedTimeEntryIndex);
			createdDialog = super.onCreateDialog(id);
			break;
		case DIALOG_DELETE_ENTRY:
			String deleteTimeEntryTitle = getString(R.string.delete_time_entry);
			createdDialog= new AlertDialog.Builder(this).setTitle(deleteTimeEntryTitle).setMessage(R.string.are_you_sure_you_want_to_delete_the_time_entry_).setPositiveButton(R.string.yes,
    				new DialogInterface.OnClickListener() {
			    		@Override
			    		public void onClick(final DialogInterface dialog, final int whichButton) {
	    					// The delete request is not awaited, so the screen reloads after a
	    					// fixed delay of 2000 ms rather than when the response arrives.
	    					deleteTimeEntry();
	    					// Both buttons remove the dialog from the cache, so the next delete
	    					// question is built fresh.
	    					removeDialog(id);
	    					
	    					final Handler handler = new Handler();
	    		    		handler.postDelayed(new Runnable() {
	    					  @Override
	    					  public void run() {
	    						  refresh();
	    					  }
	    					}, 2000);
			    		}
    				}).setNegativeButton(R.string.no,
    				new DialogInterface.OnClickListener() {
			    		@Override
			    		public void onClick(final DialogInterface dialog, final int whichButton) {
			    			removeDialog(id);
			    		}
				}).create();
			break;
		// No dialog is built for this id. A side that has a time opens the punch details screen,
		// and an empty side opens the add-punch flow only when canAddPunch allows it; otherwise
		// nothing happens. The returned dialog stays null.
		case DIALOG_EDIT_VIEW_PUNCH:
			Date targetDate = getSelectedPunchDate();
			if(targetDate != null){
				launchAddEditPunchView();
			}else if(canAddPunch()){				
				this.showAddPunch();
			}
			break;
		case DIALOG_CONFIRM_EDIT_PUNCH:
			String localeString;
			// The question shows the time from the same picker that doUpdatePunchDate will send.
			if(FeatureConfig.getFeatureConfig().isInforBuild())
				 localeString = dateTimeButton.getTime().toLocaleString();
			else
				 localeString = entryDate.getTime().toLocaleString();
				
			String s1 = getString(R.string.are_you_sure_you_want_to_update_punch_time_to);
			String message = s1 + " "+ localeString + "?";
			String updateConfirmTitle = getString(R.string.update_confirm);
			
			createdDialog = new AlertDialog.Builder(this).setTitle(updateConfirmTitle).setMessage(message).setPositiveButton(R.string.yes,
    				new DialogInterface.OnClickListener() {
			    		public void onClick(final DialogInterface dialog, final int whichButton) {
					    	// Removing the dialog after the update starts means the next
					    	// confirmation shows the newly picked time.
					    	doUpdatePunchDate();
			    			removeDialog(id);
			    		}
    				}).setNegativeButton(R.string.no,
    				new DialogInterface.OnClickListener() {
			    		public void onClick(final DialogInterface dialog, final int whichButton) {
				    		removeDialog(id);
			    		}
    				}).create();
			
			break;
			
		case DIALOG_CONFIRM_DELETE:
			// message is the String declared in the edit-confirmation case. All cases of a switch
			// share one scope, so it is only assigned here.
			message = getString(R.string.are_you_sure_you_want_to_delete_this_punch_);
			String deleteConfirmTitle = getString(R.string.delete_confirm);
			
			createdDialog = new AlertDialog.Builder(this).setTitle(deleteConfirmTitle).setMessage(message).setPositiveButton(R.string.yes,
    				new DialogInterface.OnClickListener() {
			    		public void onClick(final DialogInterface dialog, final int whichButton) {
			    			doDeletePunch();
			    			removeDialog(id);
			    		}
    				}).setNegativeButton(R.string.no,
    				new DialogInterface.OnClickListener() {
			    		public void onClick(final DialogInterface dialog, final int whichButton) {
				    		removeDialog(id);
			    		}
    				}).create();
			break;
		
		default:
			// Ids not handled here, including 152, go to the superclass.
			createdDialog = super.onCreateDialog(id);
			break;
		}
		return createdDialog;
	}

	/**
	 * Opens PunchDetailsActivity for the selected side. Simple values travel as intent extras,
	 * while the pair, its exceptions and any coordinates are placed in the injected punchModel for
	 * that screen to read.
	 */
	private void launchAddEditPunchView() {
		Intent editPunchIntent = new Intent(this, PunchDetailsActivity.class);
		editPunchIntent.putExtra("mode", PUNCH_DETAILS_MODE);
		editPunchIntent.putExtra("employeeId", this.model.getId());
		editPunchIntent.putExtra("contextData", this.model.getContextData());
		editPunchIntent.putExtra("isPunchInClicked", isPunchInClicked);
		punchModel.setPunchPair(punchPairEditing);
		Date targetDate = getSelectedPunchDate();
		// An empty side falls back to the day's date. After this, targetDate is null only when
		// curTimeDayModel is null.
		if(targetDate == null && curTimeDayModel != null){
			targetDate = curTimeDayModel.date;
		}
		// Deleting is offered only with permission and a date to identify the punch.
		if(canDeletePunch() && targetDate != null){
			editPunchIntent.putExtra("isDeleteAllowed", true);
		}
		if(targetDate != null){
			editPunchIntent.putExtra("date", targetDate);
		}
		if(canEditPunch()){
			editPunchIntent.putExtra("isReadOnly", false);
			if(targetDate==null){
				Date punchTime = isPunchInClicked ? punchPairEditing.getPunchOutDate() : punchPairEditing.getPunchInDate();
				if(punchTime == null){
					punchTime = curTimeDayModel.date;
				}
				editPunchIntent.putExtra("date", new Date());
				editPunchIntent.putExtra("title", "Add Missing Punch");
			}
			String s1 = getString(R.string.delete_punch_in);
			String s2 = getString(R.string.delete_punch_out);
			// The delete button label names the side that was tapped.
			editPunchIntent.putExtra("punchDeleteButtonText", isPunchInClicked ? s1 : s2);
		}else{
			editPunchIntent.putExtra("isReadOnly", true);
			if(targetDate==null){
				editPunchIntent.putExtra("title", "Missing Punch");
			}
		}
		String t = getResources().getString(R.string.punch);
		String t2 = getResources().getString(R.string.details);
		String in = getString(R.string.in);
		String out = getString(R.string.out);
		// The title is built from the punch, in or out, and details strings joined by spaces; the
		// suffix extra carries the side's string alone.
		if(isPunchInClicked){
			t += " " + in + " " + t2;
			editPunchIntent.putExtra("suffix", in);
		}else{
			t += " " + out + " " + t2;
			editPunchIntent.putExtra("suffix", out);
		}
		
		editPunchIntent.putExtra("title", t);
		
		addExceptionsToPunchModel();
		
		Coordinate punchInCoords;
		if(isPunchInClicked) {
			punchInCoords = punchPairEditing.getPunchInCoords();
		} else {
			punchInCoords = punchPairEditing.getPunchOutCoords();
		}

		// The map flag is set only when the tapped side has coordinates, and those same
		// coordinates go into punchModel.
		if(punchInCoords != null){
			punchModel.setCoordinates(punchInCoords);
			editPunchIntent.putExtra("isMapCoordAvaialble", true);
		}
		
		// The request code is checked again in onActivityResult.
		startActivityForResult(editPunchIntent,PUNCH_DETAILS_MODE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// refresh runs when either the request code or the result code equals 111112. Other
		// results, including those for PUNCH_DETAILS_MODE, do nothing here.
		if(requestCode==111112 || resultCode==111112){
			refresh();
		}
	}

	/**
	 * Looks up each exception id of the pair in its own day model and passes an array of the same
	 * length and order to punchModel.
	 */
	private void addExceptionsToPunchModel() {
		int exceptionCount = punchPairEditing.getExceptionCount();
		ExceptionModel[] exceptions = new ExceptionModel[exceptionCount];
		for(int c = 0; c < exceptionCount; c++){
			ExceptionModel expModel = punchPairEditing.timeCardDayModel.getExceptionModel(punchPairEditing.getExceptionId(c));
			exceptions[c] = expModel;
		}
		punchModel.setExceptions(exceptions);
	}

	private TableRow getTableRow(final String label, final String value){
		return getTableRow(label, value, -1);
	}
	
	/**
	 * The width is given in dp and converted with dipsToPx; a value of 0 or below leaves the
	 * value's width unlimited. These rows use a gray label and a blue value, the reverse of the
	 * pay code rows.
	 */
	private TableRow getTableRow(final String label, final String value,final int width){
		TableRow tr = new TableRow(this);
		TextView codeName = new TextView(this);
		TextView codeValue = new TextView(this);
		codeName.setText(label + ":  "); codeValue.setText(value);
		if(width > 0)
			codeValue.setMaxWidth(dipsToPx(width));
		codeName.setTextColor(Color.GRAY);
		codeValue.setTextColor(Color.rgb(108, 157, 207)); // Arial blue: 6C9DCF ,  108, 157, 207					
		tr.addView(codeName); tr.addView(codeValue);
		return tr;
	}
	
	/**
	 * Returns the time of the tapped side, or null when that side has no punch. onCreateDialog
	 * uses null to choose between editing and adding.
	 */
	private Date getSelectedPunchDate() {
		return isPunchInClicked ? punchPairEditing.getPunchInDate() : punchPairEditing.getPunchOutDate();
	}

	/**
	 * setMargins takes pixels, so the 10 px side margins do not scale with density, while the
	 * width goes through dipsToPx as 50 dp.
	 */
	private LinearLayout addButtonToLayoutWithMargin(Button button){
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.WRAP_CONTENT
		);
		layoutParams.setMargins(10, 0, 10, 0);
		button.setLayoutParams(layoutParams);
		
		ll.addView(button);
		
		//maintain common look.
		button.setWidth(dipsToPx(50));
		button.setTextColor(Color.WHITE);
		button.setBackgroundResource(R.drawable.custom_button_rounded_background_gradient_gray);
		
		return ll;
	}

	
	/**
	 * Copies the day's exception Vector into an array in enumeration order, so the rows are
	 * numbered in that order.
	 */
	private void addDayModelExceptions() {
		LinearLayout exceptionLayoutContainer = (LinearLayout)findViewById(R.id.exceptionContainer);
		
		int i=0;
		ExceptionModel[] exceptions = new ExceptionModel[curTimeDayModel.exceptionsList.size()];
		for(Enumeration e = curTimeDayModel.exceptionsList.elements();e.hasMoreElements();){
			ExceptionModel expModel = (ExceptionModel)e.nextElement();
			exceptions[i++] = expModel;
		}
		addExceptions(exceptionLayoutContainer, exceptions);
	}

	private void addExceptions(
			LinearLayout exceptionLayoutContainer, ExceptionModel[] exceptions) {
		// The container is shown only when there is at least one exception and the feature is on.
		// Each row is labelled with a number from 1 up, and its message width is capped at 220 dp.
		int errorCount = exceptions.length;
		System.out.println("==== getNumberExceptionsInDay " + errorCount);
		if( errorCount > 0 && FeatureConfig.featureEnabled("Harmony.Show.TimeCard.Exceptions")){
			exceptionLayoutContainer.setVisibility(View.VISIBLE);
			
			TableLayout errorList = (TableLayout) exceptionLayoutContainer.findViewById(R.id.errorList);
			
			for(int i=0; i<errorCount; i++){
				ExceptionModel expModel = exceptions[i];
				
				TableRow row = getTableRow((i + 1) + " ", expModel.getMessage(), 220);
				errorList.addView(row);
				
			}
			
		}else{
			exceptionLayoutContainer.setVisibility(View.GONE);
		}
	}
	
	private void addTimeCardUI() {
		
		boolean showPaycode = FeatureConfig.featureEnabled("Harmony.Show.Paycodes");
		// The pay code section needs both the feature flag and at least one time entry; otherwise
		// its container is hidden.
		boolean hasPaycode = (curTimeDayModel.timeEntryModel != null && curTimeDayModel.timeEntryModel.getNumTimeEntries() > 0);
		
		if(showPaycode && hasPaycode){
			TableLayout payCodeList = (TableLayout) findViewById(R.id.paycodeList);
			if(null != curTimeDayModel.timeEntryModel && curTimeDayModel.timeEntryModel.getNumTimeEntries() > 0){

				for(int m=0;m<curTimeDayModel.timeEntryModel.payCodeEditablePayCode.size();m++){
					
					String name = (String )curTimeDayModel.timeEntryModel.payCodeEditablePayCode.elementAt(m);
					String value = (String )curTimeDayModel.timeEntryModel.payCodeEditableValue.elementAt(m);
					TableRow tr = new TableRow(this);
					TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT); 
					tr.setGravity(Gravity.CENTER_VERTICAL);
					
					tr.setLayoutParams(layoutParams);
					
					// A final copy of m lets each row's listeners remember their own index.
					final int index = m;
					if(FeatureConfig.featureEnabled("Harmony.TimeEntry.Edit"))
						tr.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								// The index and entry date are stored before showDialog, because
								// the dialog code for DIALOG_EDIT_ENTRY reads them.
								_selectedTimeEntryIndex = index;
								Log.d(TAG, "Entry Date = " + curTimeDayModel.timeEntryModel.getEntryDate());
								tmpEntryDate = curTimeDayModel.timeEntryModel.getEntryDate();
								showDialog(DIALOG_EDIT_ENTRY);
							}
						});
						
					TextView codeName = new TextView(this);
					TextView codeValue = new TextView(this);
					codeName.setText(name + ":  "); codeValue.setText(getPaycodeDisplayValue(name, value));
					codeName.setTextColor(Color.rgb(108, 157, 207)); // Arial blue: 6C9DCF ,  108, 157, 207
					codeValue.setTextColor(Color.BLACK);
					
					if(FeatureConfig.featureEnabled("Harmony.TimeEntry.Delete")){
						ImageButton iBtn = new ImageButton(this);
						iBtn.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v) {
								_selectedTimeEntryIndex = index;
								showDialog(DIALOG_DELETE_ENTRY);
							}
						});
						
						// Added before the name and value, so the delete icon is the first cell of
						// the row.
						Drawable d = getResources().getDrawable(android.R.drawable.ic_delete);
						iBtn.setBackgroundDrawable(d);
						tr.addView(iBtn);
					}
					tr.addView(codeName); tr.addView(codeValue);
					payCodeList.addView(tr);
				
				}
			
				
				// Non-editable pay codes and the properties that follow are shown read-only, with
				// no listeners.
				for(int m=0; m < curTimeDayModel.timeEntryModel.payCodeNonEditablePayCode.size(); m++){
					String name = (String )curTimeDayModel.timeEntryModel.payCodeNonEditablePayCode.elementAt(m);
					String value = (String )curTimeDayModel.timeEntryModel.payCodeNonEditableValue.elementAt(m);
				
				
					TableRow tr = new TableRow(this);
					TextView codeName = new TextView(this);
					TextView codeValue = new TextView(this);
					codeName.setText(name + ":  "); codeValue.setText(getPaycodeDisplayValue(name, value));
					codeName.setTextColor(Color.rgb(108, 157, 207)); // Arial blue: 6C9DCF ,  108, 157, 207
					codeValue.setTextColor(Color.BLACK);
					tr.addView(codeName); tr.addView(codeValue);
					payCodeList.addView(tr);
				}
				// add view for the properties
				for (int i = 0; i < curTimeDayModel.timeEntryModel.propertiesKey.size(); i++) {
					String name = (String) curTimeDayModel.timeEntryModel.propertiesKey
							.elementAt(i);
					String value = (String) curTimeDayModel.timeEntryModel.propertiesValue
							.elementAt(i);
					TableRow tr = new TableRow(this);
					TextView codeName = new TextView(this);
					TextView codeValue = new TextView(this);
					codeName.setText(name + ":  ");
					codeValue.setText(value);
					codeName.setTextColor(Color.rgb(108, 157, 207)); // Arial blue: 6C9DCF , 108, 157, 207
					codeValue.setTextColor(Color.BLACK);
					tr.addView(codeName);
					tr.addView(codeValue);
					payCodeList.addView(tr);
				}
			}
		}else{
			findViewById(R.id.payCodeContainer).setVisibility(View.GONE);
		}
		
		LinearLayout curPunchContainer = (LinearLayout)findViewById(R.id.inOuts);
		// Disabling a ViewGroup does not reach its children, so the punch time views below still
		// get their own click listeners.
		curPunchContainer.setEnabled(false);
		
		LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(curTimeDayModel.punchInOutPairs != null){
			for(int j=0;j<curTimeDayModel.punchInOutPairs.size();j++){
				PunchInOutPairModel punchPair = (PunchInOutPairModel)curTimeDayModel.punchInOutPairs.elementAt(j);
				
				Date inDate = punchPair.getPunchInDate();
				Date outDate = punchPair.getPunchOutDate();
				
				// A pair with neither time gets no row. The index j still advances, so the tags
				// keep matching punchInOutPairs.
				if (inDate != null || outDate != null) {
					int pairColor;
					
					if(punchPair.getExceptionCount() > 0){
						pairColor = Color.rgb(175, 86, 86); // Arial red:  AF5656
					}else{
						pairColor = Color.rgb(105, 150, 106); // Arial green: 69966A
					}
					LinearLayout day_time_card_punch = (LinearLayout) li.inflate(R.layout.time_details_punch_pair, null);
					
					TextView punchInTime = (TextView) day_time_card_punch.findViewById(R.id.punchInTime);
					
					// Both time views carry the same index j; the view id tells onClick which side
					// was tapped.
					this.initClickable(punchInTime,j);
					
					TextView punchOutTime = (TextView) day_time_card_punch.findViewById(R.id.punchOutTime);
					
					this.initClickable(punchOutTime,j);
					
					String dayStr;
					if(null != inDate){
						// "h:mm a" with Locale.US gives times such as "9:05 AM". A side with no
						// time keeps the layout's default text.
						dayStr = new SimpleDateFormat("h:mm a", Locale.US).format(inDate);

						punchInTime.setText(dayStr);
					}
					
					if(null != outDate){
						dayStr = new SimpleDateFormat("h:mm a", Locale.US).format(outDate);
					
						punchOutTime.setText(dayStr);
					}
					curPunchContainer.addView(day_time_card_punch);
				}
			}
		}else{
			suppressPunchSection();
		}
	}

	/**
	 * Hides the whole punch container only when no punch permission applies.
	 */
	private void suppressPunchSection() {
		if(!canViewPunches()){
			findViewById(R.id.punchContainer).setVisibility(View.GONE);
		}
	}

	/**
	 * A null employeeId selects the employee's own punch flags; otherwise the impersonation and
	 * manager flags are checked. Any one enabled flag is enough.
	 */
	private boolean canViewPunches() {
		boolean canView = false;
		if(null == this.employeeId ){
			if(FeatureConfig.featureEnabled("Harmony.Employee.Punch")
				|| FeatureConfig.featureEnabled("Harmony.Employee.Punch.GetPunchStatus")
				|| FeatureConfig.featureEnabled("Harmony.Employee.Punch.Add")
				|| FeatureConfig.featureEnabled("Harmony.Employee.Punch.Edit")
				|| FeatureConfig.featureEnabled("Harmony.Delete.Punch")){
					canView = true;
				}
		}else{
			if(FeatureConfig.featureEnabled("Harmony.Impersonation.Punch")
			  || FeatureConfig.featureEnabled("Harmony.Impersonation.PunchStatus")
			  || FeatureConfig.featureEnabled("Harmony.Manager.Punch.Add")
			  || FeatureConfig.featureEnabled("Harmony.Manager.Punch.Edit")
			  || FeatureConfig.featureEnabled("Harmony.Impersonation.Delete.Punch")
			){
				canView = true;
			}
		}
		return canView;
	}

	/**
	 * The screen rebuilds itself by relaunching its own intent, keyed by the day's midnight
	 * timestamp. onCreate uses that key to find the day again. finish() drops the old instance so
	 * the two copies are never stacked, and the new one answers the card that asked.
	 */
	@Override
	protected void updateList() {
		// The key must be above 0, since onCreate ignores values of 0 or below.
		long l = DateUtils.removeTime(curTimeDayModel.date).getTime();

		Intent i = getIntent();
		i.putExtra(OLD_TIME_CARD_DAY_MODEL, l);
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		
		startActivity(i);
		finish();
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		entryDate = Calendar.getInstance();
		entryDate.set(year, monthOfYear, dayOfMonth);
	}
	
	/**
	 * The index tag is always set, but the view becomes clickable only when adding, deleting or
	 * editing punches is allowed.
	 */
	private void initClickable(View v, int i){
		Integer tV = new Integer(i);
		v.setTag(R.id.punch, tV);
		
		if(canAddPunch() || canDeletePunch() || canEditPunch()){
		
			v.setClickable(true);
			v.setOnClickListener(this);
		}
	}
	
	@Override
	public void onBackPressed(){
		if (MMCApplication.getInstance().isDebugMode) {
			System.out.println("onBackPressed " + toRefreshParentView);
		}
		// After a relaunch, finishes with result 111110 and clears the flag. Otherwise the default
		// back handling runs.
		if(toRefreshParentView){
			setResult(111110);
			if (MMCApplication.getInstance().isDebugMode) {
				System.out.println("onBackPressed  -resultCode--"+111110);
			}
			toRefreshParentView = false;
			finish();
		}else{
			super.onBackPressed();
		}
		
	}
}
