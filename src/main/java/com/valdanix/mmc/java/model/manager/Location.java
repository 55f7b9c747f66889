/*
 * Holds a location's numeric id, short name and description; toString returns the description, so
 * lists of locations show that text rather than the short name.
 */
package com.valdanix.mmc.java.model.manager;

public class Location {
    private int id;
    private String name;
    private String description;
    
    public Location (int id, String shortName, String description) {
        this.id = id;
        this.name = shortName;
        this.description = description;
    }
    
    public int getId() {
        return id;
    }
    
    public String getShortName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public String toString() {
        return getDescription();
    }
}
