package com.valdanix.mmc.java.model.employee;

import java.util.Vector;

/**
 * Holds the accrual name/values for the employee
 */
public class AccrualsModel {
    // The employee identifier
    public String empId;

    // The accrual key values
    public Vector keys = new Vector();

    // The accrual values
    public Vector values = new Vector();
    
    /**
     * Adds the given accrual to the model.
     * 
     * @param key
     * @param value
     */
    public void addKeyValuePair(String key, String value){
        // Keys and values are parallel vectors: the accrual at index i is keys[i] paired with
        // values[i], so both must always grow together. Duplicate keys are kept as separate
        // entries.
        keys.addElement(key);
        values.addElement(value);
    }  
}
