/*
 * Holds a department's display name and value, each fixed at construction.
 */
package com.valdanix.mmc.java.model.manager;

public class Department {
    public final String name;
    public final String value;
    
    public Department(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
