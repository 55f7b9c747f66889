package com.valdanix.mmc.java.webservices.listener.employee;

import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;
import com.valdanix.mmc.java.settings.FeatureConfig;
import com.valdanix.mmc.java.util.JSONHandler;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This listener handles the response listing the
 * time cards for the specified Employee.
 * 
 *
 */
public class GetTimecardInfoListener extends ManagerConnectListener
{
	private static final String TAG = "GetTimecardInfoListener";
	
	protected EmployeesModel emp;
	private int prevPeriods;
	private int periodIndex;

	public GetTimecardInfoListener() {
		super();
	}

	public GetTimecardInfoListener(Object source) {
		super(source);
	}

	public GetTimecardInfoListener(final EmployeesModel emp)
	{
		// The default covers periods 0 up to the configured count, so a full load marks the time
		// cards as loaded.
		this(emp, 0, getDefaultTimeCardNumber());
	}

	public GetTimecardInfoListener(final EmployeesModel emp, final int periodIndex, final int periods)
	{
		this((Object)emp);
		this.emp = emp; 
		this.periodIndex = periodIndex;
		this.prevPeriods = periods;
	}

	@Override
	public boolean handleNetworkResult(final Object result)
	{
		// A null or empty result is not checked here; it throws inside the try and the method
		// returns false without firing failure.
		if (super.handleNetworkResult(result))
			return true;

		final Vector periods = new Vector();
		
		try
		{	
            final String resp = new String((byte[])result);
            final JSONObject resJSON = new JSONObject(resp);
            final JSONObject resObj = resJSON.getJSONObject("GetTimecardResult");

            // Get the time card period data
            final JSONArray tempArray = resObj.getJSONArray("Timecards");

			for (int i=0; i < tempArray.length(); i++)
			{
                final JSONObject p_dayOBJ = tempArray.getJSONObject(i);

                // create a new TimeCardPeriodModel object
                final TimeCardPeriodModel tempperiod = JSONHandler.getPeriod(p_dayOBJ);

                periods.addElement(tempperiod);
			}

			// Model updates run only after every period has parsed, so a bad period leaves the
			// employee's time cards untouched.
			beginModelUpdates();
			
			doModelUpdates(periods);
			
			endModelUpdates();
			
			fireNetworkRequestSuccess(periods);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Parse errors fire a failure event and return false.
			fireNetworkRequestFail(ex);
			return false;
		}

		return true;
	}

	protected void beginModelUpdates() {
	}

	/**
	 * The employee's time cards are reset in both branches, so old cards never remain alongside
	 * new ones.
	 */
	protected void doModelUpdates(Vector periods) {
		if (emp != null)
		{
			if( periods.size() == 0 )
			{
				// clear out information
				emp.resettingTimeCard();
			}
			else
			{	
				// update model
				emp.resettingTimeCard();
				
				for(int i=0; i < periods.size(); i++)
				{
					emp.addTimeCard( (TimeCardPeriodModel) periods.elementAt(i));
				}
			}
		}
	}

	protected void endModelUpdates() {
		// Mark the time cards as loaded once the requested
		// range covers the default number of periods
		if (emp != null && periodIndex >= 0)
		{
			// For example, index 0 with 3 periods and a default of 3 marks the cards loaded; index
			// 1 with 3 does not.
			if (prevPeriods - periodIndex >= getDefaultTimeCardNumber())
				emp.setTimeCardsLoaded(true);
		}
	}

	/**
	 * Gets the 'harmony.number_timecards' from the settings. If this value doesn't exists,
	 * then a default value of 3 will be returned.
	 * @return configured number of timecards to request
	 */
	public static int getDefaultTimeCardNumber() {
        // A value that is not an integer makes parseInt throw NumberFormatException to the caller.
        final Object val = FeatureConfig.getFeatureConfig().settingsTable.get("harmony.number_timecards");

        int i;
        if (val == null) {
			System.out.println("[GetTimeCardCommand.getDefaultTimeCardNumber]harmony.number_timecards not set, falling back to default value of 3");
			i = 3;
		} else {            
            i = Integer.parseInt(val.toString());
        }
        return i;
	}
}
