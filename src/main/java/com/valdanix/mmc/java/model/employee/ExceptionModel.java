package com.valdanix.mmc.java.model.employee;

import com.valdanix.mmc.java.model.AbstractModel;

import java.util.Hashtable;

/**
 * ExceptionModel is the data object for specialised exceptions.
 *
 */
public class ExceptionModel extends AbstractModel {
    /**
     * Missed punch-in.
     */
    public static final int EX_MISSED_PUNCH_IN = 0;

    /**
     * Missed punch-out.
     */
    public static final int EX_MISSED_PUNCH_OUT = 1;

    /**
     * Arriving early.
     */
    public static final int EX_ARRIVE_EARLY = 2;

    /**
     * Arriving late.
     */
    public static final int EX_ARRIVE_LATE = 3;

    /**
     * Unscheduled punch-in.
     */
    public static final int EX_UNSCHEDULED_PUNCH_IN = 4;

    /**
     * Other generic exceptions not covered by other exception types.
     */
    public static final int EX_OTHER = 5;

    /**
     * Hashtable of additional properties associated with the exception.
     */
    private Hashtable properties = new Hashtable();

    /**
     * Exception type.
     */
    private int type;

    /** The message to display when this exception needs to be displayed */
    private String message;
    /** Some kind of context data to pass along the exception. */
    private String contextData;

    /**
     * Constructor.
     *
     * @param type the exception type
     */
    private ExceptionModel(int type) {
        // Only createException calls this, so each instance starts with one of the EX_ constants
        // as its type.
        this.type = type;
    }

    /**
     * Creates an exception from its string representation.
     *
     * @param exceptionName the exception to create
     * @return an exception; unknown names give an {@link #EX_OTHER} exception
     * carrying the name as context data
     */
    public static ExceptionModel createException(String exceptionName) {
        ExceptionModel e;
        
        // The name tests go through the string literal's equals, so a null name does not throw and
        // falls through to EX_OTHER.
        if ("ArrivalException".equals(exceptionName)) {
            // "ArrivalException" always maps to a late arrival; nothing here ever produces
            // EX_ARRIVE_EARLY.
            e = new ExceptionModel(EX_ARRIVE_LATE);
        } else if ("UnscheduledPunchInException".equals(exceptionName)) {
            e = new ExceptionModel(EX_UNSCHEDULED_PUNCH_IN);
        } else if ("MissedOutPunchException".equals(exceptionName)) {
            e = new ExceptionModel(EX_MISSED_PUNCH_OUT);
        } else if ("MissedInPunchException".equals(exceptionName)) {
            e = new ExceptionModel(EX_MISSED_PUNCH_IN);
        } else {
            // An unrecognised name is kept as context data, so the original string survives even
            // though the type collapses to EX_OTHER. With a null name the context data is null.
            e = new ExceptionModel(EX_OTHER);
            e.setContextData(exceptionName);        
        } // if ... else
        return e;
    } // createException()


    /**
     * Gets the exception type.
     *
     * @return the exception type
     */
    public int getType() {
        return type;
    } // getType()

    /**
     * Sets the exception type.
     *
     * @param type the exception type
     */
    public void setType(int type) {
        // No range check is done, so the type may later hold a value outside the EX_ constants.
        this.type = type;
    } // setType()

    /**
     * Sets the context data string associated with the exception.
     *
     * @param contextData string containing context information for the exception
     */
    public void setContextData(String contextData) {
        this.contextData = contextData;
    } // setContextData()

    /**
     * Gets the message that represents this exception.
     *
     * @return the message that represents this exception
     */
    public String getMessage() {
        return message;
    } // getMessage()

    /**
     * Sets the message that represents this exception.
     *
     * @param message the message that represents this exception
     */
    public void setMessage(String message) {
        this.message = message;
    } // setMessage()

    /**
     * Associates a property with this exception.
     *
     * @param name the name of the property
     * @param value the value
     */
    public void addProperty(String name, Object value) {
        // A Hashtable rejects a null name or a null value, so both must be non-null. Adding an
        // existing name replaces its value.
        properties.put(name, value);
    } // addProperty()

    /**
     * Gets the value of a property associated with this exception.
     *
     * @param name the property name
     * @return the value of the property, or <code>null</code> if the property
     * is not found
     */
    public Object getProperty(String name) {
        return properties.get(name);
    } // getProperty()

    /**
     * Gets a human-readable string representation of this exception.
     *
     * @return a string representation of this exception
     */
    public String toString() {
        // Returns the message as it stands, so this is null until setMessage has been called.
        return message;
    } // toString()

} // ExceptionModel
