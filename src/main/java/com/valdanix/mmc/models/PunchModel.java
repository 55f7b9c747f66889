/*
 * Singleton model that adds punch status fetching and the editing of one punch pair to the
 * multi-labour selection model. refreshPunchStatus either enables punching at once or asks the
 * server for status, then tells the IPunchStatusView to render, disable or retry. doDeletePunch
 * and doUpdatePunchDate build their requests from the in or out side of punchPair chosen by
 * isPunchInClicked. On success they toast, set the activity result to PUNCH_DELETED or
 * PUNCH_EDITED and finish the activity. setPunchPair must be called before either of these, since
 * both read punchPair directly.
 */
package com.valdanix.mmc.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.inject.Singleton;
import com.valdanix.j2me.framework.location.Coordinate;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.command.HttpRequestCommand;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.ExceptionModel;
import com.valdanix.mmc.java.model.employee.JobModel;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.model.employee.PunchStatusModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOptionList;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.DeletePunchInfo;
import com.valdanix.mmc.java.webservices.info.employee.GetPunchStatusInfo;
import com.valdanix.mmc.java.webservices.info.employee.UpdatePunchInfo;
import com.valdanix.mmc.java.webservices.listener.employee.DeletePunchListener;
import com.valdanix.mmc.java.webservices.listener.employee.GetPunchStatusListener;
import com.valdanix.mmc.java.webservices.listener.employee.UpdatePunchWSListener;
import com.valdanix.mmc.ui.calendar.DateTimeButtonWrapper;
import com.valdanix.mmc.ui.punch.PunchActivity;

import java.util.Date;

@Singleton
public class PunchModel extends MLPModel
{
	protected static final String TAG = "PunchModel";
	private PunchInOutPairModel punchPair;

	public static final int ADD_PUNCH_MODE = 200;
	public static final int UPDATE_DELETE_PUNCH_MODE = 300;
	public static final int PUNCH_DETAILS_MODE = 400;
	/**
	 * Result codes passed to setResult after a delete or an edit succeeds.
	 */
	public static final int PUNCH_DELETED = 301;
	public static final int PUNCH_EDITED = 302;
	/**
	 * Same value as MLPModel's private change code, so observers can match selection changes by
	 * this public name.
	 */
	public static final int SELECTED_LABOUR_CHANGED = 2;

	

	private Coordinate cordinates;
	private ExceptionModel[] exceptions;
	CollectionRefreshedCallback listener;
	
	/**
	 * Set by doUpdatePunchDate to the new time of the side being edited.
	 */
	public Date targetDate;
	/**
	 * When selectedType is non-null, it and punchCommentText become the comment on the edited
	 * side.
	 */
	public String selectedType;
	public String punchCommentText;
	
