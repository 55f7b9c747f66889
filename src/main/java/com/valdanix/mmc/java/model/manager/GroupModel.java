/*
 * Describes a named group and its employee ids; groupContainsEmployee scans empList from the end
 * and returns true at the first element equal to empId, or false if none matches.
 */
package com.valdanix.mmc.java.model.manager;

import java.util.Vector;

public class GroupModel {
    public String name;
    public String id;
    public Vector empList = new Vector();
    
    public String toString() {
        return name;
    }
    
    public boolean groupContainsEmployee(String empId) {
        for (int i = empList.size() - 1; i >= 0; i--) {
            if (empList.elementAt(i).equals(empId)) {
                return true;
            }
        }
        
        return false;
    }
}
