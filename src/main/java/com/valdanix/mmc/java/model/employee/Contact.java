package com.valdanix.mmc.java.model.employee;

/**
 * Represents a contact.
 *
 */
public class Contact {
    /** The contact's name. */
    public String name;
    
    /** The contact's phone number. */
    public String phone;
    
    /** The contact's fax number. */
    public String fax;
    
    /** An optional description of the contact. */
    public String desc;
    
    /** The category the contact belongs in. */
    public String category;
    
    /** The hours during which the contact is available. */
    public String hours;
}
