package com.valdanix.mmc.java.model.employee;

import java.util.Vector;

/**
 * RequestTypeListModel is the data object for the list of available time off
 * types. TimeOffType in this model class is equivalent to TimeOffSubtype in
 * MASS.
 */

public class RequestTypeListModel {
    
    /** Singleton object. */
    private static RequestTypeListModel instance;
    
    /** Vector containing available Time Off Types for the employee. */
    private Vector types = new Vector();
    
    /**
     * Flag indicating if the Request Types have been loaded.
     * Some kinds of LaborApps may not have request Types associated to them.
     */
    private boolean loaded = false;
    
    /** Model for an available Time Off Type for the employee. */
    public class RequestTypeModel {
        
        /**
         * These codes are strings, not ints, so compare them with equals.
         */
        public static final String REQUEST_TYPE_START_END_DATE = "0";

        public static final String REQUEST_TYPE_START_DURATION = "1";

        public static final String REQUEST_TYPE_INTERVAL = "4";
        
        /** The Request Type Subtype Name i.e. "Cancellation of Bereavement Leave". */
        private String subtypeName;
        
        /** The Time Off Type i.e. "Sickness". */
        private String requestType;
        
        /**
         * reasons available for this Request Type Model.
         */
        private String[] reasons;
        
        /**
         * Constructor.
         *
         * @param subtypeName
         * @param requestType
         * @param reasons supported reasons for this request
         */
        public RequestTypeModel(String subtypeName, String requestType, String[] reasons) {
            // The reasons may be null. hasReasons treats a null array and an empty array alike.
            this.reasons = reasons;
            this.subtypeName = subtypeName;
            this.requestType = requestType;
        }

        /**
         * Constructor.
         *
         * @param subtypeName
         * @param requestType
         */
        public RequestTypeModel(String subtypeName, String requestType) {
            // Delegates with null reasons, so getReasons returns null for types added without
            // reasons.
            this(subtypeName, requestType, null);
        }
        
        /**
         * Gets the Time Off subtype name.
         *
         * @return the Time Off subtype name.
         */
        public String getSubtypeName() {
          return this.subtypeName;  
        } // getSubtypeName
        
        /**
         * Gets the Time Off type.
         *
         * @return the Time Off Type.
         */
        public String getRequestType() {
          return this.requestType;
                    
        } // getRequestType
        
        /**
         * @return String representation
         */
        public String toString() {
            return getSubtypeName();
        } // toString
        
        /**
         * Get the supported reasons for this Request Type Model.
         * @return the supported reasons, or <code>null</code> if none were given
         */
        public String[] getReasons() {
            return this.reasons;
        } // getReasons
        
        /**
         * Check to see if the Request Type Model has any reasons.
         * 
         * @return True if the Request Type Model supports any reasons, 
         * false if it does not.
         */
        public boolean hasReasons() {
            return (getReasons() != null 
                    && getReasons().length > 0);
        }
        
    } // RequestTypeModel
    
    /**
     * Private constructor for the singleton class.
     */
    private RequestTypeListModel() {
    } // RequestTypeListModel
    
    /**
     * Gets the singleton object.
     *
     * @return the singleton object
     */
    public static RequestTypeListModel getInstance() {
        // The lazy initialisation is unsynchronised, like the other singletons in this package.
        if (instance == null) {
            instance = new RequestTypeListModel();
        }
        return instance;
    } // getInstance
    
    /**
     * Add a Request Type to the list.
     *
     * @param subtypeName
     * @param requestType
     */
    public void addRequestType(String subtypeName, String requestType) {
        // The list is never de-duplicated, so adding the same subtype twice gives two entries.
        this.types.addElement(new RequestTypeModel(subtypeName, requestType));
    } // addRequestType - WITHOUT Reasons
    
    /**
     * Add a Request Type with its supported Reasons.
     * @param subtypeName Request Subtype name, i.e. "Cancellation of Vacation Leave"
     * @param requestType Request Type
     * @param reasons Array of String representing reasons supported by the Request Type
     */
    public void addRequestType(String subtypeName, String requestType, String[] reasons) {
        this.types.addElement(new RequestTypeModel(subtypeName, requestType, reasons));
    } // addRequestType - WITH Reasons
    
    /**
     * Gets the list of available Time Off Types.
     *
     * @return the list of available Time Off Types
     */
    public Vector getRequestTypeList() {
        // Returns the live vector, so changes made by the caller alter the singleton's list.
        return this.types;
    } // getRequestTypeList
    
    public RequestTypeModel[] getRequestTypeListAsArray(){
    	// Takes a snapshot: later additions to the list do not appear in the returned array.
    	RequestTypeModel[] retArray = new RequestTypeModel[this.types.size()];
    	this.types.copyInto(retArray);
    	
    	return retArray;
    } // getRequestTypeListAsArray
    
    /**
     * Sets the flag that indicates if the list has already been loaded or not.
     * @param loaded
     */
    public void setLoaded(final boolean loaded) {
        // The flag is independent of the list's contents, so an empty list can still be marked
        // loaded.
        this.loaded = loaded;
    } // setLoaded
    
    /**
     * Check to see if the list has already been loaded or not.
     * @return TRUE if list has been loaded, FALSE if not
     */
    public boolean isLoaded() {
        return loaded;
    } // isLoaded
    
} // RequestTypeListModel