	public void refreshPunchStatus(final IPunchStatusView act, boolean isGetPunchStatusEnabled)
	{
		// With status fetching off, punching is enabled and rendered on the calling thread, with
		// no request.
		if(!isGetPunchStatusEnabled)
		{
			act.setPunchEnabled(true);
			act.renderPunchStatusToUI();
		}
		else
		{
			GetPunchStatusInfo info = new GetPunchStatusInfo(employeeModel);

			GetPunchStatusListener listener = new GetPunchStatusListener(act, employeeId)
			{

				@Override
				protected void networkRequestSuccess(Object result)
				{
					if (result instanceof PunchStatusModel)
					{
						
						statusDlg.cancel();

						PunchStatusModel status = (PunchStatusModel) result;
						employeeModel.setPunchStatus(status);
						Runnable r = null;
						
						if(status != null)
							employeeModel.setPunchStatus(status);
						// With multi-labour on, the status is rendered whatever its value.
						// Otherwise its value against PUNCH_UNKNOWN_STATE decides.
						if (isMLPFeatureAvailable())
						{
							r = new Runnable()
							{
								public void run()
								{
									act.renderPunchStatusToUI();
								}
							};
							

						} else
						{
							// Values below PUNCH_UNKNOWN_STATE count as known: punching is
							// enabled, the view's timer is stopped and the status is rendered.
							if(status.getPunchStatus() < PunchStatusModel.PUNCH_UNKNOWN_STATE)
							{
								r = new Runnable()
								{
									public void run()
									{
										act.setPunchEnabled(true);
										act.cancelTimer(); // cancel Timer is called inside doRetryGettingStatus so we need to cancel it in both cases
										act.renderPunchStatusToUI();
									}
								};
							}
							else
							{
								// A PunchActivity gets a fresh loading dialog while the retry
								// runs.
								if(act instanceof PunchActivity) {  // start retry loading of punch state for Retry state on Punch Button
									statusDlg = new ProgressDialog((Context)act);
									statusDlg .setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
									showSendMessage();			
								}
									
								act.setPunchEnabled(false);
								act.doRetryGettingStatus();
							}
						}

						// r stays null on the retry path, which has already acted on the view.
						if (r != null)
							((Activity) act).runOnUiThread(r);

					}
				}
				@Override
				protected void networkRequestFail(Exception fault)
				{
					statusDlg.dismiss();
					// String.valueOf turns a null fault message into the text "null", so the log
					// call gets a string.
					Log.d(PunchModel.TAG, String.valueOf(fault.getMessage()));
				}

			};

			
			
			// The dialog is attached before the request starts so that both handlers can close it.
			// act must be a Context here and an Activity for runOnUiThread.
			listener.statusDlg = new ProgressDialog((Context)act);
			listener.statusDlg .setMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
			listener.showSendMessage();			

			HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
		
			request.submitRequest();
		}
		
		
		
	}
	
	
	public void setSelectedLabourIndexesByNames(String[] descriptions, String[] values)
	{
		// descriptions and values are parallel arrays, so values needs at least as many entries.
		// Each description must name an existing option list.
		for(int j=0;j<descriptions.length;j++) {
			String description = descriptions[j];
			String value = values[j];
			
			int which = -1;
			MultiLabourOptionList mlol = mlc.getOptionListByName(description);
			MultiLabourOption[] options = mlol.getOptions();
		
			for(int i =0; i<options.length;i++){
				MultiLabourOption multiLabourOption = options[i];
				
				// The first option whose value matches wins. For example, value "B" against
				// options [A, B, C] gives index 1. If nothing matches, which stays -1.
				if(multiLabourOption.value.equals(value)) {
					which = i;
					break;}
			}
			
				setSelectedLaboursIndexes(description, which);
		}
		// Each setSelectedLaboursIndexes call above already notified, so this adds one more
		// notification after the loop.
		notifyObservers(this, SELECTED_LABOUR_CHANGED);
	}

	/** Deletes the punch-in or punch-out of the current punch pair. */
	public void doDeletePunch(boolean isPunchInClicked, Date d, EmployeesModel empModel, Activity act)
	{

		// The request starts from the employee and date d, then takes labours, work rule and job
		// from the chosen side. Any of these that is null is left unset.
		DeletePunchInfo info = new DeletePunchInfo(empModel, d, null, null);


		JobModel job = null;
		
		if(isPunchInClicked)
		{
			if(punchPair.getPunchInLabours() != null)
				info.setMultiLabours(punchPair.getPunchInLabours());
			if(punchPair.getPunchInWorkRule() != null)
				info.setWorkRule(punchPair.getPunchInWorkRule());
			if(punchPair.getPunchInJob() != null)
				job = punchPair.getPunchInJob();
		}
		else
		{
			if(punchPair.getPunchOutLabours() != null)
				info.setMultiLabours(punchPair.getPunchOutLabours());
			if(punchPair.getPunchOutWorkRule() != null)
				info.setWorkRule(punchPair.getPunchOutWorkRule());
			if(punchPair.getPunchOutJob() != null)
				job = punchPair.getPunchOutJob();
		}
		
		// Only the job's id goes into the request.
		if(job != null)
			info.setJobId(job.getId());
		
		DeletePunchListener listener = new DeletePunchListener(act)
		{

			@Override
			protected void networkRequestSuccess(Object result) 
			{
				
				statusDlg.dismiss();
				act.runOnUiThread(new Runnable(){
					public void run(){
							
						String punchDeletedSuccessfullyStr = res.getString(R.string.punch_deleted_successfully_);
						Toast toast = Toast.makeText(act, punchDeletedSuccessfullyStr, Toast.LENGTH_LONG);
						toast.show();
						//Report back to the caller that the punch was deleted.
						act.setResult(PUNCH_DELETED);
						act.finish();
					}
				});
				
			}
		};

		// The listener shows the loading message and dismisses it on success, before the toast,
		// result and finish.
		listener.showSendMessage(StringConstants.SOAP_GENERIC_LOADING_MSG);
		HttpRequestCommand command = new HttpRequestCommand(info, listener, null);
		command.execute();
	}


