/*
 * Loads a vector of time-card periods into an employee model and hands sorting, date filling, the
 * empty case and the refresh to an ITimeCardImpl. A null vector does nothing, and an empty one
 * only reports the empty state. When approvalId is set, the work is done on the DataFacade's
 * cached employee, which is added first if absent, so the cached copy receives the cards.
 */
package com.valdanix.mmc.ui.timecard;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;

import java.util.Vector;

public class ParseTimeCardRunnable implements Runnable {
	
	/**
	 * Every element must be a TimeCardPeriodModel, since run casts each one.
	 */
	final Vector periods;
	private ITimeCardImpl impl;
	public EmployeesModel model;
	private int newPeriod;
	public String approvalId = null;
	
	public ParseTimeCardRunnable(Vector periods, ITimeCardImpl impl, EmployeesModel model, 
			String approvalId, int newPeriod){
		this.periods = periods;
		this.impl = impl;
		this.model = model;
		this.approvalId = approvalId;
		this.newPeriod = newPeriod;
	}
	
	public void run() {
		if (periods!= null ){
			if(periods.size() == 0){
				showTimeCardEmpty();
			} else {
				EmployeesModel cachedModel;
				// The loaded flag is set before the cards change; only the approval path sets it
				// back to false afterwards.
				model.setTimeCardsLoaded(true);
				if(approvalId!=null){
					cachedModel = DataFacade.getInstance().getEmployee(model.getId(), model.getContextData());
					if(cachedModel == null){
						DataFacade.getInstance().addEmployee(model);
						cachedModel = model;
					} else {
						// The public field now points at the cached instance, so later readers see
						// the updated employee.
						model = cachedModel;
					}
					 
					cachedModel.resettingTimeCard();
					for(int i=0; i<periods.size(); i++) {
						TimeCardPeriodModel pmodel = (TimeCardPeriodModel)periods.elementAt(i);
						cachedModel.addTimeCard(pmodel);
					}
					sort(cachedModel.getTimeCards());
					fillMissingDates(cachedModel.getTimeCards());
					cachedModel.setTimeCardsLoaded(false);
				} else {
				
					model.resettingTimeCard();
					for(int i=0; i<periods.size(); i++) {
						model.addTimeCard( (TimeCardPeriodModel)periods.elementAt(i) );
					}
					sort(model.getTimeCards());
					fillMissingDates(model.getTimeCards());
				}
				// Runs after either path, so the screen refreshes for newPeriod once the cards are
				// sorted and filled.
				impl.notifyDataChanged(newPeriod);
			}
		}
	}
	
	
	private void fillMissingDates(TimeCardPeriodModel[] models) {
		impl.fillMissingDates(models);
	}

	private void sort(TimeCardPeriodModel[] models) {
		impl.sort(models);
	}

	private void showTimeCardEmpty () {
		impl.showTimeCardEmpty();
	}
}
