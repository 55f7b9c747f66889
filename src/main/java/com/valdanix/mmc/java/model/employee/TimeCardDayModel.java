/*
 * Holds one day of a time card: its date, punch pairs, status, entry and total models, and
 * exception models keyed by an int index.
 */
package com.valdanix.mmc.java.model.employee;

import com.valdanix.mmc.java.model.AbstractModel;

import java.util.Date;
import java.util.Vector;

import net.rim.device.api.util.IntHashtable;

public class TimeCardDayModel extends AbstractModel{	
    
    public TimeDayEntryModel timeEntryModel;
    public TotalDayModel totalModel;
	
	public Vector punchInOutPairs;
	public String status;
	public Date date;
	public IntHashtable exceptionsList;
	
	public TimeCardDayModel(Date date)
	{
		this.date = date;
		exceptionsList = new IntHashtable();
	}
	
	public int getNumberExceptionsInDay(){
		return exceptionsList.size();
	}
	
	/**
	 * Putting a second model under the same index replaces the first.
	 */
	public void addExceptions(int index, ExceptionModel model){
		exceptionsList.put(index, model);
	}

	/**
	 * Returns null when no exception is stored under id.
	 */
	public ExceptionModel getExceptionModel(int id){
		Object expModel = exceptionsList.get(id);
		if(expModel != null)
			expModel = (ExceptionModel)expModel;
		else
			expModel = null;
		return (ExceptionModel)expModel;
	}

}
