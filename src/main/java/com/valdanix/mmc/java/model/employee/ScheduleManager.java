/*
 * Keeps per-user schedule data in memory as tables keyed by a day number of the form yyyymmdd,
 * plus one open-shift table shared by all users. populateScheduleTable and populateOpenShiftTable
 * turn a ScheduleResponseModel into one ScheduleDayModel per day in its range. Each shift is filed
 * under the day of its start time, or of its end time when there is no start. For each user the
 * manager tracks two spans: the days loaded so far and the days of the first load. alreadyLoaded
 * and clearSchedulesExceptFirstPeroid read these spans, and all callers share the single instance
 * from getScheduleManager.
 */
package com.valdanix.mmc.java.model.employee;

import com.valdanix.mmc.java.model.EmployeesModel;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import net.rim.device.api.util.IntHashtable;

public class ScheduleManager{
	
	private ScheduleManager(){}

    private static ScheduleManager instance = null;
    /**
     * Per user id, the earliest and latest day numbers loaded so far; yyyymmdd numbers sort in the
     * same order as the dates they encode, so range checks compare plain ints.
     */
    public Hashtable intDayBoundaryCollection = new Hashtable();
    /**
     * Per user id, the day span of the first schedule loaded while the user's table was empty;
     * clearSchedulesExceptFirstPeroid trims the table back to this span.
     */
    public Hashtable firstShiftIntDayConnection = new Hashtable();
    public Hashtable scheduleListCollection = new Hashtable();
    /**
     * Per user id, an IntHashtable handed out by cachePeriodsForUser; within this class it is only
     * created and cleared.
     */
    public Hashtable cachePeriodsCollection = new Hashtable();
    /**
     * Open shifts for all users, keyed by day number; clearSchedules() and
     * clearSchedulesExceptFirstPeroid empty it, but the per-user clear leaves it.
     */
    public IntHashtable openShiftCollection = new IntHashtable();
    public IntHashtable cachedOpenShiftCollection = new IntHashtable();
    
    private static class IntDayBoundary{
    	public int earliestIntDay = 0;
    	public int latestIntDay = 0;
    	public IntDayBoundary(int f, int l){
    		earliestIntDay = f;
    		latestIntDay = l;
    	}
    }
    
    /**
     * Creates the instance lazily on the first call and returns that same object afterwards, so
     * every caller shares these tables.
     */
    public static ScheduleManager getScheduleManager(){
        if(instance == null) {
        	instance = new ScheduleManager();
        }
      return instance;
    }
    
    public void clearSchedules(){
    	scheduleListCollection.clear();
    	cachePeriodsCollection.clear();
    	intDayBoundaryCollection.clear();
    	firstShiftIntDayConnection.clear();
    	openShiftCollection.clear();
        cachedOpenShiftCollection.clear();
    }
    
    /**
     * Drops only this user's entries; the shared open-shift tables keep their contents.
     */
    public void clearSchedules(String user){
    	scheduleListCollection.remove(user);
    	cachePeriodsCollection.remove(user);
    	intDayBoundaryCollection.remove(user);
    	firstShiftIntDayConnection.remove(user);
    }
    
    /**
     * Removes day entries outside the first-load span, then shrinks the loaded span to match.
     * Example: loaded 20150301..20150314 with first load 20150301..20150307 keeps keys up to
     * 20150307 and sets the boundary to that span. Nothing is trimmed when either span is missing,
     * but open shifts are cleared either way.
     */
    public void clearSchedulesExceptFirstPeroid(String user){
    	IntHashtable userScheduleTable = ScheduleManager.getScheduleManager().getScheduleForUser(user);
    	IntDayBoundary intDayBoundary = ((IntDayBoundary)intDayBoundaryCollection.get(user));
    	IntDayBoundary firstShiftIntDay = (IntDayBoundary)firstShiftIntDayConnection.get(user);
    	if(intDayBoundary != null && firstShiftIntDay != null){
	    	for(int i = intDayBoundary.earliestIntDay; i <= intDayBoundary.latestIntDay; i++){
	    		if( (i < firstShiftIntDay.earliestIntDay) || (i > firstShiftIntDay.latestIntDay) )
	    			userScheduleTable.remove(i);
	    	}
	    	intDayBoundary.earliestIntDay = firstShiftIntDay.earliestIntDay;
	    	intDayBoundary.latestIntDay = firstShiftIntDay.latestIntDay;
    	}
    	openShiftCollection.clear();
        cachedOpenShiftCollection.clear();
    }    
    
