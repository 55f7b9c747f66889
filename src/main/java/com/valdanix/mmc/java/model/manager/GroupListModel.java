/*
 * Keeps one shared, lazily created group list, plus a flag that starts false and that callers set
 * once the list has been loaded.
 */
package com.valdanix.mmc.java.model.manager;

import java.util.Vector;

public class GroupListModel {
    public boolean groupLoaded = false;
    public Vector listVector = new Vector();
    
    private static GroupListModel instance;
    
    private GroupListModel() {
    }
    
    public static GroupListModel getInstance() {
        if (instance == null) {
            instance = new GroupListModel();
        }
        
        return instance;
    }
}
