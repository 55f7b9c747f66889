package com.valdanix.mmc.java.model.employee;

import com.valdanix.j2me.framework.core.IDataEntity;

import java.util.Date;
import java.util.Vector;

/**
 * Instances of this class is model for carrying employee's total for a 
 * specific day
 */
public class TotalDayModel implements IDataEntity {
    public Vector payCodeName=new Vector();
    public Vector payCodeValue=new Vector();
    private long entryDateTicks; //date of the time entry.

    public TotalDayModel(Date entryDate) {
        this.entryDateTicks = entryDate.getTime();
    }

    /**
     * Duplicate names are appended, not merged.
     */
    public void addTotalElement(String name,String value){
        payCodeName.addElement(name);
        payCodeValue.addElement(value);
    }
    
    public int getNumTotals() {
        return payCodeName.size();
    }
    
    public Date getEntryDate(){
    	return new Date(entryDateTicks);
    }

	public String getDataEntityName() {
		return "TotalDayModel";
	}
}