    /**
     * True when intDay lies inside the user's loaded span; with checkDayModel the day must also
     * have an entry in the table. For an unknown user the call creates an empty table through
     * getScheduleForUser.
     */
    public boolean alreadyLoaded(String user, int intDay, boolean checkDayModel){
    	boolean loaded = false;
    	
    	IntDayBoundary intDayBoundary = (IntDayBoundary)intDayBoundaryCollection.get(user);
    	if(intDayBoundary != null)
    		System.out.println(intDay+ " ScheduleManager.earliestIntDay "+ intDayBoundary.earliestIntDay + " ScheduleManager.latestIntDay"+ intDayBoundary.latestIntDay);
    	if(intDayBoundary != null && intDay >= intDayBoundary.earliestIntDay && intDay <= intDayBoundary.latestIntDay)
    		loaded = true;
    	System.out.println(" is loaded: "+loaded +" size of user schedule table "+getScheduleForUser(user).size());
    	if(checkDayModel)
    		loaded = loaded && getScheduleForUser(user).get(intDay) != null;
    	
    	return loaded;
    	
    }
    

	/**
	 * Returns the user's table, creating and storing an empty one on the first request, so callers
	 * never get null.
	 */
	public synchronized IntHashtable getScheduleForUser(String user){
        IntHashtable temp;
        if(scheduleListCollection.containsKey(user)) {
            temp = (IntHashtable)scheduleListCollection.get(user);
        } 
        else{
        	temp = new IntHashtable();
        	scheduleListCollection.put(user, temp);
        }
        return temp;
    }
    
	
	public IntHashtable getOpenShiftConnection(){
        return openShiftCollection;
    }
    public IntHashtable cachePeriodsForUser(String user){
        IntHashtable temp;
        if(cachePeriodsCollection.containsKey(user)) {
            temp = (IntHashtable)cachePeriodsCollection.get(user);
        } 
        else{
        	temp = new IntHashtable();
        	cachePeriodsCollection.put(user, temp);
        }
        return temp;
    }
    
