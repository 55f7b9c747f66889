/*
 * Provides one shared Hashtable of requests through a lazily created instance; the table is built
 * on the first getInstance call, which is why it should only be reached through getInstance.
 */
package com.valdanix.mmc.java.model.manager;

import java.util.Hashtable;

public class RequestModalList {
    public static String name = "RequestModalList";
    public Hashtable requestTable;
    
    private static RequestModalList instance;
    
    private RequestModalList() {}
    
    public static RequestModalList getInstance() {
        if (instance == null) {
            instance =new RequestModalList();
            instance.requestTable = new Hashtable();
        }
        return instance;
    }
    
    public String getDataEntityName() {
        return name;
    }
}
