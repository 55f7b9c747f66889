/*
 * Holds the shifts of one day in shiftList and flattens their segments into a single list.
 */
package com.valdanix.mmc.java.model.employee;

import java.util.Vector;

public class ScheduleDayModel{

    public Vector shiftList;
        
    /**
     * Constructor.
     *
     */
    public ScheduleDayModel() {
        shiftList =  new Vector();
    }// Default Constructor
        
    /**
     * Get the Day's shift segments 
     * 
     * @return Day's shift segments object 
     */
    public Vector getDayShiftSegments(){
        // A new Vector is built on each call, with segments in shiftList order and then in each
        // shift's own segment order; shifts with 2 and 3 segments give 5. Any element that is not
        // a ScheduleShiftModel causes a ClassCastException.
        Vector shiftSegments = new Vector();
        for(int i = 0; i < shiftList.size(); i++){
            ScheduleShiftModel shiftModel = (ScheduleShiftModel)shiftList.elementAt(i);
            Vector m = shiftModel.shiftSegmentList;
            for(int j = 0; j < m.size(); j++ ){
                shiftSegments.addElement((ScheduleShiftSegmentsModel) m.elementAt(j));
            }
        }
        return shiftSegments;
    } // getDayShiftSegments

}