	public void doUpdatePunchDate(final Activity act, final DateTimeButtonWrapper wrapper, final boolean isPunchInClicked,final MultiLabourOption[] options, JobModel jobModel, String workRule )
	{

		// The new pair shares the old pair's day model. Only the clicked side gets the picked
		// time, and the other side keeps punchPair's date.
		PunchInOutPairModel newTimeCard = new PunchInOutPairModel(punchPair.timeCardDayModel);
		
		Date targetPunchInDate, targetPunchOutDate;
						
		// For example, with punch-in clicked, a picked time of 09:15 and a stored punch-out of
		// 17:00, the new pair is 09:15–17:00 and targetDate is 09:15.
		if(isPunchInClicked) {
			targetPunchInDate = wrapper.getTime();
			targetPunchOutDate = punchPair.getPunchOutDate();
			targetDate = targetPunchInDate;

			if(selectedType!=null)
				newTimeCard.setPunchInComment(selectedType,punchCommentText);
		} else {
			targetPunchInDate = punchPair.getPunchInDate();
			targetPunchOutDate = wrapper.getTime();
			targetDate = targetPunchOutDate;
			if(selectedType!=null)
				newTimeCard.setPunchOutComment(selectedType,punchCommentText);
		}
		newTimeCard.setPunchInDate(targetPunchInDate);
		newTimeCard.setPunchOutDate(targetPunchOutDate);
		// Coordinates are copied only for the sides that have them.
		if (punchPair.hasPunchInCoords()){
			newTimeCard.setPunchInCoords(punchPair.getPunchInLat(), punchPair.getPunchInLong());
		}
		if (punchPair.hasPunchOutCoords()){
			newTimeCard.setPunchOutCoords(punchPair.getPunchOutLat(), punchPair.getPunchOutLong());
		}
	
		UpdatePunchWSListener listener = new UpdatePunchWSListener(punchPair, newTimeCard, act)
		{

			@Override
			protected void networkRequestSuccess(Object result) 
			{
				statusDlg.dismiss();
				act.runOnUiThread(new Runnable(){
					public void run(){

						if(isPunchInClicked) 
						{
							// punchPair is changed only here, after the server reports success, on
							// the UI thread.
							PunchModel.this.punchPair.setPunchInDate(wrapper.getTime());
							PunchModel.this.punchPair.setPunchInLabours(options);
						}
						else
						{
							PunchModel.this.punchPair.setPunchOutDate(wrapper.getTime());
							PunchModel.this.punchPair.setPunchOutLabours(options);
						}
						
						String punchTimeUpdatedSuccessfullyStr = res.getString(R.string.punch_time_updated_successfully_);
						Toast toast = Toast.makeText(act, punchTimeUpdatedSuccessfullyStr, Toast.LENGTH_LONG);
						toast.show();
						//Report back to the caller that the punch was edited.
						act.setResult(PUNCH_EDITED);
						act.finish();
					}
				});
			}
		};
		
		// Labours are sent only when multi-labour is available and options is non-null.
		if(isMLPFeatureAvailable()&&options != null) {
			if(isPunchInClicked) 
				newTimeCard.setPunchInLabours(options);
			else 
				newTimeCard.setPunchOutLabours(options);
		}
		
		if(jobModel != null)
			if(isPunchInClicked) 
				newTimeCard.setPunchInJob(jobModel);
			else 
				newTimeCard.setPunchOutJob(jobModel);
		
		if(workRule != null)
			if(isPunchInClicked) 
				newTimeCard.setPunchInWorkRule(workRule);
			else 
				newTimeCard.setPunchOutWorkRule(workRule);
		
		
			
		// The request carries both the old pair and the new pair.
		UpdatePunchInfo info = new UpdatePunchInfo(employeeModel, punchPair, newTimeCard);

		// The submitting dialog is shown here, before the command runs, and the success handler
		// dismisses it.
		listener.statusDlg = new ProgressDialog(act);
		listener.statusDlg .setMessage(StringConstants.SOAP_GENERIC_SUBMITTING_MSG);
		listener.statusDlg.show();
		
		HttpRequestCommand command = new HttpRequestCommand(info, listener, StringConstants.SOAP_GENERIC_SUBMITTING_MSG);
		command.execute();

	}

	public void setExceptions(ExceptionModel[] exceptions) {
		this.exceptions = exceptions;
	}

	public ExceptionModel[] getExceptions() { 
		return exceptions; 
	}

	public void setCoordinates(Coordinate cord) {
		cordinates = cord;
	}

	public Coordinate getCoordinates() { 
		return cordinates; 
	}

	/**
	 * The update success handler changes this same object, so a caller that keeps the reference
	 * sees the new times.
	 */
	public void setPunchPair(PunchInOutPairModel punchPair) { 
		this.punchPair = punchPair; 
	}

	public PunchInOutPairModel getPunchPair() { 
		return punchPair; 
	}



}
