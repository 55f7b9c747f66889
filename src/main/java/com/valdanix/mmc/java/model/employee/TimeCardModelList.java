/*
 * Keeps time card periods per employee, as Vectors of TimeCardPeriodModel keyed by the employee id
 * as a string. Lookups for the current user take the id from DataFacade. getTimeCardForEmployee
 * creates an empty Vector on first use, so haveTimeCard becomes true once that has run for the
 * user, even if no periods were added.
 */
package com.valdanix.mmc.java.model.employee;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.mmc.java.model.DataFacade;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class TimeCardModelList implements IDataEntity{
	
    private static TimeCardModelList instance = null;
	
	/**
	 * Entity name returned by getDataEntityName.
	 */
	public static String name = "PunchHistoryModelList";
	public Hashtable timeCardListCollection = new Hashtable();
	
    /* empty constructor*/
    private TimeCardModelList(){}
    
	public boolean haveTimeCard(){
		return timeCardListCollection.containsKey( String.valueOf(DataFacade.getInstance().getUser().getId()) );
	}
	
	public Vector getTimeCardForCurrentUser(){
		return getTimeCardForEmployee( DataFacade.getInstance().getUser().getId() );
	}
    
    public Vector getTimeCardForEmployee(String id){
        Vector temp;
        if(timeCardListCollection.containsKey(id)) {
            temp = (Vector)timeCardListCollection.get(id);
        } 
        else{
            temp = new Vector();
            timeCardListCollection.put(id, temp);
        }
        return temp;
    }
    /**
     * Turns the int id into the string key and returns the first period whose start and end both
     * equal the given dates. Returns null when no period matches or the employee has no list, and
     * never creates a list.
     */
    public TimeCardPeriodModel getPeriodModel(int id, Date startDate, Date endDate){
        String empId = String.valueOf(id);
        Vector v = (Vector)timeCardListCollection.get(empId);
        if(v != null){
            for(int i = 0; i < v.size(); i++){ 
                TimeCardPeriodModel model = (TimeCardPeriodModel)v.elementAt(i);
                if(model.getStartDate().equals(startDate) && model.getEndDate().equals(endDate))
                    return model;
            }
            
            return null;
        
        }
        else
            return null;
    }

    public String getDataEntityName() {
        return name;
    }

    
}
