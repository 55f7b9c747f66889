package com.valdanix.mmc.java.model.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;

import java.util.Date;
import java.util.Vector;

/**
 * Instances of this class is model for carrying employee's time entries of
 * one day to the view.
 */
public class TimeDayEntryModel {
    public String amount;
    public Vector payCodeNonEditablePayCode = new Vector();
    public Vector payCodeNonEditableValue = new Vector();
    public Vector payCodeEditablePayCode = new Vector();
    public Vector payCodeEditableValue = new Vector();

    public Vector jobIds = new Vector();
    public Vector workRules = new Vector();
    public Vector labors = new Vector();
    public Vector propertiesKey = new Vector();
    public Vector propertiesValue = new Vector();

    private Date entryDate;

    /**
     * Constructor
     * 
     * @param entryDate
     */
    public TimeDayEntryModel(Date entryDate) {
        this.entryDate = entryDate;
    }

    /**
     * Add time entry which is not editable
     * 
     * @param payCode
     *            PayCode ID,Key
     * @param value
     *            Value
     */
    public void addTimeEntryNonEdit(String payCode, String value) {
        // The two non-editable vectors grow together, so the same index gives a pay code and its
        // value.
        this.payCodeNonEditablePayCode.addElement(payCode);
        this.payCodeNonEditableValue.addElement(value);

    }

    /**
     * Add time entry which is editable
     * 
     * @param payCode
     *            PayCode ID,Key
     * @param value
     *            Value
     */
    public void addTimeEntryEdit(String payCode, String value) {
        // Fills workRule, job and labour with nulls so the parallel vectors keep their alignment.
        addTimeEntryEdit(payCode, value, null, null, null);

    }

    /**
     * Add time entry which is editable
     * 
     * @param payCode
     *            PayCode ID,Key
     * @param value
     *            Value
     * @param workRule
     *            Work Rule
     * @param job
     *            Job
     * @param labourOptions
     *            Labour options selected by the user
     */
    public void addTimeEntryEdit(String payCode, String value, String workRule,
            JobModel job, com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption[] labourOptions) {
        this.payCodeEditablePayCode.addElement(payCode);
        this.payCodeEditableValue.addElement(value);
        this.workRules.addElement(workRule);
        this.jobIds.addElement(job);
        this.labors.addElement(labourOptions);

    }

    /**
     * Get the date of this TimeDayEntryModel
     * 
     * @return entryDate, the Date of TimeDayEntryModel
     */
    public Date getEntryDate() {
        return this.entryDate;
    }
    
    /**
     * Add a property. If a property of the same name already exists, it is not overwritten.
     * @param name
     * @param value
     * @throws IllegalArgumentException if either name or value is null
     */
    public void addProperty(String name, Object value) {
    	if(name == null || value == null) {
    		throw new IllegalArgumentException("[TimeDayEntryModel.addProperty]"+I18n.translate("name and value must not be null"));
    	}
    	propertiesKey.addElement(name);
    	propertiesValue.addElement(value);
    }
    
    /**
     * Get the number of time entries
     * 
     * @return The number of timeEntries
     */
    public int getNumTimeEntries() {
        // Counts both editable and non-editable entries.
        return payCodeNonEditablePayCode.size() + payCodeEditablePayCode.size();
    }
}