    /**
     * Picks the day in the default time zone of Calendar.getInstance, then encodes it with
     * convertDayToInt.
     */
    public static int convertDateToInt(Date date){
    	
	   Calendar calendar = Calendar.getInstance();
	   calendar.setTime(date);
    
       return convertDayToInt(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH) );
    }
    
    /**
     * Month is zero-based as in Calendar, hence the +1: year 2015, month 2, day 7 gives 20150307.
     */
    public static int convertDayToInt(int year, int month, int day){
    	return year*10000 + (month+1)*100 + day;
    }
	    public synchronized void populateScheduleTable(ScheduleResponseModel schedule, EmployeesModel model){
        
    	if(schedule != null){
        	String userId = model.getId();        	
        	IntHashtable userScheduleTable = ScheduleManager.getScheduleManager().getScheduleForUser(userId);
        	IntDayBoundary intDayBoundary = ((IntDayBoundary)intDayBoundaryCollection.get(userId));
        	IntDayBoundary firstShiftIntDay = (IntDayBoundary)firstShiftIntDayConnection.get(userId);
        	
        	int startDay = convertDateToInt(schedule.tempStartDate);
        	int endDay = convertDateToInt(schedule.tempEndDate);
        	
        	// The first-load span is recorded only when the table is empty or no span exists yet,
        	// so later loads leave it in place.
        	if(userScheduleTable.size() == 0 || firstShiftIntDay == null){
        		firstShiftIntDayConnection.put(userId, new IntDayBoundary(startDay, endDay) );
        		
        	}
        	
        	if(intDayBoundary == null)
        		intDayBoundary = new IntDayBoundary(0,0);
        	
        	// Zero marks an unset bound, so a fresh boundary takes the first start day and later
        	// loads can only widen it.
        	if(userScheduleTable.size() == 0 || intDayBoundary.earliestIntDay == 0 || startDay < intDayBoundary.earliestIntDay)
        	    intDayBoundary.earliestIntDay = startDay;
        	
        	if(userScheduleTable.size() == 0 || intDayBoundary.latestIntDay == 0 || endDay > intDayBoundary.latestIntDay)
        	    intDayBoundary.latestIntDay = endDay;
        	
        	intDayBoundaryCollection.put(userId, intDayBoundary);
        	
        	// Puts a fresh day model under every key in the range, replacing any earlier model and
        	// the shifts it held.
        	for(int i = startDay; i <= endDay; i++){
        		userScheduleTable.put(i, new ScheduleDayModel()); // initialize
        	}
        	System.out.println("********************************User Id: "+userId+"  now userScheduleTable size: "+userScheduleTable.size() + " start day " + startDay + " end DAY:" + endDay);
            
	    	Vector v = schedule.shifts;
	        for(int i = 0; i < v.size();i++){
	        	ScheduleShiftModel shiftModel = ((ScheduleShiftModel)v.elementAt(i));
	        	// Files the shift by its start time, or by its end time when the start is null;
	        	// shifts dated outside the requested range are dropped.
	        	Date scheduleDate = (shiftModel.startTime != null) ? shiftModel.startTime : shiftModel.endTime;
	        	int index = convertDateToInt(scheduleDate);
	        	System.out.println("Index: "+index);
	        	if(index >= startDay && index <= endDay)
	        		((ScheduleDayModel)userScheduleTable.get(convertDateToInt(scheduleDate))).shiftList.addElement(shiftModel);
	        	
	        }
        }
    }
	    
    /**
     * Reverses convertDayToInt: 20150307 gives year 2015, month 3 (set as Calendar month 2) and
     * day 7. Only the date fields are set, so the time of day is the moment of the call.
     */
    public static Date convertIntToDate(int date){
    	int year = (date)/10000;
    	int day = (date)%100;
    	int month = ((date)%10000)/100; 
    		
       	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.YEAR, year);
    	calendar.set(Calendar.MONTH, month-1);
    	calendar.set(Calendar.DAY_OF_MONTH, day);
    	
    	return calendar.getTime();
    }
    /**
     * Fills days and files shifts the same way as populateScheduleTable, but into the shared
     * open-shift table and without tracking any boundary.
     */
    public synchronized void populateOpenShiftTable(ScheduleResponseModel schedule){
        if(schedule != null){
            int startDay = convertDateToInt(schedule.tempStartDate);
            int endDay = convertDateToInt(schedule.tempEndDate);
            for(int i = startDay; i <= endDay; i++){
                openShiftCollection.put(i, new ScheduleDayModel()); // initialize
            }
            Vector v = schedule.shifts;
            for(int i = 0; i < v.size();i++){
                ScheduleShiftModel shiftModel = ((ScheduleShiftModel)v.elementAt(i));
                Date scheduleDate = (shiftModel.startTime != null) ? shiftModel.startTime : shiftModel.endTime;
                int index = convertDateToInt(scheduleDate);
                System.out.println("Index: "+index);
                if(index >= startDay && index <= endDay)
                    ((ScheduleDayModel)openShiftCollection.get(convertDateToInt(scheduleDate))).shiftList.addElement(shiftModel);
            }
        }
    }
    
}
