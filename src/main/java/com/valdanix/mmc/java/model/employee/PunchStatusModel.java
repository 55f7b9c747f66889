package com.valdanix.mmc.java.model.employee;

import com.valdanix.j2me.framework.core.IDataEntity;
import com.valdanix.mmc.java.model.AbstractModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourOption;

import java.util.Date;

/**
 * PunchStatusModel is the data object for the current punch-in status.
 */
public class PunchStatusModel extends AbstractModel implements IDataEntity {
    /**
     * Punched-in state.
     */
    public static final int PUNCH_IN_STATE = 0;

    /**
     * Punched-out state.
     */
    public static final int PUNCH_OUT_STATE = 1;

    /**
     * Unknown state.
     */
    public static final int PUNCH_UNKNOWN_STATE = 2;

    /**
     * Punch-in state changed.
     */
    public static final String PUNCHIN_CHANGE = "PUNCHIN_CHANGE";
    
    /**
     * Punch-in date changed.
     */
    public static final String PUNCHIN_DATE_CHANGE = "PUNCHIN_DATE_CHANGE";

    /**
     * Last punch-in date.
     */
    private long lastPunch;

    /** The address of the location where the
     * last punch-in occurred.
     */
    private String punchlocationAddress;

    /**
     * Punch status.
     */
    private int punchStatus;
    
    private MultiLabourOption[] labours;

    /**
     * Constructor.
     *
     * @param status the punch status
     * @param lastPunchIn the last punch-in date
     */
    public PunchStatusModel(int status, Date lastPunchIn) {
        this.punchStatus = status;

        // A date is stored as epoch milliseconds, with 0 standing for no date. The epoch instant
        // itself therefore reads back as null.
        if (lastPunchIn == null) {
            this.lastPunch = 0;
        } else {
            this.lastPunch = lastPunchIn.getTime();
        } // if ... else
    } // PunchStatusModel()

    /**
     * Gets the status (punch-in or punch-out).
     *
     * @return the punch status
     */
    public int getPunchStatus() {
        return punchStatus;
    } // getPunchStatus()

    /**
     * Sets the next punch status.
     *
     * @param status the punch status
     */
    public void setPunchStatus(int status) {
        if (punchStatus != status) {
            // The event fires before the field is updated, so a listener that reads getPunchStatus
            // during the event still sees the old status.
            this.fireModelChangeEvent(PUNCHIN_CHANGE, punchStatus, status);
            this.punchStatus = status;
        } // if
    } // setPunchStatus()

    /**
     * Gets the last punch-in/out date.
     *
     * @return the last punch-in/out date
     */
    public Date getLastPunchDate() {
        // A new Date is built on every call, so callers cannot change the stored value through the
        // result.
        return (lastPunch == 0) ? null : new Date(lastPunch);
    } // getLastPunchDate()

    /**
     * Sets the last punch-in date.
     *
     * @param lastPunch the last punch-in date
     */
    public void setLastPunchDate(Date lastPunch) {
        // A null date is ignored, so this cannot clear the last punch. Setting the same time fires
        // no event.
        if( (lastPunch != null) && (this.lastPunch != lastPunch.getTime())) {
            // When no date was set before, old is the epoch Date rather than null.
            Date old = new Date(this.lastPunch);
            this.lastPunch = lastPunch.getTime();
            this.fireModelChangeEvent(PUNCHIN_DATE_CHANGE, old, lastPunch);
        }
    } // setLastPunchDate()

    /**
     * Gets the entity type or category name.
     *
     * @return the entity name
     */
    public String getDataEntityName() {
        return "PunchStatusModel";
    } // getDataEntityName()

    /** Gets the address of the location where
     * the last punch-in occurred.
     *
     * The address of the last punch.
     */
    public String getPunchlocationAddress() {
        return this.punchlocationAddress;
    } // getPunchlocationAddress

    public void setPunchlocationAddress(String punchlocationAddress) {
        this.punchlocationAddress = punchlocationAddress;
    } // setPunchlocationAddress
    /**
     * Set the Multi-Labour data for
     * the last labours selected: both
     * punch-in and punch-out
     * will have the same options
     *
     * @param labours Last labour from both
     * punch-in & punch-out
     */
    public void setLastSelectedLabours(MultiLabourOption[] labours) {
        // The same array serves both punch-in and punch-out, and it is stored without a copy.
        this.labours = labours;
    } // setLastSelectedLabours

    /**
     * Gets the labour data for punch
     * @return the Labour data
     */
    public MultiLabourOption[] getLabours() {
        return this.labours;
    } // getLabours
} // PunchStatusModel
