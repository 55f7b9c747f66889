package com.valdanix.mmc.java.model.manager;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.mmc.java.model.AbstractModel;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.TimeCardPeriodModel;

import java.util.Date;
import java.util.Vector;

public class SignOffModel extends AbstractModel implements IDataEntity {
    String id;
    String name;
    private Vector timeCardList = new Vector();
    long lastSignOffTime;
    
    /**
     * Constructor for SignOffModel.
     * 
     * @param id   user id
     * @param name user name
     */
    public SignOffModel(String id, String name) {
        this.id = id;
        this.name = name;
        timeCardList = new Vector();
    }
    
    /**
     * Returns a new Date each call; before a setter call this is the epoch, since the field
     * defaults to 0.
     */
    public Date getLastSignOffTime() {
        return new Date(lastSignOffTime);
    }

    public void setLastSignOffTime(Date date) {
        // Throws NullPointerException on a null date.
        lastSignOffTime = date.getTime();
    }

    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Returns the name of this data entity.
     * 
     * @return name of data entity
     */
    public String getDataEntityName() {
        // Returns null, unlike WorkFeedModel, which names its entity.
        return null;
    }
    
    
    public void addTimeCard (TimeCardPeriodModel timeCard) {
        timeCardList.addElement(timeCard);
    }
    
    /**
     * Returns the live list; adding through it bypasses addTimeCard.
     */
    public Vector getTimeCardList() {
        return timeCardList;
    }
    
    /**
     * Returns the employee's id.
     * 
     * @return employee id
     */
    public String toString() {
        return id;
    }

    /**
     * Checks whether the given employee has this model's id.
     *
     * @param empModel
     * @return boolean
     */
    public boolean isEmployee(EmployeesModel empModel) {
        // Throws NullPointerException if this model's id is null.
        if (id.equals(empModel.getId())) {
            return true;
        } else {
            return false;
        }
    }
}
